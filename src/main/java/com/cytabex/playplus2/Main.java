/*
 * Hosts the platform's main screen. onCreate works out the portrait screen size and scale factors
 * against a 480x800 layout. If ExternalMethods.modelId is set, it then builds MainLayout, shows it
 * and binds the download service; otherwise it shows a prompt and closes. The back key asks for
 * confirmation through a Handler, every pause sends a quit request, and every resume refreshes
 * some pages and removes a downloaded update file. Destroy unbinds the service and stops the
 * MainLayout thread.
 */
package com.cytabex.playplus2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;

import java.io.File;

public class Main extends Activity {
	
	public float density;
	private int screenWidth;
	private int screenHeight;
	private float changeScreenX;
	private float changeScreenY;
	public MainLayout mainLayout;
	public boolean isMetrics;
	private Main instance;
	
	//下载服务
	private DownLoadService downLoadService;
	/**
	 * downLoadService stays null until the bind completes, so callers of getDownLoadService must
	 * handle null.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			downLoadService = ((DownLoadService.MyBinder)service).getService();
			downLoadService.initValue();
		}
		public void onServiceDisconnected(ComponentName className) {
			downLoadService = null;
		}
	};
	
//退出对话框
	public Handler finishAlertDialog = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Builds the exit dialog; only the exit button finishes the activity, and cancel just
			// dismisses it.
			new AlertDialog.Builder(Main.this)
			.setTitle("退出提示")
			.setMessage("确定要退出吗？")
			.setPositiveButton("退出", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.show();
		}
	};
	
	//程序启动动作
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        // Only the exact resource text "true" turns isMetrics on.
        if (getResources().getString(R.string.DISPLAY_METRICS).equals("true")) {
        	isMetrics = true;
		} else {
			isMetrics = false;
		}
        
        DisplayMetrics metric = new DisplayMetrics();   
        getWindowManager().getDefaultDisplay().getMetrics(metric); 
        System.out.println("==============================>>>>>"+metric.toString());
        density = metric.density; 
        instance = this;
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		System.out.println(screenWidth+"<<=========================>>"+screenHeight);
		// Width and height are swapped in landscape so that screenWidth is always the shorter
		// side.
		if (screenWidth > screenHeight) {
			screenWidth = getWindowManager().getDefaultDisplay().getHeight();
			screenHeight = getWindowManager().getDefaultDisplay().getWidth();
		}
		// Scale factors against a 480x800 design; a 720x1280 screen gives 1.5 and 1.6.
		changeScreenX = screenWidth/480f;
		changeScreenY = screenHeight/800f;
        
        
		// A null modelId ends the activity at once, without building a layout or binding the
		// service.
		if(ExternalMethods.modelId == null){
			ExternalMethods.showPrompt("平台已经被关闭，请重新进入！", Main.this);
			Main.this.finish();
		}else{
			mainLayout = new MainLayout(this);//交给子函数处理
			mainLayout.drawMainPage();
			setContentView(mainLayout.getMainLayout());//获得主界面
			//绑定服务
			Intent intent = new Intent(ExternalMethods.getDownLoadServiceName());
			bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
		}
    }

	public DownLoadService getDownLoadService() {
		return downLoadService;
    }
    
	public Main getMainActivity() {
		return instance;
	}

	public int getScreenWidth() {
		return screenWidth;
	}
	public int getScreenHeight() {
		return screenHeight;
	}
	public float getChangeScreenX() {
		return changeScreenX;
	}
	public float getChangeScreenY() {
		return changeScreenY;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
	    return false;
	}
	
	 public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean returnFlag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed here and goes through the confirmation dialog instead of closing
			// the activity directly.
			finishAlertDialog.sendEmptyMessage(0);
			returnFlag = true;
		}else
			returnFlag = super.onKeyDown(keyCode, msg);
		return returnFlag;
	}
    
    public void onPause() {
		super.onPause();
		System.out.println("Pause");
		// A quit request is sent on every pause, not only when the activity is closing.
		ExternalMethods.GameQuitRequest();
	}
    
    public void onResume() {
		super.onResume();
		System.out.println("Resume");
		System.out.println("===========================>>>"+ExternalMethods.userId);
		if(ExternalMethods.modelId == null){
			ExternalMethods.showPrompt("平台已经被关闭，请重新进入！", Main.this);
			Main.this.finish();
		}else{
			Library.getPackageName(instance);
			if (mainLayout != null) {
				if (mainLayout.pageNumber == "33") {
					mainLayout.page33.flashButtomView();
				}
				else if (mainLayout.pageNumber == "34") {
					mainLayout.page34.flashButtomView();
				}
				else if (mainLayout.pageNumber == "35") {
					mainLayout.page35.flashButtomView();
				}
			}
			
			
			//更新删除升级文件
			File apkfile = new File("/sdcard/update/update.apk");
			// Any leftover update package at this path is removed on every resume.
			if (apkfile.exists()) {
				apkfile.delete();
			}
		}
		
	}
    	
	public void onDestroy() {
		// Unbinding is guarded because onCreate never binds when modelId is null, and unbinding a
		// connection that was never bound throws.
		try {
			//关闭服务
			unbindService(mServiceConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onDestroy();
		if (mainLayout != null) {
			// Ends MainThread's loop; the thread exits after its current tick.
			mainLayout.mainthread.closeThread();
		}
		
		ExternalMethods.setEnterPlayPlus(true);
	}

	 public void onStart() {
		super.onStart();
		System.out.println("Start");
	}
	 public void onStop() {
		super.onStop();
		System.out.println("Stop");
	}
}
