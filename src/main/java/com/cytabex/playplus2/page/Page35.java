/*
 * Shows the detail page of one game. writeData reads a fixed sequence of strings from the open
 * HTTP stream into a PageData and appends it to listInfo. getPageLayout builds a ListView whose
 * six fixed rows all render listInfo.get(0), and loadingIconImage fetches the icon and screenshot
 * bitmaps afterwards, from a cache folder on external storage when the file exists and from the
 * network otherwise. Every change to the entry reaches the screen through the changePage handler,
 * which calls notifyDataSetChanged on the shared adapter. The list needs an entry before its rows
 * are drawn, since each data row reads index 0.
 */
package com.cytabex.playplus2.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytabex.playplus2.ExternalMethods;
import com.cytabex.playplus2.Library;
import com.cytabex.playplus2.Main;
import com.cytabex.playplus2.MainLayout;
import com.cytabex.playplus2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the list callbacks so drawList can register this page as the ListView's click and
 * scroll listener; all three callbacks are empty.
 */
public class Page35 implements OnItemClickListener, OnScrollListener{
	private ListView listView;
	/**
	 * The adapter holds this same list object, so entries appended by writeData show once the
	 * adapter is notified; only index 0 is ever displayed or updated.
	 */
	private List <PageData> listInfo;
	/**
	 * Supplies the context, screen size, scale factors and, through mainLayout, the HTTP
	 * connection used for data and images.
	 */
	private Main main;
	//下载数据类
	public class PageData {
		public String gameVersion;
		/**
		 * Screenshot bitmap shown in the last list row; null until loadingIconImage fetches it at
		 * a 400 by 400 scaled-unit size.
		 */
		public Bitmap gameIntroductionIcon;
		public String gameIntroductionIconUrl;
		public String gameIntroduction;
		public String gameMainAdaptation;
		
		/**
		 * Base name for both cached image files, e.g. code 123 gives 123.png for the icon and
		 * 123big.png for the screenshot.
		 */
		private String gameCode;
		private String gameActivity;
		/**
		 * Null until loadingIconImage loads it; the summary row shows a placeholder drawable in
		 * the meantime.
		 */
		private Bitmap gameIcon;
		private String gameIconUrl;
		private String gameName;
		private String gameType;
		private String gameSize;
		private String gameIsUserNumber;
		/**
		 * Compared exactly against Library.strPackageName to find a matching entry; any occurrence
		 * of "test" forces state 4.
		 */
		private String gamePackage;
		private String gameFree;  //免费类型字段   0是免费
		/**
		 * Either a URI opened with a view intent or, when it mentions playplus and has no "://", a
		 * package name passed to the app-market detail action; empty means state 5.
		 */
		private String gameDownLoadUrl;
		private String gameVersionID;
		/**
		 * Action button state: -1 while being computed, 0 installed, 1 free download, 2 download,
		 * 3 update, 4 testing, 5 no download; only 1 to 3 get a clickable button.
		 */
		private byte gameButtomType;
		
		public void setGameCode(String gameCode) {
			this.gameCode = gameCode;
		}
		public String getGameCode() {
			return this.gameCode;
		}
		public void setIconUrl(String gameIconUrl) {
			this.gameIconUrl = gameIconUrl;
		}
		public String getIconUrl() {
			return this.gameIconUrl;
		}
		public void setGameName(String gameName) {
			this.gameName = gameName;
		}
		public String getGameName() {
			return this.gameName;
		}
		public void setGameType(String gameType){
			this.gameType = gameType;
		}
		public String getGameType(){
			return this.gameType;
		}
		public void setGameSize(String gameSize){
			this.gameSize = gameSize;
		}
		public String getGameSize(){
			return this.gameSize;
		}
		public void setGameIsUserNumber(String gameIsUserNumber){
			this.gameIsUserNumber = gameIsUserNumber;
		}
		public String getGameIsUserNumber(){
			return this.gameIsUserNumber;
		}
		public void setGamePackage(String gamePackage){
			this.gamePackage = gamePackage;
		}
		public String getGamePackage(){
			return this.gamePackage;
		}
		public void setGameFree(String gameFree){
			this.gameFree = gameFree;
		}
		public String getGameFree(){
			return this.gameFree;
		}
		public void setGameDownLoadUrl(String gameDownLoadUrl){
			this.gameDownLoadUrl = gameDownLoadUrl;
		}
		public String getGameDownLoadUrl(){
			return this.gameDownLoadUrl;
		}
		public void setGameVersionID(String gameVersionID){
			this.gameVersionID = gameVersionID;
		}
		public String getGameVersionID(){
			return this.gameVersionID;
		}
		public void setGameActivity(String gameActivity){
			this.gameActivity = gameActivity;
		}
		public String getGameActivity(){
			return this.gameActivity;
		}
		public void setGameButtomType(byte gameButtomType){
			this.gameButtomType = gameButtomType;
		}
		public byte getGameButtomType(){
			return this.gameButtomType;
		}
		public void setGameIcon(Bitmap gameIcon){
			this.gameIcon = gameIcon;
		}
		public Bitmap getGameIcon(){
			return this.gameIcon;
		}
		
		public void setGameIntroduction(String gameIntroduction){
			this.gameIntroduction = gameIntroduction;
		}
		public String getGameIntroduction(){
			return this.gameIntroduction;
		}
		
		public void setGameIntroductionIconUrl(String gameIntroductionIconUrl){
			this.gameIntroductionIconUrl = gameIntroductionIconUrl;
		}
		public String getGameIntroductionIconUrl(){
			return this.gameIntroductionIconUrl;
		}
		
		public void setGameVersion(String gameVersion){
			this.gameVersion = gameVersion;
		}
		public String getGameVersion(){
			return this.gameVersion;
		}
		
		public void setGameMainAdaptation(String gameMainAdaptation){
			this.gameMainAdaptation = gameMainAdaptation;
		}
		public String getGameMainAdaptation(){
			return this.gameMainAdaptation;
		}
		
		public void setGameIntroductionIcon(Bitmap gameIntroductionIcon){
			this.gameIntroductionIcon = gameIntroductionIcon;
		}
		public Bitmap getGameIntroductionIcon(){
			return this.gameIntroductionIcon;
		}
	}
	
	/**
	 * The most recently built entry, assigned at the start of each writeData read; getTitleName
	 * reads it.
	 */
	private PageData data;
	private String titleName;
    /**
     * Only prepares an empty list; no view or network work happens until getPageLayout, writeData
     * or loadingIconImage is called.
     */
    public Page35(Main main){
    	this.main = main;
    	listInfo = new ArrayList <PageData>();
    	titleName = null;
    }
    
    /**
     * Null until drawList runs, which is why changePage checks it before notifying.
     */
    private MyAdapter adapter;
    /**
     * Creates a new adapter and ListView on every call and adds the list to rl, filling it; a zero
     * cache color hint keeps the scrolling background from being drawn in a solid color, and the
     * transparent selector with zero divider height leaves row look and spacing to the rows.
     */
    private void drawList(RelativeLayout rl){
    	adapter = new MyAdapter(main,listInfo); 
    	listView = new ListView(main);
        listView.setAdapter(adapter);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
        listView.setBackgroundColor(0xffc4c4c4);
        listView.setCacheColorHint(0);
        listView.setFadingEdgeLength(0);
        listView.setPadding(0, 0, 0, 0);
        listView.setDividerHeight(0);
        listView.setSelector(R.color.transparent);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        listView.setFastScrollEnabled(true);
        listView.setFocusable(true);
        rl.addView(listView, lp1);
    }
    
    /**
     * Builds a new white container on each call holding a fresh ListView; the caller attaches the
     * returned layout.
     */
    public RelativeLayout getPageLayout(int statusBarHeight){
    	RelativeLayout rl = new RelativeLayout(main);
    	// Height is screen height minus 149 scaled units of top chrome, 71 more when the ad bar
    	// shows, and the status bar; e.g. screen 800, scale 1.0, ad shown, status bar 25 gives 800
    	// - 220 - 25 = 555 pixels.
    	RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,main.getScreenHeight()-(int)((149+(main.mainLayout.showPlayPlusAd?71:0))*main.getChangeScreenY())-statusBarHeight);
    	// The BELOW rule places this layout under the title bar.
    	rlParams.addRule(RelativeLayout.BELOW, MainLayout.TITLE_BAR_ID); 
    	rl.setLayoutParams(rlParams);
    	rl.setBackgroundColor(Color.WHITE);
    	drawList(rl);
    	return rl;
    }
    
    /**
     * Adds a centered, full-size message saying there is no related content to rl; it only adds
     * and removes nothing already there.
     */
    @SuppressWarnings("deprecation")
	public void noItems(RelativeLayout rl){
    	RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);

    	TextView noItems = new TextView(main);
    	noItems.setTextColor(Color.BLACK);
    	// With isMetrics the base size 26 is divided by main.density before scaling by
    	// changeScreenY; e.g. density 2 and scale 1.5 give 13 * 1.5 = 19.5. The same pattern sizes
    	// every text in this page.
    	noItems.setTextSize((main.isMetrics?26/main.density:26)*main.getChangeScreenY());
    	noItems.setText("暂时没有相关的内容");
    	noItems.setGravity(Gravity.CENTER);
    	noItems.setLayoutParams(rlParams);
    	rl.addView(noItems);
    }
    
    /**
     * Renders a fixed six-row layout rather than one row per list entry; the data rows read
     * listInfo.get(0) directly.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<PageData> listInfo;
        public MyAdapter(Context context,List<PageData> listInfo){
            this.mInflater = LayoutInflater.from(context);
            this.listInfo = listInfo;
        }

        /**
         * Six rows whatever the list size: summary, adapted models, intro title, intro text,
         * screenshot title, screenshot.
         */
        public int getCount() {
            return 6;
        }
 
        /**
         * Returns null for every position; nothing in this class looks rows up through it.
         */
        public Object getItem(int position) {
            return null;
        }
 
        public long getItemId(int position) {
            return position;
        }
        
        /**
         * Inflates a new section header each call, ignoring convertView; the background spans the
         * screen width at 38 scaled units high, and the title sits 28 units in from the left at
         * the same height so it centers vertically on the bar.
         */
        private View drawListTitle(View convertView,String TitleName){
        	View view = mInflater.inflate(R.layout.page07_item7,null);
        	ImageView item7bg = (ImageView)view.findViewById(R.id.item7bg);
        	ImageView view1 = (ImageView)view.findViewById(R.id.item7line);
        	TextView item7Text = (TextView)view.findViewById(R.id.item7title);

        	AbsoluteLayout.LayoutParams alParams = new AbsoluteLayout.LayoutParams(main.getScreenWidth(), (int)(38*main.getChangeScreenY()),0,0);
        	item7bg.setLayoutParams(alParams);
        	item7bg.setBackgroundResource(R.drawable.playplus_list_item_bg6);
        	
        	AbsoluteLayout.LayoutParams alParams1 = new AbsoluteLayout.LayoutParams(main.getScreenWidth(), (int)(38*main.getChangeScreenY()),(int)(28*main.getChangeScreenX()),0);
    		item7Text.setTextColor(Color.WHITE);
    		item7Text.setTextSize((main.isMetrics?22/main.density:22)*main.getChangeScreenY());
    		item7Text.setText(TitleName);
    		item7Text.setPadding(0, 0, 0, 0);
    		item7Text.setGravity(Gravity.CENTER_VERTICAL);
    		item7Text.setLayoutParams(alParams1);

    		return view;
        }
        
        /**
         * Builds the summary row with icon, name, size, type and the action button, whose text,
         * colors and touch handling all follow gameButtomType; convertView is never reused, so
         * each call inflates a new row.
         */
        private View drawPage35ListItem1(View convertView,final int position){
        	View view = mInflater.inflate(R.layout.playplus_list_type3,null);
        
        	LinearLayout llayout = (LinearLayout)view.findViewById(R.id.itemtype3layout);
        	LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(90*main.getChangeScreenY()));
        	llayout.setLayoutParams(llParams);
        	
        	final TextView[] TView = new TextView[4];
        	//图标
        	LinearLayout.LayoutParams llParams1 = new LinearLayout.LayoutParams((int)(73*main.getChangeScreenY()), (int)(73*main.getChangeScreenY()));
        	// The icon is a square sized from the Y scale on both sides, so it keeps its shape
        	// when the X and Y scales differ.
        	llParams1.setMargins((int)(11*main.getChangeScreenX()), (int)(9*main.getChangeScreenY()), 0, 0);
        	ImageView IView = (ImageView)view.findViewById(R.id.itemtype3Icon);
        	// Until loadingIconImage has stored the icon a placeholder shows; the later
        	// notifyDataSetChanged redraws this row with the bitmap.
        	if(listInfo.get(0).getGameIcon() == null){
                IView.setBackgroundResource(R.drawable.playplus_pictureback);
        	}else{
        		BitmapDrawable bd = new BitmapDrawable(listInfo.get(0).getGameIcon());
    			Drawable drawable = bd;
                IView.setBackgroundDrawable(drawable);
        	}
            IView.setLayoutParams(llParams1);
            
            //游戏名字
        	LinearLayout.LayoutParams llParams2 = new LinearLayout.LayoutParams((int)(230*main.getChangeScreenX()), (int)(45*main.getChangeScreenY()));
            llParams2.setMargins((int)(11*main.getChangeScreenX()), 0, 0, 0);
        	TView[0] = (TextView)view.findViewById(R.id.itemtype3text1);
        	TView[0].setTextColor(Color.BLACK);
        	TView[0].setTextSize((main.isMetrics?22/main.density:22)*main.getChangeScreenY());
        	TView[0].setText(listInfo.get(0).getGameName());
        	TView[0].setPadding((int)(11*main.getChangeScreenX()), (int)(6*main.getChangeScreenY()), 0, 0);
        	TView[0].setSingleLine();
    		TView[0].setEllipsize(TextUtils.TruncateAt.END);
        	TView[0].setGravity(Gravity.CENTER_VERTICAL);
        	TView[0].setLayoutParams(llParams2);
        	
        	LinearLayout.LayoutParams llParams3 = new LinearLayout.LayoutParams((int)(100*main.getChangeScreenX()), (int)(45*main.getChangeScreenY()));
            llParams3.setMargins(0, 0, 0, 0);
        	TView[1] = (TextView)view.findViewById(R.id.itemtype3text4);
        	TView[1].setTextColor(0xff6e6e6e);
        	TView[1].setTextSize((main.isMetrics?22/main.density:22)*main.getChangeScreenY());
        	TView[1].setText(listInfo.get(0).getGameSize());
        	TView[1].setSingleLine();
    		TView[1].setEllipsize(TextUtils.TruncateAt.END);
    		TView[1].setGravity(Gravity.CENTER);
        	TView[1].setLayoutParams(llParams3);
        	
        	//游戏类型
        	LinearLayout.LayoutParams llParams4 = new LinearLayout.LayoutParams((int)(130*main.getChangeScreenX()), (int)(45*main.getChangeScreenY()));
            llParams4.setMargins((int)(11*main.getChangeScreenX()), 0, 0, 0);
        	TView[2] = (TextView)view.findViewById(R.id.itemtype3text3);
        	TView[2].setTextColor(0xff6e6e6e);
        	TView[2].setTextSize((main.isMetrics?22/main.density:22)*main.getChangeScreenY());
        	TView[2].setText(listInfo.get(0).getGameType());
        	TView[2].setPadding((int)(11*main.getChangeScreenX()), 0, 0, 0);
        	TView[2].setSingleLine();
    		TView[2].setEllipsize(TextUtils.TruncateAt.END);
        	TView[2].setGravity(Gravity.CENTER_VERTICAL);
        	TView[2].setLayoutParams(llParams4);
        	
        	//控制按钮
        	LinearLayout.LayoutParams llParams5 = new LinearLayout.LayoutParams((int)(130*main.getChangeScreenX()), (int)(40*main.getChangeScreenY()));
            llParams5.setMargins((int)(9*main.getChangeScreenX()), (int)(25*main.getChangeScreenY()), 0, 0);
        	TView[3] = (TextView)view.findViewById(R.id.itemtype3text5);
        	// Maps states 0 to 5 to their labels; any other value sets no text here.
        	if(listInfo.get(0).getGameButtomType() == (byte)0){
        		TView[3].setText("已安装");
        	}else if(listInfo.get(0).getGameButtomType() == (byte)1){
            	TView[3].setText("免费下载");
        	}else if(listInfo.get(0).getGameButtomType() == (byte)2){
            	TView[3].setText("下载");
        	}else if(listInfo.get(0).getGameButtomType() == (byte)3){
            	TView[3].setText("更新");
        	}else if(listInfo.get(0).getGameButtomType() == (byte)4){
            	TView[3].setText("测试中...");
        	}else if(listInfo.get(0).getGameButtomType() == (byte)5){
            	TView[3].setText("暂无下载");
        	}
        	// States 1 to 3 are the actionable ones: white text on the key background plus the
        	// touch listener below; the rest get black text, no background and no listener.
        	if(listInfo.get(0).getGameButtomType() == (byte)1 || listInfo.get(0).getGameButtomType() == (byte)2 || listInfo.get(0).getGameButtomType() == (byte)3){
        		TView[3].setTextColor(Color.WHITE);

        	}else{
        		TView[3].setTextColor(Color.BLACK);
        	} 
        	TView[3].setTextSize((main.isMetrics?22/main.density:22)*main.getChangeScreenY()); 
        	if(listInfo.get(0).getGameButtomType() == (byte)1 || listInfo.get(0).getGameButtomType() == (byte)2 || listInfo.get(0).getGameButtomType() == (byte)3){
            	TView[3].setBackgroundResource(R.drawable.playplus_key1_2);
        	}
        	TView[3].setSingleLine();
        	TView[3].setEllipsize(TextUtils.TruncateAt.END);
        	TView[3].setPadding(0, 0, 0, 0);
        	TView[3].setGravity(Gravity.CENTER);
        	TView[3].setLayoutParams(llParams5);
        	if(listInfo.get(0).getGameButtomType() == (byte)1 || listInfo.get(0).getGameButtomType() == (byte)2 || listInfo.get(0).getGameButtomType() == (byte)3){
            	TView[3].setOnTouchListener(new OnTouchListener(){
        			public boolean onTouch(View v, MotionEvent event) {
        				// Down shows the pressed background; the action runs on up, and cancel
        				// only restores the normal background.
        				if(event.getAction()==MotionEvent.ACTION_DOWN){
                			v.setBackgroundResource(R.drawable.playplus_key1_2down);
        				}else if(event.getAction()==MotionEvent.ACTION_UP){
                			v.setBackgroundResource(R.drawable.playplus_key1_2);
                			String tmp = listInfo.get(0).getGameDownLoadUrl();
                			if(tmp.toLowerCase().indexOf("playplus")!=-1 && tmp.indexOf("://")==-1){
                				String action = "com.huawei.appmarket.intent.action.AppDetail";
                				Intent intent=new Intent();
                				// The raw download value, not gamePackage, is what goes into the
                				// package name extra.
                				intent.putExtra("APP_PACKAGENAME", listInfo.get(0).getGameDownLoadUrl());
                				intent.setAction(action);
                				main.startActivity(intent);
                			}else{
                				Intent intent=new Intent("android.intent.action.VIEW");
                				intent.addCategory("android.intent.category.DEFAULT");
                				intent.setData(Uri.parse(listInfo.get(0).getGameDownLoadUrl()));
                				// NEW_TASK is set only on this branch; the market intent is
                				// started without it.
                				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                				main.startActivity(intent);
                			}
        				}else if(event.getAction()==MotionEvent.ACTION_CANCEL){
                			v.setBackgroundResource(R.drawable.playplus_key1_2);
        				}else{
        					// Other actions such as moves return false, while down, up and cancel
        					// return true so this view keeps receiving the gesture after down.
        					return false;
        				}
        				return true;
        			}
            	});
        	}
        	return view;
        }
        
        /**
         * Two full-width lines of 36 scaled units in an 80-unit row: a fixed adapted-models label,
         * then the gameMainAdaptation text, each cut to one line with an ellipsis.
         */
        private View drawPage35ListItem2(View convertView,final int position){
        	View view = mInflater.inflate(R.layout.playplus_list_type7,null);
        
        	LinearLayout llayout = (LinearLayout)view.findViewById(R.id.itemtype7layout);
        	LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(80*main.getChangeScreenY()));
        	llayout.setLayoutParams(llParams);
        	
        	final TextView[] TView = new TextView[3];
        	LinearLayout.LayoutParams llParams1 = new LinearLayout.LayoutParams(main.getScreenWidth(), (int)(36*main.getChangeScreenY()));
    		TView[0] = (TextView)view.findViewById(R.id.itemtype7text1);
    		TView[0].setTextColor(Color.BLACK);
    		TView[0].setTextSize((main.isMetrics?22/main.density:22)*main.getChangeScreenY());
    		TView[0].setText("适配机型");
    		TView[0].setPadding((int)(22*main.getChangeScreenX()), 0, 0, 0);
    		TView[0].setSingleLine();
    		TView[0].setEllipsize(TextUtils.TruncateAt.END);
    		TView[0].setGravity(Gravity.CENTER_VERTICAL);
        	TView[0].setLayoutParams(llParams1);
            
        	LinearLayout.LayoutParams llParams2 = new LinearLayout.LayoutParams(main.getScreenWidth(), (int)(36*main.getChangeScreenY()));
            TView[1] = (TextView)view.findViewById(R.id.itemtype7text2);
    		TView[1].setTextColor(0xff6e6e6e);
    		TView[1].setTextSize((main.isMetrics?22/main.density:22)*main.getChangeScreenY());
    		TView[1].setText(listInfo.get(0).getGameMainAdaptation());
    		TView[1].setPadding((int)(22*main.getChangeScreenX()), 0, 0, 0);
    		TView[1].setSingleLine();
    		TView[1].setEllipsize(TextUtils.TruncateAt.END);
    		TView[1].setGravity(Gravity.CENTER_VERTICAL);
        	TView[1].setLayoutParams(llParams2);

    		return view;
        }
                
        //列表item3
        private View drawPage35ListItem3(View convertView,final int position){
        	View view = mInflater.inflate(R.layout.playplus_list_type7,null);
        
        	LinearLayout llayout = (LinearLayout)view.findViewById(R.id.itemtype7layout);
        	LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        	llayout.setLayoutParams(llParams);
        	
        	final TextView[] TView = new TextView[1];
        	                      
        	LinearLayout.LayoutParams llParams1 = new LinearLayout.LayoutParams(main.getScreenWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
    		TView[0] = (TextView)view.findViewById(R.id.itemtype7text8);
    		TView[0].setTextColor(0xff6e6e6e);
    		TView[0].setTextSize((main.isMetrics?22/main.density:22)*main.getChangeScreenY());
    		TView[0].setText(listInfo.get(0).getGameIntroduction());
    		TView[0].setPadding((int)(52*main.getChangeScreenX()), (int)(10*main.getChangeScreenY()), (int)(52*main.getChangeScreenX()), (int)(10*main.getChangeScreenY()));
    		TView[0].setGravity(Gravity.CENTER_VERTICAL);
        	TView[0].setLayoutParams(llParams1);

    		return view;
        }
        
        //列表item4
        private View drawPage35ListItem4(View convertView,final int position){
        	View view = mInflater.inflate(R.layout.playplus_list_type7,null);
        
        	LinearLayout llayout = (LinearLayout)view.findViewById(R.id.itemtype7layout);
        	LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        	llayout.setLayoutParams(llParams);
                      
        	LinearLayout.LayoutParams llParams1 = new LinearLayout.LayoutParams((int)(400*main.getChangeScreenY()), (int)(400*main.getChangeScreenY()));
        	// The left margin centers the square: (screenWidth - 400*scaleY) >> 1, e.g. width 720
        	// and scale 1.5 give (720 - 600) >> 1 = 60.
        	llParams1.setMargins((((main.getScreenWidth()-(int)(400*main.getChangeScreenY())))>>1), (int)(20*main.getChangeScreenY()), 0, 0);
    		final TextView[] TView = new TextView[1];
    		TView[0] = (TextView)view.findViewById(R.id.itemtype7text1);
    		if(listInfo.get(0).getGameIntroductionIcon() != null){
    			BitmapDrawable bd = new BitmapDrawable(listInfo.get(0).getGameIntroductionIcon());
    			Drawable drawable = bd;
                TView[0].setBackgroundDrawable(drawable);
    		}
    		TView[0].setLayoutParams(llParams1);

    		return view;
        }
       
        /**
         * Dispatches on position; since getCount limits positions to 0..5, the final branch only
         * handles 5. Header rows keep their own bar, while data rows get the
         * list_item_select_color1 background.
         */
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
        	View view = null;
        	
    		if(position == 0){
    			//列表订制
    			view = drawPage35ListItem1(convertView,position);
    			view.setBackgroundResource(R.drawable.list_item_select_color1);
        	}else if(position == 1){
    			//适配机型
    			view = drawPage35ListItem2(convertView,position);
    			view.setBackgroundResource(R.drawable.list_item_select_color1);
        	}else if(position == 2){
        		//标题名字
    			view = drawListTitle(convertView,"简介");
        	}else if(position == 3){
    			//简介内容
    			view = drawPage35ListItem3(convertView,position);
    			view.setBackgroundResource(R.drawable.list_item_select_color1);
        	}else if(position == 4){
        		//标题名字
    			view = drawListTitle(convertView,"截图");
        	}else{
        		//截图
    			view = drawPage35ListItem4(convertView,position);
    			view.setBackgroundResource(R.drawable.list_item_select_color1);
        	}
    		
            return view;
 
        }
    }

	/**
	 * Row clicks do nothing; the touch listener on the action button is the page's only input
	 * handling.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
	
	/**
	 * No scroll handling; these callbacks exist because drawList registers this page as the scroll
	 * listener.
	 */
	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		
	}
	
	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}
	
	/**
	 * Needs writeData to have run first, since data stays null until then.
	 */
	public String getTitleName(){
		return this.data.getGameName();
	}
	
	/**
	 * Created with the constructing thread's Looper, so notifyDataSetChanged runs there whichever
	 * thread sends the message; the message content is ignored.
	 */
	public final Handler changePage = new Handler(){
        @Override
        public void handleMessage(Message msg){
            if(adapter != null){
            	adapter.notifyDataSetChanged();
            }
        }
    };
    
    /**
     * Loads whichever of the two images is still missing for entry 0 and posts one refresh if at
     * least one was attempted; bitmaps already set are not fetched again, so repeated calls only
     * retry the missing ones.
     */
    public void loadingIconImage(){
    	// A failed detail request leaves listInfo empty; nothing is loaded then.
    	if(listInfo.isEmpty() || listInfo.get(0) == null){
    		return;
    	}
    	boolean result = false;
    	if(listInfo.get(0).getGameIcon() == null && listInfo.get(0).getIconUrl()!=null && listInfo.get(0).getIconUrl().indexOf("null")==-1 && !listInfo.get(0).getIconUrl().equals("")){
        	listInfo.get(0).setGameIcon(this.getImageForSD(listInfo.get(0).getIconUrl(), listInfo.get(0).getGameCode()+".png", 0, 0));
        	result = true;
    	}
    	if(listInfo.get(0).getGameIntroductionIcon() == null && listInfo.get(0).getGameIntroductionIconUrl() != null && listInfo.get(0).getGameIntroductionIconUrl().indexOf("null")==-1 && !listInfo.get(0).getGameIntroductionIconUrl().equals("")){
    		listInfo.get(0).setGameIntroductionIcon(this.getImageForSD(listInfo.get(0).getGameIntroductionIconUrl(), listInfo.get(0).getGameCode()+"big.png", (int)(400*main.getChangeScreenY()), (int)(400*main.getChangeScreenY())));
    		result = true;
    	}
    	// result is true even when getImageForSD returned null, so a refresh still goes out and
    	// that image is tried again on the next call.
    	if(result){
    		changePage.sendEmptyMessage(0);
    	}
    }
    
    /**
     * Returns the cached file from playplusGameIconImage on external storage when it exists;
     * otherwise downloads and, with storage mounted and Library.isAvaiableSpace(100) true, writes
     * the image there as PNG first. May return null when the download or decode yields nothing.
     */
    public Bitmap getImageForSD(String url,String imgName,int w,int h){
		Bitmap bmp;
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
        	File file = Environment.getExternalStorageDirectory();    
        	String sdPath = file.getAbsolutePath();   
        	String picPath = sdPath+"/playplusGameIconImage/"+imgName;    
        	File f = new File(sdPath+"/playplusGameIconImage/");
        	// mkdir creates just this folder and its result is not checked; a failed create
        	// surfaces as an exception when the file is opened below.
        	if(!f.exists()){            
        		f.mkdir();        
        	}    
        	
        	File picFile = new File(picPath);
        	// A cached file wins regardless of w and h, so the requested size has no effect on a
        	// cache hit.
        	if(!picFile.exists()){            
        		if(Library.isAvaiableSpace(100)){
        			FileOutputStream out;
        			try{            
        				bmp = this.main.mainLayout.httpConnect.getUrlImage(url, w, h);
        				if(bmp != null){
        					out = new FileOutputStream(sdPath+"/playplusGameIconImage/"+imgName);
        					// PNG is lossless, so Android ignores the quality value 80 here.
        					bmp.compress(Bitmap.CompressFormat.PNG, 80, out);                
        					out.flush();                
        					out.close();                           
        				}    
        			}catch (Exception e){
        				e.printStackTrace();
        				bmp = this.main.mainLayout.httpConnect.getUrlImage(url, w, h);
           			}
        		}else{
        			// With little free space the image is downloaded but not cached, so the next
        			// call downloads it again.
        			bmp = this.main.mainLayout.httpConnect.getUrlImage(url, w, h);
        		}
    		}else{
   	    	 	// decodeFile returns null for an unreadable file, and that null is returned as is.
   	    	 	bmp = BitmapFactory.decodeFile(picPath);        
    		}    
    	}else{
    		bmp = this.main.mainLayout.httpConnect.getUrlImage(url, w, h);
    	}
    	return bmp; 
    }
    
    /**
     * Reads the fields in a fixed order that must match the stream: name, icon URL, download URL,
     * type, size, intro, intro image URL, package, version, free flag, adaptation, activity, code.
     * Reading one out of place would shift every later field. On success the entry is appended and
     * true is returned.
     */
    public boolean writeData(){
		boolean result = false;
		// sendUrl is called with CMD_GAME_MAIN and 1. When it returns false, nothing is read,
		// listInfo is unchanged and false is returned.
		if(this.main.mainLayout.httpConnect.sendUrl(ExternalMethods.subUrl,this.main.mainLayout.httpConnect.CMD_GAME_MAIN,1)){
			try {
				// data is replaced before reading, so after an IOException partway it holds a
				// partly filled entry while nothing is appended to listInfo.
				data = new PageData();
				// Both bitmaps start null so loadingIconImage will fetch them.
				data.setGameIcon(null);
				data.setGameIntroductionIcon(null);
				data.setGameName(this.main.mainLayout.httpConnect.dis.readUTF());
				System.out.println("page35GameName===>>>"+data.getGameName());
				data.setIconUrl(this.main.mainLayout.httpConnect.dis.readUTF());
				System.out.println("page35GameIconUrl===>>>"+data.getIconUrl());
				data.setGameDownLoadUrl(this.main.mainLayout.httpConnect.dis.readUTF());
				System.out.println("page35GameDownLoadUrl===>>>"+data.getGameDownLoadUrl());
				data.setGameType(this.main.mainLayout.httpConnect.dis.readUTF());
				System.out.println("page35GameType===>>>"+data.getGameType());
				data.setGameSize(this.main.mainLayout.httpConnect.dis.readUTF());
				System.out.println("page35GameSize===>>>"+data.getGameSize());
				data.setGameIntroduction(this.main.mainLayout.httpConnect.dis.readUTF());
				System.out.println("page35GameIntroduction===>>>"+data.getGameIntroduction());
				data.setGameIntroductionIconUrl(this.main.mainLayout.httpConnect.dis.readUTF());
				System.out.println("page35GameIntroductionIconUrl===>>>"+data.getGameIntroductionIconUrl());
				data.setGamePackage(this.main.mainLayout.httpConnect.dis.readUTF());
				System.out.println("page35GamePackage===>>>"+data.getGamePackage());
				data.setGameVersion(this.main.mainLayout.httpConnect.dis.readUTF());
				System.out.println("page35GameVersion===>>>"+data.getGameVersion());
				data.setGameFree(this.main.mainLayout.httpConnect.dis.readUTF());
				System.out.println("page35GameFreeType===>>>"+data.getGameFree());
				data.setGameMainAdaptation(this.main.mainLayout.httpConnect.dis.readUTF());
				System.out.println("page35GameMainAdaptation===>>>"+data.getGameMainAdaptation());
				data.setGameActivity(this.main.mainLayout.httpConnect.dis.readUTF());
				System.out.println("page35GameMainActivity===>>>"+data.getGameActivity());
				data.setGameCode(this.main.mainLayout.httpConnect.dis.readUTF());
				System.out.println("page35GameCode===>>>"+data.getGameCode());
				// -1 marks the state undecided; the checks below run in order, so a package
				// containing "test" shows state 4 even when it also matches a listed package or
				// has no download URL.
				data.setGameButtomType((byte)-1);
				if(data.getGamePackage().indexOf("test")!=-1){
					data.setGameButtomType((byte)4);
				}else if(data.getGameDownLoadUrl().equals("")){
					data.setGameButtomType((byte)5);
				}else{
					// Linear scan of Library.strPackageName stopping at the first exact match;
					// Library.versionName is read at the same index, so the two arrays run in
					// parallel.
					for(int j = 0;j<Library.strPackageName.length;j++){
						if(data.getGamePackage().equals(Library.strPackageName[j])){
							data.setGameButtomType((byte)0);
							System.out.println(data.getGameVersion()+"<<=================>>"+Library.versionName[j]);
							// Versions compare part by part, so "1.10" is newer than "1.9".
							if(Library.isNewerVersion(data.getGameVersion(), Library.versionName[j])){
								data.setGameButtomType((byte)3);
							}
							break;
						}
					}
					// Still -1 means no package matched: free flag "0" gives state 1, anything
					// else state 2; e.g. an unlisted package with free flag "0" shows the free
					// download button.
					if(data.getGameButtomType() == -1){
						if(data.getGameFree().equals("0")){
							data.setGameButtomType((byte)1);
						}else{
							data.setGameButtomType((byte)2);
						}
					}
				}
				// Each successful call appends another entry, but the rows only ever show index 0.
				listInfo.add(data);
				result = true;
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("page35 load data is errer!!");
			}
			
		}
		return result;
	}
    
    /**
     * Recomputes entry 0's button state with the same ordered rules as writeData and posts a
     * refresh on every path past the empty check, so the button follows Library.strPackageName and
     * versionName as they are when called.
     */
    public void flashButtomView(){
    	if(listInfo.isEmpty()){
    		return;
    	}
    	// Resetting to -1 first lets the no-match check below tell a fresh result from the state
    	// left by an earlier call.
    	listInfo.get(0).setGameButtomType((byte)-1);
		if(listInfo.get(0).getGamePackage().indexOf("test")!=-1){
			listInfo.get(0).setGameButtomType((byte)4);
			changePage.sendEmptyMessage(0);
			return;
		}
		if(listInfo.get(0).getGameDownLoadUrl().equals("")){
			listInfo.get(0).setGameButtomType((byte)5);
			changePage.sendEmptyMessage(0);
			return;
		}
		
		for(int j = 0;j<Library.strPackageName.length;j++){
			if(listInfo.get(0).getGamePackage().equals(Library.strPackageName[j])){
				listInfo.get(0).setGameButtomType((byte)0);
				if(Library.isNewerVersion(listInfo.get(0).getGameVersion(), Library.versionName[j])){
					listInfo.get(0).setGameButtomType((byte)3);
				}
				break;
			}
		}
		if(listInfo.get(0).getGameButtomType() == -1){
			if(listInfo.get(0).getGameFree().equals("0")){
				listInfo.get(0).setGameButtomType((byte)1);
			}else{
				listInfo.get(0).setGameButtomType((byte)2);
			}
		}
		changePage.sendEmptyMessage(0);
    }
}
