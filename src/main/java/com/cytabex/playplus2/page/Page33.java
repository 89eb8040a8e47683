/*
 * Shows a paged list of games read from the server, each row with an icon, texts and an action
 * button, and loads further pages as the user scrolls to the end. writeData reads the first page
 * into listInfo, getPageLayout builds a ListView over that same list through MyAdapter, and
 * onScroll fetches later pages on a worker thread whose rows are applied through the changePage
 * handler. While gameNumber is below gameAllNumber, a null at the end of listInfo stands for the
 * loading row, and moreState keeps onScroll from starting a second fetch while one runs. Icons are
 * filled one row per loadingIconImage call, from a cache folder on external storage or from the
 * network. Every list refresh is a message to changePage, so notifyDataSetChanged runs on that
 * handler's thread.
 */
package com.cytabex.playplus2.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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
 * Serves as both the item-click and the scroll listener of the list it builds.
 */
public class Page33 implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private Main main;
	/**
	 * Total from the first response; later responses carry a total too, but it is discarded, so
	 * this value bounds paging.
	 */
	private int gameAllNumber;//游戏总数
	/**
	 * Number of real rows in listInfo, which is also the index of the null loading placeholder
	 * when one is present.
	 */
	private short gameNumber;//当前列表游戏总数

	private String titleName;
	private MyAdapter adapter;
	private ListView listView;

	/**
	 * 0 when idle, 1 once onScroll decides another page is needed, 2 while the worker thread
	 * fetches it; loadingIconImage and new fetches only proceed at 0.
	 */
	private byte moreState;//更多游戏状态值

	/**
	 * Scratch row shared by both parsing loops; a fresh PageData is assigned to it before each row
	 * is filled.
	 */
	private PageData data;

	/**
	 * Cursor for loadingIconImage; it wraps to 0 after passing the end of listInfo.
	 */
	private int loadIconImagePoint;

	/**
	 * The same list object is handed to MyAdapter, so changes here appear after
	 * notifyDataSetChanged.
	 */
	private List<PageData> listInfo;
	/**
	 * Sets up empty state only; the list stays empty until writeData fills it.
	 */
	public Page33(Main main){
		this.main=main;
		listInfo=new ArrayList<PageData>();
		titleName=null;

		loadIconImagePoint=0;

		moreState=0;

	}
	/**
	 * Builds a new adapter and ListView over listInfo on each call and registers this page for
	 * clicks and scrolling.
	 */
	private void drawList(RelativeLayout rl){
		adapter=new MyAdapter(main,listInfo);
		listView=new ListView(main);
		listView.setAdapter(adapter);
		RelativeLayout.LayoutParams lp1=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
		listView.setBackgroundColor(0xffc4c4c4);//背景颜色
		listView.setCacheColorHint(0);//拖动背景为透明
		listView.setFadingEdgeLength(0);
		listView.setPadding(0, 0, 0, 0);
		listView.setDivider(new ColorDrawable(Color.GRAY));
		listView.setDividerHeight(1);

		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setFastScrollEnabled(true);//设置快速滚动条为true　
		listView.setFocusable(true);//设置是否处理事件
		rl.addView(listView,lp1);
	}

	/**
	 * The height is the screen height, less a fixed amount in design units scaled by
	 * getChangeScreenY, less the status bar: 197 units, plus 71 when showPlayPlusAd is set. For
	 * example, with the ad shown, a scale of 1.5, a 1280 pixel screen and a 50 pixel status bar:
	 * 268*1.5=402, so the page is 1280-402-50=828 pixels high.
	 */
	public RelativeLayout getPageLayout(int statusBarHeight){
		RelativeLayout rl=new RelativeLayout(main);
		int i=0;
		if(main.mainLayout.showPlayPlusAd){
			i+=71;
		}
		i+=197;
		RelativeLayout.LayoutParams rlParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, main.getScreenHeight()-(int)((float)i*main.getChangeScreenY())-statusBarHeight);
		// Positions this page below the tab bar.
		rlParams.addRule(RelativeLayout.BELOW, MainLayout.LAB_BAR_ID);
		rl.setLayoutParams(rlParams);
		rl.setBackgroundColor(0xffffffff);
		drawList(rl);
		return rl;
	}
	/**
	 * The end test holds once the last row is on screen: firstVisibleItem 5, visibleItemCount 6
	 * and totalItemCount 11 give 5+6>=11. A page is requested only while gameNumber is below
	 * gameAllNumber.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
		if(firstVisibleItem+visibleItemCount>=totalItemCount&&moreState==0){
			if(gameNumber<gameAllNumber)
				moreState=1;
		}
		if(moreState==1){
			// Moving to 2 before the thread starts means scroll callbacks that arrive during the
			// fetch do not start another one.
			moreState=2;
			Thread thread=new Thread(new Runnable() {
				
				public void run() {
					// The page index is the integer quotient plus one: 10 loaded rows with
					// nextItemsNumber 10 ask for page 2, and 20 rows ask for page 3. It depends on
					// the nextItemsNumber that writeData set.
					main.mainLayout.httpConnect.iPageNum=gameNumber/main.mainLayout.httpConnect.nextItemsNumber+1;
					if(main.mainLayout.httpConnect.sendUrl(ExternalMethods.subUrl,main.mainLayout.httpConnect.CMD_GAME_MORE,1)){
						try{
							// The total is read only to keep the stream in step; gameAllNumber
							// keeps the value from the first response.
							main.mainLayout.httpConnect.dis.readInt();//游戏总数
							final short number=main.mainLayout.httpConnect.dis.readShort();//当前数
							System.out.println("number===>>>"+number);
							// The rows are read here and handed to the list's thread whole.
							final List<PageData> rows=new ArrayList<PageData>();
							// The loop runs number times; i only counts, and the rows take their
							// places from their order in rows.
							for(int i=gameNumber;i<gameNumber+number;i++){
								data=new PageData();
								data.setGameCode(main.mainLayout.httpConnect.dis.readUTF());
								System.out.println("page33GameCode===>>>"+data.getGameCode());

								data.setIconUrl(main.mainLayout.httpConnect.dis.readUTF());//游戏图标Url
								System.out.println("page33GameIconUrl===>>>"+data.getIconUrl());

								data.setGameName(main.mainLayout.httpConnect.dis.readUTF());
								System.out.println("page33GameName===>>>"+data.getGameName());
								data.setGameType(main.mainLayout.httpConnect.dis.readUTF());
								System.out.println("page33GameType===>>>"+data.getGameType());
								data.setGameSize(main.mainLayout.httpConnect.dis.readUTF());
								System.out.println("page33GameSize===>>>"+data.getGameSize());
								data.setGameIsUserNumber(main.mainLayout.httpConnect.dis.readUTF());
								System.out.println("page33GameActionId===>>>"+data.getGameIsUserNumber());
								data.setGamePackage(main.mainLayout.httpConnect.dis.readUTF());
								System.out.println("page33GamePackage===>>>"+data.getGamePackage());
								data.setGameFree(main.mainLayout.httpConnect.dis.readUTF());
								System.out.println("page33GameFree===>>>"+data.getGameFree());
								data.setGameDownLoadUrl(main.mainLayout.httpConnect.dis.readUTF());
								System.out.println("page33GameDownLoadUrl===>>>"+data.getGameDownLoadUrl());
								data.setGameVersionID(main.mainLayout.httpConnect.dis.readUTF());
								System.out.println("page33GameVersionID===>>>"+data.getGameVersionID());
								data.setGameActivity(main.mainLayout.httpConnect.dis.readUTF());
								System.out.println("page33GameActivity===>>>"+data.getGameActivity());


								// Button type codes: 0 installed, 1 free, 2 paid, 3 update, 4 test
								// package, 5 no download URL. writeData and flashButtomView apply
								// the same rules, so all three copies must change together.
								data.setGameButtomType((byte)-1);
								// A package name that contains "test" takes precedence over every
								// other check.
								if(data.getGamePackage().indexOf("test")!=-1){
									data.setGameButtomType((byte)4);
								}
								else {
									if(!data.getGameDownLoadUrl().equals("")){// 本地版本号与网络版本号比较
										// Matching uses the exact package name; versionName at the
										// same index holds the local version of that package.
										for(int j=0;j<Library.strPackageName.length;j++){
											if(data.getGamePackage().equals(Library.strPackageName[j])){
												data.setGameButtomType((byte)0);
												// Versions are compared part by part, e.g. server "1.10"
												// against local "1.9" gives an update.
												if(Library.isNewerVersion(data.getGameVersionID(),Library.versionName[j])){//有更新
													data.setGameButtomType((byte)3);
												}
												break;
									        }
								        }
								        // A value still at -1 means no installed package matched,
								        // so the free flag decides: "0" gives 1, anything else
								        // gives 2.
								        if(data.getGameButtomType()==-1){//未安装
								          if(data.getGameFree().equals("0")){//免费
							        		  data.setGameButtomType((byte)1);
								          }else{//付费
							        		  data.setGameButtomType((byte)2);
								          }
								         }
								     }else{
								     data.setGameButtomType((byte)5);
								    }
								   }
								rows.add(data);
							}
							// The list and the adapter change on the thread that created
							// changePage, not on this worker thread.
							changePage.post(new Runnable() {
								public void run() {
									// Drops the trailing null placeholder before appending, and
									// re-adds it so the loading row and the next page request stay
									// available.
									listInfo.remove(listInfo.size()-1);
									listInfo.addAll(rows);
									gameNumber+=number;
									if(gameNumber<gameAllNumber)listInfo.add(null);
									moreState=0;
									changePage.sendEmptyMessage(0);
								}
							});
							// Returning skips the reset below, because the posted runnable resets
							// moreState once the rows are in the list.
							return;
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Runs when the request or a read failed, leaving the list as it was, so
					// scrolling can ask again.
					moreState=0;
				}
			});
			thread.start();
		}

	}

	/**
	 * Nothing happens on scroll state changes; onScroll alone drives fetching.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	/**
	 * Reads the same list object as Page33.listInfo, and reads the outer gameNumber to find the
	 * loading row.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<PageData> listInfo;
		public MyAdapter(Context context,List<PageData> listInfo) {
			this.mInflater = LayoutInflater.from(context);
			this.listInfo=listInfo;
		}
		public int getCount() {
			return listInfo.size();
		}

		public Object getItem(int position) {
			return listInfo.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		/**
		 * The position equal to gameNumber holds the null placeholder and is drawn as the loading
		 * row. The posted update removes the placeholder and raises gameNumber in the same step,
		 * which keeps the two aligned.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			if(gameNumber==position){
				return loadState(convertView);
			}else{
				return drawPage(convertView,position);
			}


		}
		/**
		 * Inflates a new loading layout each time and ignores the recycled view. The progress bar
		 * is 40 by 40 scaled units at x=(screenWidth-20*scaleX)>>1 and y=10*scaleY; for a 720
		 * pixel width at scale 1.5, x is (720-30)>>1=345.
		 */
		private View loadState(View convertView){
			convertView= mInflater.inflate(R.layout.loading, null);

	    	ImageView item4bg=(ImageView)convertView.findViewById(R.id.nullitembg);
	    	ProgressBar myProgressBar=(ProgressBar)convertView.findViewById(R.id.widget108);

	    	AbsoluteLayout.LayoutParams alParams= new AbsoluteLayout.LayoutParams(main.getScreenWidth()
	    			, (int)(60*main.getChangeScreenY()),0,0);
	    	item4bg.setLayoutParams(alParams);
	    	item4bg.setBackgroundColor(0xffffffff);
	    	alParams= new AbsoluteLayout.LayoutParams((int)(40*main.getChangeScreenX()),
	    			(int)(40*main.getChangeScreenY()),(int)((main.getScreenWidth()-(int)(20*main.getChangeScreenX()))>>1),(int)(10*main.getChangeScreenY()));
	    	myProgressBar.setBackgroundResource(R.drawable.playplus_load);
	    	myProgressBar.setLayoutParams(alParams);
	    	return convertView;
		}
		/**
		 * Inflates a new row layout on every call, so nothing from a recycled view carries over.
		 * The row is 90 units high, scaled by the Y factor.
		 */
		private View drawPage(View convertView,int position){
			convertView= mInflater.inflate(R.layout.playplus_list_type10, null);
			LinearLayout llayout=(LinearLayout)convertView.findViewById(R.id.itemtype10layout);
			LinearLayout.LayoutParams llParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(90*main.getChangeScreenY()));
			llayout.setLayoutParams(llParams);

			TextView[] TView =new TextView[6];
			// The icon is a square with both sides set to 73 units scaled by the Y factor.
			llParams=new LinearLayout.LayoutParams((int)(73*main.getChangeScreenY()), (int)(73*main.getChangeScreenY()));
			llParams.setMargins((int)(15*main.getChangeScreenX()),(int)(8*main.getChangeScreenY()), 0,0);
			TView[0]=(TextView)convertView.findViewById(R.id.itemtype10text1);

		    // Until loadingIconImage sets an icon, the row shows the placeholder background.
		    if(listInfo.get(position).getGameIcon()==null){
			    TView[0].setBackgroundResource(R.drawable.playplus_pictureback);
		    }else{
		    	Drawable drawable=new BitmapDrawable(listInfo.get(position).getGameIcon());
			    TView[0].setBackgroundDrawable(drawable);
		    }

			TView[0].setLayoutParams(llParams);

			String gameIsUserNumber=listInfo.get(position).getGameIsUserNumber();
			// With a play count, the row shows name, count, type and size in text views 30 units
			// high. With an empty count it uses views 45 units high and puts type and size into
			// other ids.
			if(!gameIsUserNumber.equals("")){
			llParams= new LinearLayout.LayoutParams((int)(239*main.getChangeScreenX()),(int)(30*main.getChangeScreenY()));
			llParams.setMargins((int)(12*main.getChangeScreenX()),0, 0, 0);
			TView[1]=(TextView)convertView.findViewById(R.id.itemtype10text2);
			TView[1].setTextColor(0xff26418e);
			// setTextSize(float) takes scaled pixels, so when isMetrics is set the design size is
			// divided by density. For example, 24 at density 2 gives 12, about 24 physical pixels
			// at the default font scale, which is then multiplied by the Y scale.
			TView[1].setTextSize((main.isMetrics?(float)24/main.density:(float)24)*main.getChangeScreenY());
			TView[1].setText(listInfo.get(position).getGameName());
			TView[1].setPadding((int)(11*main.getChangeScreenX()),0,0,0);
			TView[1].setSingleLine();
			TView[1].setEllipsize(TextUtils.TruncateAt.END);
			TView[1].setGravity(Gravity.CENTER_VERTICAL);
			TView[1].setLayoutParams(llParams);

			llParams= new LinearLayout.LayoutParams((int)(239*main.getChangeScreenX()),(int)(30*main.getChangeScreenY()));
			llParams.setMargins((int)(12*main.getChangeScreenX()),0, 0, 0);
			TView[2]=(TextView)convertView.findViewById(R.id.itemtype10text8);
			TView[2].setTextColor(Color.rgb(90, 90, 90));
			TView[2].setTextSize((main.isMetrics?(float)20/main.density:(float)20)*main.getChangeScreenY());
			TView[2].setText(gameIsUserNumber+"人玩过");
			TView[2].setPadding((int)(11*main.getChangeScreenX()),(int)(6*main.getChangeScreenY()),0,0);
			TView[2].setSingleLine();
			TView[2].setEllipsize(TextUtils.TruncateAt.END);
			TView[2].setGravity(Gravity.CENTER_VERTICAL);
			TView[2].setLayoutParams(llParams);

			llParams= new LinearLayout.LayoutParams((int)(128*main.getChangeScreenX()),(int)(30*main.getChangeScreenY()));
			llParams.setMargins((int)(12*main.getChangeScreenX()),0, 0, 0);
			TView[3]=(TextView)convertView.findViewById(R.id.itemtype10text5);
			TView[3].setTextColor(Color.rgb(120, 120, 120));
			TView[3].setTextSize((main.isMetrics?(float)18/main.density:(float)18)*main.getChangeScreenY());
			TView[3].setText(listInfo.get(position).getGameType());
			TView[3].setPadding((int)(11*main.getChangeScreenX()),0,0,0);
			TView[3].setSingleLine();
			TView[3].setEllipsize(TextUtils.TruncateAt.END);
			TView[3].setGravity(Gravity.CENTER_VERTICAL);
			TView[3].setLayoutParams(llParams);

			llParams= new LinearLayout.LayoutParams((int)(90*main.getChangeScreenX()),(int)(30*main.getChangeScreenY()));
			llParams.setMargins(0, 0, 0, 0);
			TView[4]=(TextView)convertView.findViewById(R.id.itemtype10text6);
			TView[4].setTextColor(Color.rgb(120, 120, 120));
			TView[4].setTextSize((main.isMetrics?(float)18/main.density:(float)18)*main.getChangeScreenY());
			TView[4].setText(listInfo.get(position).getGameSize());
			TView[4].setPadding(0,0,0,0);
			TView[4].setSingleLine();
			TView[4].setEllipsize(TextUtils.TruncateAt.END);
			TView[4].setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);//右对齐,居中
			TView[4].setLayoutParams(llParams);
			}else{
				llParams= new LinearLayout.LayoutParams((int)(239*main.getChangeScreenX()),(int)(45*main.getChangeScreenY()));
				llParams.setMargins((int)(12*main.getChangeScreenX()),0, 0, 0);
				TView[1]=(TextView)convertView.findViewById(R.id.itemtype10text2);
				TView[1].setTextColor(0xff26418e);
				TView[1].setTextSize((main.isMetrics?(float)24/main.density:(float)24)*main.getChangeScreenY());
				TView[1].setText(listInfo.get(position).getGameName());
				TView[1].setPadding((int)(11*main.getChangeScreenX()),(int)(6*main.getChangeScreenY()),0,0);
				TView[1].setSingleLine();
				TView[1].setEllipsize(TextUtils.TruncateAt.END);
				TView[1].setGravity(Gravity.CENTER_VERTICAL);
				TView[1].setLayoutParams(llParams);



				llParams= new LinearLayout.LayoutParams((int)(128*main.getChangeScreenX()),(int)(45*main.getChangeScreenY()));
				llParams.setMargins((int)(12*main.getChangeScreenX()),0, 0, 0);
				TView[3]=(TextView)convertView.findViewById(R.id.itemtype10text8);
				TView[3].setTextColor(Color.rgb(120, 120, 120));
				TView[3].setTextSize((main.isMetrics?(float)18/main.density:(float)18)*main.getChangeScreenY());
				TView[3].setText(listInfo.get(position).getGameType());
				TView[3].setPadding((int)(11*main.getChangeScreenX()),0,0,0);
				TView[3].setSingleLine();
				TView[3].setEllipsize(TextUtils.TruncateAt.END);
				TView[3].setGravity(Gravity.CENTER_VERTICAL);
				TView[3].setLayoutParams(llParams);

				llParams= new LinearLayout.LayoutParams((int)(90*main.getChangeScreenX()),(int)(45*main.getChangeScreenY()));
				llParams.setMargins(0, 0, 0, 0);
				TView[4]=(TextView)convertView.findViewById(R.id.itemtype10text9);
				TView[4].setTextColor(Color.rgb(120, 120, 120));
				TView[4].setTextSize((main.isMetrics?(float)18/main.density:(float)18)*main.getChangeScreenY());
				TView[4].setText(listInfo.get(position).getGameSize());
				TView[4].setPadding(0,0,0,0);
				TView[4].setSingleLine();
				TView[4].setEllipsize(TextUtils.TruncateAt.END);
				TView[4].setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);//右对齐,居中
				TView[4].setLayoutParams(llParams);
			}

			llParams=new LinearLayout.LayoutParams((int)(110*main.getChangeScreenX()), (int)(40*main.getChangeScreenY()));
			llParams.setMargins((int)(14*main.getChangeScreenX()),(int)(25*main.getChangeScreenX()), 0,0);

			// TView[5] is the action button; its text starts as the game size and is replaced
			// below by the label for the button type.
			TView[5]=(TextView)convertView.findViewById(R.id.itemtype10text11);

			TView[5].setTextColor(0xffffffff);
			TView[5].setTextSize((main.isMetrics?(float)22/main.density:(float)22)*main.getChangeScreenY());
			TView[5].setText(listInfo.get(position).getGameSize());
			TView[5].setPadding(0,0,0,0);
			TView[5].setSingleLine();
			TView[5].setEllipsize(TextUtils.TruncateAt.END);
			TView[5].setGravity(Gravity.CENTER);//居中,居中
			TView[5].setLayoutParams(llParams);

			if(listInfo.get(position).getGameButtomType()==0){
				TView[5].setText("已安装");

			}else if(listInfo.get(position).getGameButtomType()==1){
				TView[5].setText("免费下载");
			}else if(listInfo.get(position).getGameButtomType()==2){
				TView[5].setText("下载");
			}else if(listInfo.get(position).getGameButtomType()==3){
				TView[5].setText("更新");
			}else if(listInfo.get(position).getGameButtomType()==4){
				TView[5].setText("测试中...");
			}else if(listInfo.get(position).getGameButtomType()==5){
					TView[5].setText("暂无下载");
			}

			// Only types 1, 2 and 3 can be acted on. They get white text, the button drawable and
			// a touch handler; the other types get black text and no handler.
			if(listInfo.get(position).getGameButtomType()==1||
			   listInfo.get(position).getGameButtomType()==2||
			   listInfo.get(position).getGameButtomType()==3){
				TView[5].setTextColor(0xffffffff);
			}else{
				TView[5].setTextColor(0xff000000);
			}

			if(listInfo.get(position).getGameButtomType()==1||
			   listInfo.get(position).getGameButtomType()==2||
			   listInfo.get(position).getGameButtomType()==3){
				TView[5].setBackgroundResource(R.drawable.playplus_key1_2);
			}
			TView[5].setSingleLine();
			// The id carries the row index to the touch handler, which reads it back as getId()-1.
			TView[5].setId(position+1);
			if(listInfo.get(position).getGameButtomType()==1||
			   listInfo.get(position).getGameButtomType()==2||
			   listInfo.get(position).getGameButtomType()==3){//下载方式

			TView[5].setOnTouchListener(new View.OnTouchListener() {

   				public boolean onTouch(View v, MotionEvent event) {
   					boolean b=false;
					// Returning true on ACTION_DOWN claims the gesture, so the matching ACTION_UP
					// or ACTION_CANCEL is delivered to this listener.
					if (event.getAction() ==MotionEvent.ACTION_DOWN) {
						v.setBackgroundResource(R.drawable.playplus_key1_2down);
						b=true;
					}else if
					(event.getAction() ==MotionEvent.ACTION_UP) {
						v.setBackgroundResource(R.drawable.playplus_key1_2);
                        b=true;

                        String tmp=listInfo.get(v.getId()-1).getGameDownLoadUrl();
						System.out.println("downloadurl===========================>>>>>"+tmp);
						if((tmp.toLowerCase()).indexOf("playplus")!=-1&&tmp.indexOf("://")==-1){//应用市场特定下载
							String action="com.huawei.appmarket.intent.action.AppDetail";
							Intent intent = new Intent();
							intent.putExtra("APP_PACKAGENAME", listInfo.get(v.getId()-1).getGameDownLoadUrl());
							intent.setAction(action);
							main.startActivity(intent);

						}else{//普通下载
							Intent intent = new Intent(Intent.ACTION_VIEW);
						            intent.addCategory(Intent.CATEGORY_DEFAULT);
						            intent.setData(Uri.parse(listInfo.get(v.getId()-1).getGameDownLoadUrl()));
				                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							main.startActivity(intent);
						}

					}else if(event.getAction() ==MotionEvent.ACTION_CANCEL) {
						v.setBackgroundResource(R.drawable.playplus_key1_2);
						b=true;
					}
					return b;
				}
	   		 });
			}
			// Odd and even rows alternate between two background drawables.
			if(position%2==1){
				convertView.setBackgroundResource(R.drawable.list_item_select_color2);
			}else{
				convertView.setBackgroundResource(R.drawable.list_item_select_color1);
			}
			return convertView;
		}
	}

	/**
	 * Taps on the null loading row are ignored. For any other row, the current page number is
	 * stored in beforePageNumber, and the game code is handed to page 35 through
	 * httpConnect.otherGameCode.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(listInfo.get(position)==null){//加载中的占位项
			return;
		}
		main.mainLayout.beforePageNumber=main.mainLayout.pageNumber;
		main.mainLayout.httpConnect.otherGameCode=listInfo.get(position).getGameCode();
		main.mainLayout.gotoPage("35");

	}
	public String getTitleName(){
		return titleName;
	}
	/**
	 * Runs one step of a cyclic sweep per call: it loads at most one icon and then moves the
	 * cursor. After the last index, the next call only resets the cursor to 0. With 10 rows plus
	 * the placeholder, calls 1 to 11 visit indexes 0 to 10, and call 12 wraps. Nothing happens
	 * while moreState is not 0.
	 */
	public void loadingIconImage(){//对列表中的图片进行加载
			if(moreState==0){
				if(loadIconImagePoint<listInfo.size()){
					// Rows are skipped if their icon URL is null, empty or contains "null", or if
					// they already hold an icon. A load that returns null leaves the icon empty,
					// so it is tried again on a later sweep.
					if(listInfo.get(loadIconImagePoint)!=null&&
					   listInfo.get(loadIconImagePoint).getGameIcon()==null&&
					   listInfo.get(loadIconImagePoint).getIconUrl()!=null&&
					   listInfo.get(loadIconImagePoint).getIconUrl().indexOf("null")==-1&&
					   !listInfo.get(loadIconImagePoint).getIconUrl().equals("")){
						listInfo.get(loadIconImagePoint).setGameIcon(getImageForSD(loadIconImagePoint));
						changePage.sendEmptyMessage(0);
					}
					loadIconImagePoint++;
				}else{
					loadIconImagePoint=0;
				}
			}
	}
	/**
	 * Sends the list request and parses the first page on the calling thread. It returns true only
	 * when the request succeeds and every row is read. Rows are appended to listInfo as they are
	 * parsed, so any rows read before a failed read stay in the list, and the placeholder is added
	 * only when fewer rows than gameAllNumber arrived.
	 */
	public boolean writeData(String s){
		boolean bReturn=false;
		if(main.mainLayout.httpConnect!=null){
			if(main.mainLayout.httpConnect.sendUrl(ExternalMethods.subUrl,main.mainLayout.httpConnect.CMD_GAMG_LIST,1)){
				// These are reset after the request is sent; onScroll derives later page numbers
				// from nextItemsNumber.
				main.mainLayout.httpConnect.iPageNum=0;//重新初始化页数下标
				main.mainLayout.httpConnect.nextItemsNumber=10;//重新初始化每次请求记录的条数
				try{
					// Wire order: the total as an int, the row count as a short, then 11 UTF
					// strings per row in the order read below. The more-games reply handled in
					// onScroll uses the same layout.
					gameAllNumber=main.mainLayout.httpConnect.dis.readInt();
					System.out.println("page33GameAllNumber===>>>"+gameAllNumber);
					gameNumber=main.mainLayout.httpConnect.dis.readShort();
					System.out.println("page33GameNumber===>>>"+gameNumber);
					for(int i=0;i<gameNumber;i++){
						data=new PageData();
						data.setGameCode(main.mainLayout.httpConnect.dis.readUTF());
						System.out.println("page33GameCode===>>>"+data.getGameCode());

						data.setIconUrl(main.mainLayout.httpConnect.dis.readUTF());//游戏图标Url
						System.out.println("page33GameIconUrl===>>>"+data.getIconUrl());

						data.setGameName(main.mainLayout.httpConnect.dis.readUTF());
						System.out.println("page33GameName===>>>"+data.getGameName());
						data.setGameType(main.mainLayout.httpConnect.dis.readUTF());
						System.out.println("page33GameType===>>>"+data.getGameType());
						data.setGameSize(main.mainLayout.httpConnect.dis.readUTF());
						System.out.println("page33GameSize===>>>"+data.getGameSize());
						data.setGameIsUserNumber(main.mainLayout.httpConnect.dis.readUTF());
						System.out.println("page33GameActionId===>>>"+data.getGameIsUserNumber());
						data.setGamePackage(main.mainLayout.httpConnect.dis.readUTF());
						System.out.println("page33GamePackage===>>>"+data.getGamePackage());
						data.setGameFree(main.mainLayout.httpConnect.dis.readUTF());
						System.out.println("page33GameFree===>>>"+data.getGameFree());
						data.setGameDownLoadUrl(main.mainLayout.httpConnect.dis.readUTF());
						System.out.println("page33GameDownLoadUrl===>>>"+data.getGameDownLoadUrl());
						data.setGameVersionID(main.mainLayout.httpConnect.dis.readUTF());
						System.out.println("page33GameVersionID===>>>"+data.getGameVersionID());
						data.setGameActivity(main.mainLayout.httpConnect.dis.readUTF());
						System.out.println("page33GameActivity===>>>"+data.getGameActivity());

						data.setGameButtomType((byte)-1);
						if(data.getGamePackage().indexOf("test")!=-1){
							data.setGameButtomType((byte)4);
						}
						else {
							if(!data.getGameDownLoadUrl().equals("")){// 本地版本号与网络版本号比较
								for(int j=0;j<Library.strPackageName.length;j++){
									if(data.getGamePackage().equals(Library.strPackageName[j])){
										data.setGameButtomType((byte)0);
										if(Library.isNewerVersion(data.getGameVersionID(),Library.versionName[j])){//有更新
											data.setGameButtomType((byte)3);
										}
										break;
							        }
						        }
						        if(data.getGameButtomType()==-1){//未安装
						          if(data.getGameFree().equals("0")){//免费
					        		  data.setGameButtomType((byte)1);
						          }else{//付费
					        		  data.setGameButtomType((byte)2);
						          }
						         }
						     }else{
						     data.setGameButtomType((byte)5);
						    }
						   }

						listInfo.add(data);
					}
					if(gameNumber<gameAllNumber)listInfo.add(null);
					bReturn=true;
				} catch (IOException e) {
					e.printStackTrace();
					System.out.println("page33 load data is errer!!");
				}
			}
		}
		return bReturn;
	}
	/**
	 * Recomputes the button type of every non-null row from the current Library.strPackageName and
	 * versionName, using the same rules as parsing, then asks changePage to refresh the list.
	 * Nothing is fetched from the server again.
	 */
	public void flashButtomView(){//刷新所有按钮状态
		for(int i=0;i<listInfo.size();i++){
			if(listInfo.get(i)!=null){
				listInfo.get(i).setGameButtomType((byte)-1);
				if(listInfo.get(i).getGamePackage().indexOf("test")!=-1){
					listInfo.get(i).setGameButtomType((byte)4);
				}	else {
					if(!listInfo.get(i).getGameDownLoadUrl().equals("")){// 本地版本号与网络版本号比较
						for(int j=0;j<Library.strPackageName.length;j++){
							if(listInfo.get(i).getGamePackage().equals(Library.strPackageName[j])){
								listInfo.get(i).setGameButtomType((byte)0);
								if(Library.isNewerVersion(listInfo.get(i).getGameVersionID(),Library.versionName[j])){//有更新
							    	listInfo.get(i).setGameButtomType((byte)3);
								}
								break;
				            }
			            }
			            if(listInfo.get(i).getGameButtomType()==-1){//未安装
				          if(listInfo.get(i).getGameFree().equals("0")){//免费
					        listInfo.get(i).setGameButtomType((byte)1);
				          }else{//付费
				             listInfo.get(i).setGameButtomType((byte)2);
				          }
				         }
					     }else{
					     listInfo.get(i).setGameButtomType((byte)5);
				        }
				}

		    }

		}

			changePage.sendEmptyMessage(0);

	}

	/**
	 * One game row as read from the server, plus the derived button type and an icon loaded later.
	 * Fields stay null or 0 until set, and both parsers always set the button type.
	 */
	public class PageData {
		private String gameCode;
		public void setGameCode(String code){
			gameCode=code;
		}
		public String getGameCode(){
			return gameCode;
		}
		private String gameIconUrl;
		public void setIconUrl(String url){
			gameIconUrl=url;
		}
		public String getIconUrl(){
			return gameIconUrl;
		}

		private String gameName;
		public void setGameName(String name){
			gameName=name;
		}
		public String getGameName(){
			return gameName;
		}
		private String gameType;
		public void setGameType(String type){
			gameType=type;
		}
		public String getGameType(){
			return gameType;
		}
		private String gameSize;
		public void setGameSize(String size){
			gameSize=size;
		}
		public String getGameSize(){
			return gameSize;
		}
		private String gameIsUserNumber;
		public void setGameIsUserNumber(String num){
			gameIsUserNumber=num;
		}
		public String getGameIsUserNumber(){
			return gameIsUserNumber;
		}
		private String gamePackage;
		public void setGamePackage(String pack){
			gamePackage=pack;
		}
		public String getGamePackage(){
			return gamePackage;
		}
		private String gameFree;
		public void setGameFree(String free){
			gameFree=free;
		}
		public String getGameFree(){
			return gameFree;
		}
		private String gameDownLoadUrl;
		public void setGameDownLoadUrl(String downLoadUrl){
			gameDownLoadUrl=downLoadUrl;
		}
		public String getGameDownLoadUrl(){
			return gameDownLoadUrl;
		}
		private String gameVersionID;
		public void setGameVersionID(String versionId){
			gameVersionID=versionId;
		}
		public String getGameVersionID(){
			return gameVersionID;
		}
		private String gameActivity;
		public void setGameActivity(String activity){
			gameActivity=activity;
		}
		public String getGameActivity(){
			return gameActivity;
		}
		/**
		 * Ends at 0 to 5 after classification; -1 appears only while a row is being classified.
		 * drawPage reads it for the label and to decide whether the button reacts to touch.
		 */
		private byte gameButtomType;
		public void setGameButtomType(byte type){
			this.gameButtomType=type;
		}
		public byte getGameButtomType(){
			return gameButtomType;
		}
		/**
		 * Set by loadingIconImage through getImageForSD; while it is null, drawPage shows the
		 * placeholder background.
		 */
		private Bitmap gameIcon;
		public void setGameIcon(Bitmap bm){
			this.gameIcon=bm;
		}
		public Bitmap getGameIcon(){
			return gameIcon;
		}
	}
	/**
	 * Built with the default constructor, so it is bound to the Looper of the thread that creates
	 * Page33. The null check covers messages that arrive before getPageLayout has created the
	 * adapter.
	 */
	public final Handler changePage=new Handler(){
		public void handleMessage(Message msg) {
			if(adapter!=null)adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Returns the icon for row id, cached as <gameCode>.png in playplusGameIconImage on external
	 * storage. A cached file is decoded when it exists; otherwise the image is fetched and, when
	 * Library.isAvaiableSpace(100) allows, written to the cache. When storage is not mounted, the
	 * path falls outside the folder, space is short or the write fails, the image comes from the
	 * network without caching. The result is null when the fetch or decodeFile yields nothing.
	 */
	public Bitmap getImageForSD(int id) {
		Bitmap bm_url=null;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			File sdDir=Environment.getExternalStorageDirectory();
			String sdPath=sdDir.getAbsolutePath();
			String picPath=sdPath+"/playplusGameIconImage/"+listInfo.get(id).getGameCode()+".png";
			File f=new File(sdPath+"/playplusGameIconImage/");
			if(!f.exists()){
				// mkdir creates only the last path element; if it fails, writing the file throws
				// and the catch falls back to an uncached fetch.
				f.mkdir();
			}
			File picFile = new File(picPath);
			// A game code with path parts such as "../x" would resolve outside the folder; such
			// icons are fetched without touching the file system.
			if (!isInsideFolder(f, picFile)) {
				bm_url=main.mainLayout.httpConnect.getUrlImage(listInfo.get(id).getIconUrl(), 0, 0);
			}else if (!picFile.exists()) {//图片不存在
				if(Library.isAvaiableSpace(100)){
				try {
					bm_url=main.mainLayout.httpConnect.getUrlImage(listInfo.get(id).getIconUrl(), 0, 0);
					if(bm_url!=null){
						FileOutputStream out = new FileOutputStream(picFile);
						// PNG is lossless, so compress ignores the quality value 80.
						bm_url.compress(Bitmap.CompressFormat.PNG, 80, out);
						out.flush();
						out.close();
					}
				}catch (Exception e) {
					e.printStackTrace();
					// A failure while writing fetches the image again, so the row still gets an
					// icon.
					bm_url=main.mainLayout.httpConnect.getUrlImage(listInfo.get(id).getIconUrl(), 0, 0);
				}
				}else{
					bm_url=main.mainLayout.httpConnect.getUrlImage(listInfo.get(id).getIconUrl(), 0, 0);
				}

			}else{
				bm_url = BitmapFactory.decodeFile(picPath);
			}

		}
		else
		{
			bm_url=main.mainLayout.httpConnect.getUrlImage(listInfo.get(id).getIconUrl(), 0, 0);
		}
		return bm_url;
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator
	 * keeps a sibling such as playplusGameIconImage2 from counting as inside. Any IOException
	 * counts as outside, which sends the caller to the uncached network path.
	 */
	private static boolean isInsideFolder(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
}
