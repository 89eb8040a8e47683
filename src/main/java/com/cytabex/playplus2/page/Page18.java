/*
 * Fetches a list of game modes from the server and shows it as a scrolling list inside the main
 * screen, below the title bar. writeData must run first: it reads a title, a count and, for each
 * mode, an id, a name and a ranking type from the shared httpConnect stream into listInfo.
 * getPageLayout then builds either an empty-state message when the count is zero, or a ListView
 * whose adapter renders listInfo. Tapping a row stores that mode's id in httpConnect.gameModelCode
 * and moves to page 19.
 */
package com.cytabex.playplus2.page;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytabex.playplus2.ExternalMethods;
import com.cytabex.playplus2.Main;
import com.cytabex.playplus2.MainLayout;
import com.cytabex.playplus2.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

//游戏子类库
public class Page18 implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener{
	/**
	 * Host that supplies the scale factors, the screen size and the mainLayout that owns
	 * httpConnect and page navigation.
	 */
	private Main main;
	private MyAdapter adapter;
	private ListView listView;
	/**
	 * Mode count read by writeData; zero, which is also the value before any read, makes
	 * getPageLayout show the empty message.
	 */
	private short modelNumber;
	private String titleName;
	/**
	 * Filled by writeData and shared by reference with the adapter, so both see the same entries.
	 */
	private List<PageData> listInfo;
	/**
	 * Holder for the entry being read; writeData creates a new PageData for each mode.
	 */
	private PageData data;
	
	public Page18(Main main)
	 {
		 this.main=main;
		 listInfo=new ArrayList<PageData>();
		 // Stays null until writeData reads the title.
		 titleName=null;
	 }
	
	/**
	 * @param rl	画列表
	 */
	private void drawList(RelativeLayout rl)
	{
		// The adapter receives this page's listInfo object itself, not a copy.
		adapter=new MyAdapter(main, listInfo);
		listView=new ListView(main);
		listView.setAdapter(adapter);
	
		//=================
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// Gray list background with a transparent cache color hint; each row sets its own
		// alternating background in getView.
		listView.setBackgroundColor(0xFFC4C4C4);
		listView.setCacheColorHint(0x00000000);
		listView.setFadingEdgeLength(0);
		listView.setPadding(0, 0, 0, 0);
		// A 1 px gray divider separates the rows.
		listView.setDivider(new ColorDrawable(Color.GRAY));
		listView.setDividerHeight(1);
		// This object handles both clicks and scrolling; the scroll callbacks are empty.
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setFastScrollEnabled(true);
		listView.setFocusable(true);//设置焦点集中在listView上
		rl.addView(listView, lp1);
	}
	//得到页面布局
	public  RelativeLayout getPageLayout(int statusBarHeight)
	{
		 RelativeLayout rl = new RelativeLayout(main);
         // Height is the screen height minus 149 baseline units, plus 71 more when the ad bar
         // shows, minus the status bar. With screenHeight 1280, changeScreenY 1.6, the ad shown
         // and a 50 px status bar: 1280 - 220*1.6 - 50 = 878. The page is placed below the title
         // bar.
         RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, main.getScreenHeight()-(int)(((main.mainLayout.showPlayPlusAd?71:0)+149)*main.getChangeScreenY())-statusBarHeight);
         rlParams.addRule(RelativeLayout.BELOW, MainLayout.TITLE_BAR_ID);
         rl.setLayoutParams(rlParams);
         rl.setBackgroundColor(Color.WHITE);
       // If writeData has not run, modelNumber is still 0 and the empty message is shown.
       if(modelNumber==0)
       {
    	   noItems(rl);
       }else
       {
         drawList(rl);
       }
        return rl;
	}
	public void noItems(RelativeLayout rl)
	{
		 RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
    	  TextView noItems=new TextView(main);
          noItems.setTextColor(Color.BLACK);
          // Same text scaling as the rows: 26 baseline units, divided by density first when
          // isMetrics is set.
          noItems.setTextSize((main.isMetrics?(float)26/main.density:(float)26)*main.getChangeScreenY());
          noItems.setText("暂时没有相关的内容");
          noItems.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
          noItems.setLayoutParams(rlParams);
          rl.addView(noItems);
	}
	 @Override
	 public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	 {
		 
	 }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		 
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id)
	 {
		// position indexes listInfo directly, because the list adds no header views and getItemId
		// returns the position itself.
		main.mainLayout.httpConnect.gameModelCode=listInfo.get(position).getModelId();
		// The mode id is stored on the shared httpConnect before switching pages.
		main.mainLayout.gotoPage("19");
	 }
	
	//列表布局
	 public class MyAdapter extends BaseAdapter
	 {
		 private LayoutInflater mInflater;
		 private List<PageData> listInfo;

		 public MyAdapter(Context context,List<PageData> listInfo) 
		 {
			 mInflater = LayoutInflater.from(context);
			 this.listInfo=listInfo;
		 }

		 @Override
		 public int getCount() 
		 {
			 return listInfo.size();
		 }
		 @Override
		 public Object getItem(int position) 
		 {
			 return listInfo.get(position);
		 }
		 @Override
		 public long getItemId(int position) 
		 {
			 return position;
		 }
		
		 @Override
		 public View getView(final int position, View convertView, ViewGroup parent) 
		 {
			 // Each call inflates a new row from playplus_list_type2 and resizes its children in
			 // code.
			 View view=mInflater.inflate(R.layout.playplus_list_type2, null);
			 
			 //=================
			 //主view
			 LinearLayout llayout=(LinearLayout)view.findViewById(R.id.itemtype2layout);
			 // Row height is 90 baseline units, or 144 px with changeScreenY 1.6.
			 LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(90*main.getChangeScreenY()));
			 llayout.setLayoutParams(llParams);
			//=====================
			 //Icon
			 llParams = new LinearLayout.LayoutParams((int)(main.getChangeScreenY()*73), (int)(main.getChangeScreenY()*73));
			 llParams.setMargins((int)(main.getChangeScreenY()*15),(int)(8*main.getChangeScreenY()),0,0);
			 ImageView IView=(ImageView)view.findViewById(R.id.itemtype2Icon);
			 IView.setLayoutParams(llParams);
			 IView.setBackgroundResource(R.drawable.playplus_icon_a_mode);
			 
			 TextView TView[]=new TextView[2];
			 //=====================
			 //文字区
			 llParams = new LinearLayout.LayoutParams((int)(333*main.getChangeScreenX()), (int)(90*main.getChangeScreenY()));
			 llParams.setMargins((int)(12*main.getChangeScreenX()), 0, 0, 0);
			 TView[0]=(TextView)view.findViewById(R.id.itemtype2text1);
			 TView[0].setTextColor(Color.BLACK);
			 TView[0].setTextSize((main.isMetrics?(float)26/main.density:(float)26)*main.getChangeScreenY());
			 TView[0].setText(listInfo.get(position).getModelName());
			 TView[0].setPadding(0, 0, 0, 0);
			 TView[0].setEllipsize(TextUtils.TruncateAt.END);
			 TView[0].setGravity(Gravity.CENTER_VERTICAL);
			 TView[0].setLayoutParams(llParams);
			 
			 //=====================
			 //箭头区
			 llParams = new LinearLayout.LayoutParams((int)(15*main.getChangeScreenX()), (int)(25*main.getChangeScreenY()));
			 llParams.setMargins((int)(14*main.getChangeScreenX()), (int)(33*main.getChangeScreenY()), 0, 0);
			 TView[1]=(TextView)view.findViewById(R.id.itemtype2text2);
			 TView[1].setBackgroundResource(R.drawable.playplus_arrow2);
			 TView[1].setLayoutParams(llParams);
			 
			 // Backgrounds alternate: even positions (0, 2, ...) use color1 and odd positions use
			 // color2.
			 if(position%2==1)
		     {
		    	 view.setBackgroundResource(R.drawable.list_item_select_color2);
		     }else
		     {
		    	 view.setBackgroundResource(R.drawable.list_item_select_color1);
		     }
			return view;
		}
	}
	 
	 public String getTitleName()
	 {
		 return this.titleName;
	 }
	 
	//请求服务器数据
	public boolean writeData()
	{
		// Without a connection nothing is requested and the page data stays as it was.
		if(main.mainLayout.httpConnect==null)
		{
			return false;
		}else
		{
    		// A false result from the CMD_GAME_MODE request returns false without reading
    		// anything.
    		if(!main.mainLayout.httpConnect.sendUrl(ExternalMethods.subUrl,main.mainLayout.httpConnect.CMD_GAME_MODE,1))
    		{
    			return false;
    		}
    		else
    		{
    			//成功发出请求后
    			try {
    				// The reply is read in this order: the title as a UTF string, a short count,
    				// then three UTF strings for each mode.
    				titleName=main.mainLayout.httpConnect.dis.readUTF();
    				this.modelNumber=main.mainLayout.httpConnect.dis.readShort();
    				// Entries are appended to whatever listInfo already holds.
    				for(int i=0;i<modelNumber;i++)
    				{
    					data=new PageData();
    					data.setModelId(main.mainLayout.httpConnect.dis.readUTF());
    					System.out.println("page18ModelId===>>>"+data.getModelId());
    					data.setModelName(main.mainLayout.httpConnect.dis.readUTF());
    					System.out.println("page18ModelName===>>>"+data.getModelName());
    					data.setIsRankingType(main.mainLayout.httpConnect.dis.readUTF());
    					System.out.println("page18isRankingType===>>>"+data.getIsRankingType());
    					listInfo.add(data);
    				}
    			} catch (IOException e) {
    				e.printStackTrace();
    				System.out.println("page18 load data is errer!!");
    				return false;
    			}
    		}
		}
		return true;
	}

	/**
	 * One mode as received from the server; all three fields are kept as the strings that were
	 * read.
	 */
	public class PageData
	{
		private String modelId;
		private String modelName;
		private String isRankingType;
		
		public void setModelId(String modelId) {
			this.modelId = modelId;
		}
		public String getModelId() {
			return modelId;
		}
		public void setModelName(String modelName) {
			this.modelName = modelName;
		}
		public String getModelName() {
			return modelName;
		}
		public void setIsRankingType(String isRankingType) {
			this.isRankingType = isRankingType;
		}
		public String getIsRankingType() {
			return isRankingType;
		}	
	}
}
