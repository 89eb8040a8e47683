/*
 * Bound Android service that downloads an APK from a set URL to external storage, shows progress
 * in a custom notification and then launches the package installer. A client binds through
 * MyBinder, calls setUrl, then download, which prepares the file and the notification and starts a
 * worker thread. The worker streams the response to disk and posts status codes to handler, which
 * updates the notification and state and finally installs the file or stops the service.
 * downloadCancel sets a volatile flag that the read loop checks between chunks, so the worker
 * stops at its next read.
 */
package com.cytabex.playplus2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadService extends Service {
	private int notificationId = 1111;
	private Notification updateNotification;
	private NotificationManager updateNotificationMgr;
	private PendingIntent updatePendingIntent;
	private Intent updateIntent;
	/**
	 * Last status code, set directly by download, downloadCancel and setValue, and by handler to
	 * each handled message's what, so it reads 1 while progress messages arrive.
	 */
	private int state;
	private String downLoadUrl;// 下载地址
	private File updateFile;
	private Toast toast=null;  

	private MyBinder mBinder = new MyBinder();
	/**
	 * Written by the calling thread and read by the worker loop; volatile makes the change visible
	 * to the worker without locking.
	 */
	private volatile boolean downloadCancel;
	public  final int DOWNLOAD_COMPLETE = 1;
	public final int DOWNLOAD_FALL = 2;
	public final int DOWNLOAD_SUCCESS = 3;
	public final int DOWNLOAD_CANCEL= 0;
	public final int DOWNLOAD_READY = 4;

	/**
	 * Returned by onBind so a bound client can call getService and drive the download directly.
	 */
	public class MyBinder extends Binder {
		DownLoadService getService() {
			return DownLoadService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public int getValue() {
		return state;
	}

	public void setValue(int value) {
		state = value;
	}

	public void initValue() {
		state = 0;
	}

	// 开始下载
	public void download() {
		// 若有SD卡
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			state = DOWNLOAD_READY;
			// 创建文件
			updateFile = new File("/sdcard/update");
			if (!updateFile.exists())
				updateFile.mkdir();
			// The directory is made first so the fixed APK path inside it can be created later by
			// the worker.
			updateFile = new File("/sdcard/update/update.apk");

			updateNotificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			updateNotification = new Notification(R.drawable.playplus_download,
					"游戏家下载中...", System.currentTimeMillis());
			updateNotification.icon = R.drawable.playplus_download;
			updateIntent = new Intent(this, Main.class);
			updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
			// 开始通知
			updateNotification.contentView = new RemoteViews(getPackageName(),R.layout.notification);
			updateNotification.contentView.setTextColor(R.id.TextView01, Color.GRAY);
			updateNotification.contentView.setProgressBar(R.id.ProgressBar01, 100, 0,false);
			updateNotification.contentIntent = updatePendingIntent;
			updateNotification.contentIntent.cancel();
			updateNotificationMgr.notify(notificationId, updateNotification);
			downloadCancel = false;
			// Runs on its own thread because the network read blocks; the Runnable's constructor
			// obtains its result message here, on the calling thread.
			Thread updateThread = new Thread(new updateThread());
			updateThread.start();
			
		} else {
			showPrompt("没有外部SD卡，不能下载！");  
		}
	}
	
	  /**
	   * Posts the text to a Handler on the main looper so it can be called from any thread; the
	   * shared toast is cancelled and re-texted, so a newer prompt replaces an older one.
	   */
	  private void showPrompt(final String showText){
			 Handler toalsh =new Handler(Looper.getMainLooper()){  
		         @Override
				public void handleMessage(Message msg) { 
		        	 if(toast==null){
		        		 toast= Toast.makeText(DownLoadService.this, (String)msg.obj,Toast. LENGTH_LONG);  
			        	 toast.show();
			        	 
		        	 }else{
			        	 toast.cancel();
			        	 toast.setText((String)msg.obj);
			        	 toast.show();
		        	 }
		         }  
		     };
		     Message msg = new Message();
		     msg.obj = showText;  
		     toalsh.sendMessage(msg);
	  }

	// 取消下载
	public void downloadCancel() {
		// Uses updateNotificationMgr, which only download sets, so download must run first; the
		// worker sees the flag at its next chunk.
		state = DOWNLOAD_CANCEL;
		downloadCancel = true;
		showPrompt("取消下载");
		updateNotificationMgr.cancel(notificationId);
		stopSelf();
	}

	// 下载新版本
	class updateThread implements Runnable {
		/**
		 * One message per run, sent at most once: cancel or success after bytes arrived, or
		 * failure on any exception.
		 */
		Message msg;

		updateThread() {
			msg = handler.obtainMessage();
		}

		public void run() {
			try {

				if (!updateFile.exists())
					updateFile.createNewFile();
				long downloadTime = 0;
				downloadTime = downloadFile(downLoadUrl, updateFile);
				// A zero-byte result, such as a cancel before the first write, sends no message,
				// so state keeps its last value.
				if (downloadTime > 0) {
					// 下载成功

					if (downloadCancel) {
						msg.what = DOWNLOAD_CANCEL;
					} else {
						msg.what = DOWNLOAD_SUCCESS;
					}
					handler.sendMessage(msg);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = DOWNLOAD_FALL;
				handler.sendMessage(msg);
			}
		}
	}

	public void setUrl(String url) {
		this.downLoadUrl = url;
	}

	// 下载文件
	public long downloadFile(String url, File file) throws Exception {
		long totalSize = 0; // 记录下载数据总量
		int updateTotalSize = 0; // 更新数据量
		HttpURLConnection conn = null;
		InputStream is = null;
		int count = 0;
		int startPos = 0;
		FileOutputStream fos = null;
		try {
			URL myURL = new URL(url);
			conn = (HttpURLConnection) myURL.openConnection();
			conn.setRequestProperty("User-Agent", "PacificHttpClient");
			if (startPos > 0) {
				conn.setRequestProperty("RANGE", "bytes=" + startPos + "-");
			}
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Length from the response headers; the percentage below divides by it.
			updateTotalSize = conn.getContentLength();

			// Only 404 becomes an exception here; other statuses go on to getInputStream.
			if (conn.getResponseCode() == 404) {
				throw new Exception("conection net 404！");
			}

			is = conn.getInputStream();

			fos = new FileOutputStream(file);

			byte[] buf = new byte[1024];

			int ch=-1;

			long temp=-1;

			while ((ch=is.read(buf)) != -1) {

				// The check comes before the write, so a chunk read after a cancel is dropped and
				// the partial file stays on disk.
				if (downloadCancel)
					break;// 写出之前判断是否取消下载
				fos.write(buf, 0, ch);
				// 正在下载中
				totalSize += ch;
				// 百分比调用回调函数
				temp = totalSize * 100 / updateTotalSize;
				// Progress moves in 10 percent steps, at most one per chunk: with 1000 bytes
				// total, a first chunk of 350 gives temp 35, 35-10 >= 0, so count becomes 10 and
				// 10 is sent; a next total of 400 moves count to 20.
				if (temp - 10 >= count) {
					count += 10;
					Message msg = handler.obtainMessage();
					msg.what = DOWNLOAD_COMPLETE;
					msg.arg1 = count;
					handler.sendMessage(msg);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown so the worker's catch posts the failure code.
			throw e;
		} finally {

			// Runs on every path, including cancel and failure, releasing the connection and both
			// streams.
			if (conn != null) {
				conn.disconnect();
			}

			if (is != null)

				is.close();

			if (fos != null)

				fos.close();

		}

		// Bytes written, which the worker uses as its success test.
		return totalSize;

	}	

	/**
	 * Built without a looper argument, so it runs on the looper of the thread that creates the
	 * service; notification updates and stopSelf happen there, not on the download thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			state = msg.what;
			switch (msg.what) {
			case DOWNLOAD_CANCEL:
				// 取消下载
				break;
			// 下载未完成
			case DOWNLOAD_COMPLETE:
				updateNotification.contentView.setTextViewText(R.id.TextView01,
						"下载了" + msg.arg1 + "%");
				updateNotification.contentView.setProgressBar(R.id.ProgressBar01,
						100, msg.arg1, false);
				updateNotificationMgr.notify(notificationId,
						updateNotification);
				break;
			case DOWNLOAD_FALL:
				showPrompt("下载失败");  
				updateNotificationMgr.cancel(notificationId);
				stopSelf();
				
				break;
			case DOWNLOAD_SUCCESS:
				// 安装下载的APK
				Uri uri = Uri.fromFile(updateFile);
				Intent installIntent = new Intent();
				installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				installIntent.setAction(Intent.ACTION_VIEW);
				installIntent
						.setDataAndType(uri, "application/vnd.android.package-archive");
				startActivity(installIntent);
				
				updateNotificationMgr.cancel(notificationId);
				stopSelf();
				break;
			// Any other code, for example 4, only stops the service.
			default:
				// 停止服务
				stopSelf();
			}
		}
	};

}
