/*
 * Shows a full-screen form where the player stakes between 5 and 20 honor points on a challenge
 * and sends it to the server. onCreate measures the display and derives scale factors against a
 * 480x800 portrait baseline. drawPage then builds a title bar and a scrolling body, and every size
 * and text size in them is multiplied by those factors. The body shows the prompt, score and honor
 * held in ExternalMethods, one numeric input kept in MEView[0], and confirm and cancel buttons.
 * Confirm validates the input with isPage68Success, then a worker thread sends the request over
 * httpConnect, reads the server's reply and closes the page on success.
 */
package com.cytabex.playplus2.page;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.TransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cytabex.playplus2.ExternalMethods;
import com.cytabex.playplus2.HttpConnect;
import com.cytabex.playplus2.R;

import java.io.IOException;

public class ChallengePage extends Activity{
	private LinearLayout mainlayout;
	/**
	 * After onCreate, screenWidth is never larger than screenHeight, because landscape values are
	 * swapped.
	 */
	private int screenWidth,screenHeight;
	private float density;
	/**
	 * Ratios of the portrait screen size to the 480x800 baseline; hard-coded sizes here are
	 * multiplied by them, X for widths and horizontal margins, Y for heights and text sizes.
	 */
	private float changeScreenX,changeScreenY;
	/**
	 * When true, text sizes are divided by density before scaling, since setTextSize takes scaled
	 * pixels rather than raw pixels.
	 */
	private boolean isMetrics;
	public HttpConnect httpConnect;
	private TextView[] MTView;
	/**
	 * Holds the page's input fields; drawPage68 allocates one slot and drawEditTextItem fills the
	 * slot given by its last argument.
	 */
	private EditText[] MEView;
	/**
	 * Stake text copied from the input on the worker thread just before the challenge request is
	 * sent; being static, it is reachable without an instance of this page.
	 */
	public static String downNum;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
		//设置是否适配手机
		if(getResources().getString(R.string.DISPLAY_METRICS).equals("true")){
			this.isMetrics = true;
		}else{
			this.isMetrics = false;
		}
		//================获取分辨率============================
		final DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        System.out.println("==============================>>>>>"+dm.toString());
        density = dm.density;
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		System.out.println(screenWidth+"<<=========================>>"+screenHeight);
		//==============如果横屏时长宽需要移调================
		if(screenWidth>screenHeight)
		{
			screenWidth = getWindowManager().getDefaultDisplay().getHeight();
			screenHeight = getWindowManager().getDefaultDisplay().getWidth();
		}
		//===========基准分辨率480*800===================================
		changeScreenX = (screenWidth/480f);
		changeScreenY = (screenHeight/800f);
		
		//=====================================================================//

		httpConnect = new HttpConnect();
		
		mainlayout = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);	
		mainlayout.setLayoutParams(layoutParams);
		mainlayout.setOrientation(LinearLayout.VERTICAL);
		
		//=======================================================================
		drawPage(mainlayout);
		
		//=======================================================================
		setContentView(mainlayout);
	}

	
	/**
	 * @param LLayout
	 * 画顶部的Bar
	 */
	private void drawTopBar(LinearLayout LLayout)
	{
		LinearLayout layout=new LinearLayout(this);
		// Bar height is 71 baseline units; with changeScreenY 1.6 it is (int)113.6 = 113 px.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(71*getChangeScreenY()));
		layout.setBackgroundResource(R.drawable.playplus_ban_s);
		LLayout.addView(layout, llp);
		
		TextView title = new TextView(this);
		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		title.setTextColor(Color.WHITE);
		// With changeScreenY 1.6 the size is 26*1.6 = 41.6 without density correction; with
		// isMetrics and density 2 it is 13*1.6 = 20.8.
		title.setTextSize((isMetrics?(float)26/density:(float)26)*getChangeScreenY());
		title.setText("发起挑战");
		title.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
		layout.addView(title, llp1);
	}

	
	private void drawPage(LinearLayout mainLayout)
	{
		// The bar is added first, so in the vertical root it sits above the scrolling body.
		drawTopBar(mainLayout);
		drawMainPage(mainLayout);
	}
	
	private void drawMainPage(LinearLayout LLayout)
	{
		// The ScrollView lets the form scroll when its scaled contents are taller than the space
		// left under the bar.
		ScrollView sl=new ScrollView(this);
		sl.setBackgroundColor(Color.WHITE);
		FrameLayout.LayoutParams slParams = new FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.FILL_PARENT, android.widget.FrameLayout.LayoutParams.FILL_PARENT);
		LLayout.addView(sl, slParams);
		
		LinearLayout layout=new LinearLayout(this);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		sl.addView(layout, llp);
		
		drawPage68(layout);
	}
	
	//第68画面
	private void drawPage68(LinearLayout layout)
	{
		//=================
		//提示语句
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Each label is exactly the portrait screen width and as tall as its text; the first llp
		// assignment is overwritten here.
		llp=new LinearLayout.LayoutParams(getScreenWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView TView1 = new TextView(this);
		// Unlike the title bar, body text sizes are cast to int, so 41.6 becomes 41.
		TView1.setTextSize((int)((isMetrics?(float)26/density:(float)26)*getChangeScreenY()));
		TView1.setTextColor(Color.BLACK);
		TView1.setText(ExternalMethods.challengePageMessage);
		TView1.setGravity(Gravity.CENTER_VERTICAL);
		// 45 baseline units of left, top and right padding indent the prompt; it has no bottom
		// padding, so the score line follows directly.
		TView1.setPadding((int)(45*getChangeScreenX()), (int)(45*getChangeScreenY()), (int)(45*getChangeScreenX()), 0);
		layout.addView(TView1, llp);
		
		//=================
		//游戏得分
		llp=new LinearLayout.LayoutParams(getScreenWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView TView4 = new TextView(this);
		TView4.setTextSize((int)((isMetrics?(float)26/density:(float)26)*getChangeScreenY()));
		TView4.setTextColor(Color.BLACK);
		TView4.setText("您的游戏得分："+ExternalMethods.score);
		TView4.setGravity(Gravity.CENTER_VERTICAL);
		TView4.setPadding((int)(45*getChangeScreenX()), 0, (int)(20*getChangeScreenX()), (int)(20*getChangeScreenY()));
		layout.addView(TView4, llp);
		
		//=================
		//总荣誉
		llp=new LinearLayout.LayoutParams(getScreenWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView TView5 = new TextView(this);
		TView5.setTextSize((int)((isMetrics?(float)26/density:(float)26)*getChangeScreenY()));
		TView5.setTextColor(Color.BLACK);
		TView5.setText("您当前总荣誉："+ExternalMethods.challengePageHoner);
		TView5.setGravity(Gravity.CENTER_VERTICAL);
		TView5.setPadding((int)(45*getChangeScreenX()), (int)(20*getChangeScreenY()), (int)(20*getChangeScreenX()), (int)(20*getChangeScreenY()));
		layout.addView(TView5, llp);
		
		//=====================
		//输入押的分数
		MEView=new EditText[1];
		// Input width 145, row height 55, left column 240 (label plus a 15-unit gap), top margin
		// 20; the hint shows the accepted range, there is no right or under text, and the field is
		// numeric, single line, in slot 0.
		drawEditTextItem(layout, (int)(145*getChangeScreenX()), (int)(55*getChangeScreenY()), 
				(int)(240*getChangeScreenX()), (int)(20*getChangeScreenY()), "您想押的荣誉：", "5~20", "", "", 
				InputType.TYPE_CLASS_NUMBER,6,null,true,0);
		
		//确定
		LinearLayout.LayoutParams llp4 = new LinearLayout.LayoutParams((int)(180*getChangeScreenX()), (int)(65*getChangeScreenY()));
		// Width 180 and left margin 150 center the button on the 480-unit baseline: 150 + 180 +
		// 150 = 480.
		llp4.setMargins((int)(150*getChangeScreenX()), (int)(60*getChangeScreenY()), 0, 0);
		TextView TView2 = new TextView(this);
		TView2.setTextSize((int)((isMetrics?(float)30/density:(float)30)*getChangeScreenY()));
		TView2.setTextColor(Color.WHITE);
		TView2.setText("确定");
		TView2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		TView2.setPadding(0, 0, 0, 0);
		TView2.setBackgroundResource(R.drawable.playplus_key_1);
		TView2.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(final View v, MotionEvent event) {
				// DOWN returns true so later events of the same gesture keep reaching this
				// listener; actions not handled below, such as MOVE, return false.
				boolean touch = false;  
				// DOWN swaps in the pressed image; CANCEL and UP restore the normal one.
				if(event.getAction() == MotionEvent.ACTION_DOWN) 
				{  
					v.setBackgroundResource(R.drawable.playplus_key_1down);  
					touch = true;  
				}
				else if(event.getAction() == MotionEvent.ACTION_CANCEL) 
				{ 
					v.setBackgroundResource(R.drawable.playplus_key_1);
					touch = true;  
				}
				else if(event.getAction() == MotionEvent.ACTION_UP) 
				{
					v.setBackgroundResource(R.drawable.playplus_key_1);
					// Validation shows its own prompt on failure, so nothing more happens here
					// when it returns false.
					if(isPage68Success())
					{
						final Dialog loadDialog=new Dialog(ChallengePage.this, R.style.dialog);
						loadDialog.setContentView(ExternalMethods.initProgressBar());
						// Not cancelable, so the user cannot close the progress dialog while the
						// request runs; only the worker's dismiss call removes it.
						loadDialog.setCancelable(false);
						loadDialog.show();
						// The network call and the reply read run on this separate thread, not on
						// the main thread.
						Thread t=new Thread(new Runnable(){
							@Override
							public void run()
							{
								downNum=MEView[0].getText().toString();
								// On a true result the reply text is read from httpConnect.dis.
								if(httpConnect.sendUrl(ExternalMethods.subUrl,httpConnect.CMD_SEND_CHALLENGE_OK,1))
								{
									try {
										// Success closes this page, records the current score as
										// beforeScore and shows the server's message.
										finish();
										ExternalMethods.beforeScore=ExternalMethods.score;
										ExternalMethods.showPrompt(httpConnect.dis.readUTF(), ChallengePage.this);
									} catch (IOException e) {
										e.printStackTrace();
										ExternalMethods.showPrompt("发起挑战失败！", ChallengePage.this);
									}
								}else
								{
									// A failed send does not call finish, so the page stays open
									// for another attempt.
									ExternalMethods.showPrompt("发起挑战失败！", ChallengePage.this);
								}
								// Reached after both the try block and the else branch, so the
								// dialog closes whether the challenge succeeded or failed.
								loadDialog.dismiss();
							}
						});
						t.start();
					}
					touch = true;  
				}
				return touch;  
			}
		});
		layout.addView(TView2, llp4);
		
		//取消
		llp4 = new LinearLayout.LayoutParams((int)(180*getChangeScreenX()), (int)(65*getChangeScreenY()));
		// Same centered 180-unit button, placed 40 units below the confirm button.
		llp4.setMargins((int)(150*getChangeScreenX()), (int)(40*getChangeScreenY()), 0, 0);
		TextView TView3 = new TextView(this);
		TView3.setTextSize((int)((isMetrics?(float)30/density:(float)30)*getChangeScreenY()));
		TView3.setTextColor(Color.WHITE);
		TView3.setText("取消");
		TView3.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		TView3.setPadding(0, 0, 0, 0);
		TView3.setBackgroundResource(R.drawable.playplus_key_1);
		TView3.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(final View v, MotionEvent event) {
				boolean touch = false;  
				if(event.getAction() == MotionEvent.ACTION_DOWN) 
				{  
					v.setBackgroundResource(R.drawable.playplus_key_1down);  
					touch = true;  
				}
				else if(event.getAction() == MotionEvent.ACTION_MOVE) 
				{ 
					v.setBackgroundResource(R.drawable.playplus_key_1);  
					touch = true;  
				}
				else if(event.getAction() == MotionEvent.ACTION_UP) 
				{ 
					v.setBackgroundResource(R.drawable.playplus_key_1);  
					// Lifting the finger closes the page without sending anything.
					finish();
					touch = true;  
				}
				return touch;  
			}
		});
		layout.addView(TView3, llp4);
		
		//底部留白
		LinearLayout.LayoutParams llp6 = new LinearLayout.LayoutParams(getScreenWidth(), (int)(50*getChangeScreenY()));
		TextView TView6 = new TextView(this);
		layout.addView(TView6, llp6);
	}
	
	/**
	 * @param LLayout
	 * @param w
	 * @param h
	 * @param x
	 * 画输入框
	 */
	private void drawEditTextItem(LinearLayout LLayout,int w,int h,int x,int y,String leftStr,String editStr,
			String rightStr,String downStr,
			int inputType,int imeOptions,TransformationMethod method,boolean singleLine,int getStrId)
	{
		// Builds one horizontal row: a right-aligned label, a column with the input and an
		// optional gray note under it, and a red right-hand label. w is the input width, h the
		// label and input height, x the left column width and y the top margin of each part. The
		// EditText is stored in MEView[getStrId], so getStrId must be a valid index of that array.
		TextView LView=new TextView(this);
		TextView RView=new TextView(this);
		TextView DView=new TextView(this);
		MEView[getStrId]=new EditText(this);
		LinearLayout layout=new LinearLayout(this);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		
		//=========================
		//左边部分
		llp = new LinearLayout.LayoutParams(x-(int)(15*getChangeScreenX()), h);
		llp.setMargins(0, y, 0, 0);
		
		LView.setText(leftStr);
		LView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		LView.setTextSize((int)((isMetrics?(float)26/density:(float)26)*getChangeScreenY()));
		LView.setTextColor(Color.BLACK);
		layout.addView(LView, llp);
		
		//==============================
		//中间部分
		LinearLayout layoutMiddle=new LinearLayout(this);
		llp = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.setMargins((int)(15*getChangeScreenX()), y, 0, 0);
		layoutMiddle.setOrientation(LinearLayout.VERTICAL);
		layoutMiddle.setLayoutParams(llp);
		
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, h);
		
		MEView[getStrId].setHint(editStr);
		MEView[getStrId].setTextSize((int)((isMetrics?(float)20/density:(float)20)*getChangeScreenY()));
		MEView[getStrId].setTextColor(Color.BLACK);
		MEView[getStrId].setSingleLine(singleLine);
		MEView[getStrId].setGravity(Gravity.CENTER_VERTICAL);
		// Passing -1 keeps the EditText's default input type.
		if(inputType!=-1)
			MEView[getStrId].setInputType(inputType);
		MEView[getStrId].setImeOptions(imeOptions);
		// Passing null keeps the default transformation method.
		if(method!=null)
			MEView[getStrId].setTransformationMethod(method);
		layoutMiddle.addView(MEView[getStrId], llp);
		// downStr must be non-null; an empty string skips the note, so DView is created but never
		// added.
		if(!downStr.equals(""))
		{
			llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			DView.setText(downStr);
			DView.setGravity(Gravity.TOP);
			DView.setTextSize((int)((isMetrics?(float)19/density:(float)19)*getChangeScreenY()));
			DView.setTextColor(Color.GRAY);
			DView.setPadding(0, 0, 0, 0);
			layoutMiddle.addView(DView, llp);
		}
		layout.addView(layoutMiddle);
		
		//=========================
		//右边部分
		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, h);
		llp.setMargins((int)(10*getChangeScreenX()), y, 0, 0);
		
		RView.setText(rightStr);
		RView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		RView.setTextSize((int)((isMetrics?(float)26/density:(float)26)*getChangeScreenY()));
		RView.setTextColor(Color.RED);
		RView.setSingleLine();
		layout.addView(RView, llp);
		
		//========================
		LLayout.addView(layout);
	}
	
	private boolean isPage68Success()
	{
		// Empty input prompts and fails before any parsing.
		if(MEView[0].getText().toString().equals(""))
		{
			ExternalMethods.showPrompt("你还没有填写相关内容", ChallengePage.this);
			return false;
		}else if(MEView[0].getText().toString().length()>3 || Integer.parseInt(MEView[0].getText().toString())<5 || Integer.parseInt(MEView[0].getText().toString())>20)
		{
			ExternalMethods.showPrompt("填写的值超过了默认范围", ChallengePage.this);
			return false;
		}else
		{
			return true;
		}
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
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}
	
	/**
	 * Apart from calling super, these lifecycle callbacks only log to standard output.
	 */
	@Override
	public void onPause() {
		super.onPause();
		System.out.println("Pause");
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("Resume");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		System.out.println("Start");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		System.out.println("Stop");
	}
}
