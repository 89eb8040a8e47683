/*
 * Builds a ranking page: a list showing the user's own rank, then friend ranks, then overall
 * ranks, for one of four periods chosen by the page string ("19" total, "20" day, "21" week, "22"
 * month). writeData fetches the three sections over the shared httpConnect stream and appends them
 * to listInfo, adding null placeholders where section headings go. getPageLayout builds a
 * screen-sized RelativeLayout holding a ListView whose adapter reads that same listInfo, with
 * firendNum and otherNum deciding where headings fall. loadingIconImage fills in one missing icon
 * per call and sends a message to changePage so the adapter redraws.
 */
package com.cytabex.playplus2.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Page19To22 implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private Main main;
	/**
	 * Rows in display order: a null entry stands for a heading row (index 0, and one before each
	 * non-empty friend or all section), and getView draws headings by position rather than by
	 * entry, so nulls never reach drawPage.
	 */
	private List<PageData> listInfo;
	private ListView listView;
	private MyAdapter adapter;
	/**
	 * Scratch entry reused while parsing each response; it only carries meaning inside writeData.
	 */
	private PageData data;
	/**
	 * Set from the first field of the my-rank response; stays null until writeData gets that far.
	 */
	private String titleName;
	/**
	 * Counts read from the friend and all responses; getView uses them to place headings, so they
	 * must agree with the entries appended to listInfo.
	 */
	private short firendNum,otherNum;
	/**
	 * Cursor for loadingIconImage, advanced one entry per call and wrapped back to 0 after the
	 * end.
	 */
	private int loadIconImagePoint;

	public Page19To22(Main main) {
		this.main = main;
		listInfo = new ArrayList<PageData>();
		titleName = null;
		firendNum = 0;
		otherNum = 0;
		loadIconImagePoint = 0;
	}

	/**
	 * Each call creates a new adapter and ListView, and changePage notifies only the adapter
	 * stored last.
	 */
	private void drawList(RelativeLayout rl) {
		adapter = new MyAdapter(main, listInfo);
		listView = new ListView(main);
		listView.setAdapter(adapter);
		
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		
		listView.setBackgroundColor(0xFFC4C4C4);
		listView.setCacheColorHint(0);//背景色
		listView.setFadingEdgeLength(0);//渐变消失
		listView.setPadding(0, 0, 0, 0);
		listView.setDivider(new ColorDrawable(Color.GRAY));
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setFastScrollEnabled(true);
		listView.setFocusable(true);

		rl.addView(listView, lp1);
	}
	
	/**
	 * Height is the screen height minus scaled fixed chrome and the status bar; e.g. scale 1.0,
	 * modelType 1, ad shown, status bar 25 and screen 800 gives 800 - (48 + 149 + 71) - 25 = 507.
	 */
	public RelativeLayout getPageLayout(int statusBarHeight) {
		int i = 0;
		if (ExternalMethods.modelType == 1) {
			i = 48;
		}
		RelativeLayout rl = new RelativeLayout(main);
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, 
				main.getScreenHeight()
				- (int) ((i + 149 + (main.mainLayout.showPlayPlusAd ? 71 : 0)) * main
						.getChangeScreenY()
						) - statusBarHeight);
		// Places the page below the sibling tab bar or title bar, so the parent layout must
		// hold a view with that id.
		if (ExternalMethods.modelType == 1) {
			rlParams.addRule(RelativeLayout.BELOW, MainLayout.LAB_BAR_ID);
		} else {
			rlParams.addRule(RelativeLayout.BELOW, MainLayout.TITLE_BAR_ID);
		}
		rl.setLayoutParams(rlParams);
		rl.setBackgroundColor(0xFFFFFFFF);// 背景色
		drawList(rl);
		return rl;
	}

	/**
	 * Scroll and click listeners are registered in drawList, but their bodies are empty, so
	 * scrolling and tapping a row do nothing here.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
	
	/**
	 * Reads the outer firendNum and otherNum as well as its own list reference, so counts and list
	 * must be updated together before notifyDataSetChanged.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<PageData> listInfo;
		/**
		 * Keeps the list by reference, so entries that writeData appends later appear once the
		 * adapter is notified.
		 */
		public MyAdapter(Context context, List<PageData> listInfo) {
			this.mInflater = LayoutInflater.from(context);
			this.listInfo = listInfo;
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
		 * Position map, e.g. firendNum 3 and otherNum 30: 0 heading, 1 my rank, 2 friend heading,
		 * 3-5 friends, 6 (firendNum + 3) all heading, 7-36 all ranks; with no friends the all
		 * heading moves to 2 and its rows start at 3.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View returnView = null;
			if (position == 0) {//标题
				returnView = drawListTitle(convertView, "我的排名");
			} else {
				if ((firendNum > 0) && (position == 2)) {//好友标题
					returnView = drawListTitle(convertView, "好友排名TOP3");
				} else if ((firendNum > 0) && (otherNum > 0) && (position == firendNum + 3)) {
					returnView = drawListTitle(convertView, "所有排名TOP30");
				} else if ((firendNum == 0) && (otherNum > 0) && (position == 2)) {
					returnView = drawListTitle(convertView, "所有排名TOP30");
				} else {
					returnView = drawPage(convertView, position);
					// Friend rows sit at 3 to 2 + firendNum; (position - 3) % 2 alternates them,
					// so the first friend at 3 gets color1 and the one at 4 gets color2.
					if ((position > 2) && (position < (3 + firendNum))) {
						if (firendNum > 0) {//好友排行
							if (position < (3 + firendNum)) {
								if ((position - 3) % 2 == 1) {
									returnView.setBackgroundResource(R.drawable.list_item_select_color2);
								} else {
									returnView.setBackgroundResource(R.drawable.list_item_select_color1);
								}
							}
						}
					} else if (position > (firendNum + (firendNum != 0 ? 3 : 2))) {//总排行
						
						if ((position - (firendNum + (firendNum != 0 ? 4 : 3))) % 2 == 0) {
							returnView.setBackgroundResource(R.drawable.list_item_select_color1);
						} else {
							returnView.setBackgroundResource(R.drawable.list_item_select_color2);
						}
					} else if (position == 1) {//我的排名
						returnView.setBackgroundResource(R.drawable.list_item_select_color1);
					}
				}
			}
			return returnView;
		}

		/**
		 * The passed convertView is replaced by a fresh inflation, so every heading builds a new
		 * view: a bar the full screen width and 38 scaled units tall, with the text offset 28
		 * units from the left.
		 */
		private View drawListTitle(View convertView, String TitleName) {
			convertView = mInflater.inflate(R.layout.page07_item7, null);
			final ImageView item7bg = (ImageView) convertView.findViewById(R.id.item7bg);
			ImageView view = (ImageView) convertView.findViewById(R.id.item7line);
			final TextView item7Text = (TextView) convertView.findViewById(R.id.item7title);
			
			AbsoluteLayout.LayoutParams alParams = new AbsoluteLayout.LayoutParams(
					main.getScreenWidth(), (int) (38 * main.getChangeScreenY()), 0, 0);
			item7bg.setLayoutParams(alParams);
			item7bg.setBackgroundResource(R.drawable.playplus_list_item_bg6);
			
			alParams = new AbsoluteLayout.LayoutParams(
					main.getScreenWidth(), (int) (38 * main.getChangeScreenY()), (int) (28* main.getChangeScreenY()), 0);
			item7Text.setTextColor(Color.WHITE);
			// setTextSize(float) takes scaled-pixel units; when isMetrics is set, the base 22 is
			// divided by density before the screen scale is applied.
			item7Text.setTextSize((main.isMetrics ? (22f/main.density) : 22f) * main.getChangeScreenY());
			item7Text.setText(TitleName);
			item7Text.setPadding(0, 0, 0, 0);
			item7Text.setGravity(Gravity.CENTER_VERTICAL);
			item7Text.setLayoutParams(alParams);
			return convertView;
		}

		/**
		 * Inflates a fresh row 90 scaled units tall: a 73-unit square icon, then nickname, a fixed
		 * score label, time and number.
		 */
		private View drawPage(View convertView, int position) {
			convertView = mInflater.inflate(R.layout.playplus_list_type3, null);
			LinearLayout llayout = (LinearLayout)convertView.findViewById(R.id.itemtype3layout);
			LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					(int) (90 * main.getChangeScreenY()));
			llayout.setLayoutParams(llParams);
			
			llParams = new LinearLayout.LayoutParams(
					(int) (73 * main.getChangeScreenY()),
					(int) (73 * main.getChangeScreenY()));
			llParams.setMargins(
					(int) (15 * main.getChangeScreenY()),
					(int) (9 * main.getChangeScreenY()), 
					(int) (0 * main.getChangeScreenY()), 
					(int) (0 * main.getChangeScreenY()));
			ImageView IView = (ImageView)convertView.findViewById(R.id.itemtype3Icon);
			// The bitmap stays null until loadingIconImage fetches it, so the placeholder shows
			// until changePage triggers a redraw.
			Bitmap bm = listInfo.get(position).getBitMap();
			if (bm == null) {
				IView.setBackgroundResource(R.drawable.playplus_ban_i_p);
			} else {
				// The fetched bitmap is shown through a rounded-corner copy with radius 6.
				Drawable drawable = new BitmapDrawable(Library.getRoundedCornerBitmap(bm, 6.0f));
				IView.setBackgroundDrawable(drawable);
			}
			
			// Gives the icon view the row's position as its id.
			IView.setId(position);
			IView.setLayoutParams(llParams);

			TextView[] TView = new TextView[5];
			
			llParams = new LinearLayout.LayoutParams(
					(int) (267 * main.getChangeScreenY()),
					(int) (45 * main.getChangeScreenY()));
			llParams.setMargins((int) (12 * main.getChangeScreenX()), 0, 0, 0);
			TView[0] = (TextView) convertView.findViewById(R.id.itemtype3text1);
			TView[0].setTextColor(Color.BLACK);// 字体颜色
			TView[0].setTextSize((main.isMetrics ? (22f/main.density) : 22f) * main.getChangeScreenY());// 字体大小
			TView[0].setText(listInfo.get(position).getNiceName());// 设置文字
			TView[0].setPadding(0, (int) (6 * main.getChangeScreenY()), 0, 0);// 设置内容填充
			TView[0].setEllipsize(TextUtils.TruncateAt.END);
			TView[0].setGravity(Gravity.CENTER_VERTICAL);
			TView[0].setLayoutParams(llParams);
			
			llParams = new LinearLayout.LayoutParams(
					(int) (66 * main.getChangeScreenX()),
					(int) (45 * main.getChangeScreenY()));
			llParams.setMargins((int) (11 * main.getChangeScreenX()), 0, 0, 0);
			TView[1] = (TextView) convertView.findViewById(R.id.itemtype3text2);
			TView[1].setTextColor(Color.BLACK);// 字体颜色
			TView[1].setTextSize((main.isMetrics ? (22f/main.density) : 22f) * main.getChangeScreenY());// 字体大小
			TView[1].setText("得分");// 设置文字
			TView[1].setPadding(0, (int) (6 * main.getChangeScreenY()), 0, 0);// 设置内容填充
			TView[1].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			TView[1].setLayoutParams(llParams);
			
			llParams = new LinearLayout.LayoutParams(
					(int) (218 * main.getChangeScreenX()),
					(int) (45 * main.getChangeScreenY()));
			llParams.setMargins((int) (12 * main.getChangeScreenX()), 0, 0, 0);
			TView[2] = (TextView) convertView.findViewById(R.id.itemtype3text3);
			TView[2].setTextColor(0xFF646464);
			TView[2].setTextSize((main.isMetrics ? (22f/main.density) : 22f) * main.getChangeScreenY());// 字体大小
			TView[2].setText(listInfo.get(position).getTime());// 设置文字
			// A negative top padding pulls the second-line texts up against the first line.
			TView[2].setPadding(0, (int) (-6 * main.getChangeScreenY()), 0, 0);// 设置内容填充
			TView[2].setEllipsize(TextUtils.TruncateAt.END);
			TView[2].setGravity(Gravity.CENTER_VERTICAL);
			TView[2].setLayoutParams(llParams);
			
			llParams = new LinearLayout.LayoutParams(
					(int) (115 * main.getChangeScreenX()),
					(int) (45 * main.getChangeScreenY()));
			llParams.setMargins((int) (11 * main.getChangeScreenX()), 0, 0, 0);
			TView[3] = (TextView) convertView.findViewById(R.id.itemtype3text4);
			TView[3].setTextColor(0xFF646464);
			TView[3].setTextSize((main.isMetrics ? (22f/main.density) : 22f) * main.getChangeScreenY());// 字体大小
			// Appending "" makes a String; passing the int directly would be taken as a string
			// resource id.
			TView[3].setText(listInfo.get(position).getNumber() + "");// 设置文字
			TView[3].setPadding(0, (int) (-6 * main.getChangeScreenY()), 0, 0);// 设置内容填充
			TView[3].setEllipsize(TextUtils.TruncateAt.END);
			TView[3].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			TView[3].setLayoutParams(llParams);
			return convertView;
		}
	}

	/**
	 * One ranked user row. iconUrl starts as "" so an entry with no URL set is skipped by
	 * loadingIconImage, and bm is filled in later by that method.
	 */
	public class PageData {
		private String iconUrl = "";
		private String niceName;
		private String time;
		private String userCode;
		private int number;
		private Bitmap bm;

		public void setIconUrl(String url) {
			this.iconUrl = url;
		}

		public String getIconUrl() {
			return this.iconUrl;
		}

		public void setNiceName(String name) {
			this.niceName = name;
		}

		public String getNiceName() {
			return this.niceName;
		}

		public void setTime(String t) {
			this.time = t;
		}

		public String getTime() {
			return this.time;
		}

		public void setUserCode(String code) {
			this.userCode = code;
		}

		public String getUserCode() {
			return this.userCode;
		}

		public void setNumber(int num) {
			this.number = num;
		}

		public int getNumber() {
			return this.number;
		}
		
		public void setBitMap(Bitmap bm) {
			this.bm = bm;
		}
		
		public Bitmap getBitMap() {
			return this.bm;
		}
	}

	public String getTitleName() {
		return titleName;
	}
	
	/**
	 * Handles exactly one index per call: null headings and entries that already have a bitmap
	 * only advance the cursor. Once the cursor passes the end, the next call just resets it to 0,
	 * so a full pass over n entries takes n + 1 calls.
	 */
	public void loadingIconImage() {
		if (loadIconImagePoint < listInfo.size()) {
			if (listInfo.get(loadIconImagePoint) != null) {
				if (listInfo.get(loadIconImagePoint).getBitMap() == null) {
					// Fetches only when the URL is non-null, non-empty and does not contain the
					// text "null".
					if (listInfo.get(loadIconImagePoint).getIconUrl() != null && listInfo.get(loadIconImagePoint).getIconUrl().indexOf("null") == -1 && !listInfo.get(loadIconImagePoint).getIconUrl().equals("")) {
						// The download runs on the calling thread and is sized to the 73-unit icon
						// square used by drawPage.
						listInfo.get(loadIconImagePoint).setBitMap(
								main.mainLayout.httpConnect.getUrlImage(listInfo.get(loadIconImagePoint).getIconUrl(), (int) (73*main.getChangeScreenY()), (int) (73*main.getChangeScreenY())));
						// Goes through changePage, so notifyDataSetChanged runs on the thread
						// whose Looper was current when this object was created.
						changePage.sendEmptyMessage(0);
					}
				}
			}
			loadIconImagePoint++;
		} else {
			loadIconImagePoint = 0;
		}
	}

	/**
	 * Sends three requests in order, each answered on the shared dis stream: my rank, friends,
	 * all. Each response must be read fully, in the field order below, before the next request.
	 * Returns true only when all three requests succeed and are read whole. When one is refused,
	 * a single UTF message is read from dis and shown, and false is returned. Entries are appended
	 * to listInfo, which getView reads by position.
	 */
	public boolean writeData(String page) {
		String info = null;
		// Without an httpConnect nothing is sent, nothing is shown and false is returned.
		if (main.mainLayout.httpConnect != null) {
			//我的排名
			if (page.equals("19") ? main.mainLayout.httpConnect.sendUrl(
					ExternalMethods.subUrl, main.mainLayout.httpConnect.CMD_TOTAL_RANKING, 1) :
				page.equals("20") ? main.mainLayout.httpConnect.sendUrl(
						ExternalMethods.subUrl, main.mainLayout.httpConnect.CMD_DAY_RANKING, 1) :
				page.equals("21") ? main.mainLayout.httpConnect.sendUrl(
						ExternalMethods.subUrl, main.mainLayout.httpConnect.CMD_WEEK_RANKING, 1) :
				page.equals("22") ? main.mainLayout.httpConnect.sendUrl(
						ExternalMethods.subUrl, main.mainLayout.httpConnect.CMD_MONTH_RANKING, 1) :
							false) {
				// Heading placeholder for index 0, added before parsing; a read failure below
				// returns false and leaves it in listInfo.
				listInfo.add(null);
				data = new PageData();
				try {
					// My-rank field order: title, icon URL, nickname, time, then an int number;
					// this response has no user code, so the local userId is used.
					titleName = main.mainLayout.httpConnect.dis.readUTF();
					data.setIconUrl(main.mainLayout.httpConnect.dis.readUTF());
					data.setNiceName(main.mainLayout.httpConnect.dis.readUTF());
					data.setTime(main.mainLayout.httpConnect.dis.readUTF());
					data.setUserCode(ExternalMethods.userId);
					data.setNumber(main.mainLayout.httpConnect.dis.readInt());
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
				listInfo.add(data);
				
				//好友排名
				if (page.equals("19") ? main.mainLayout.httpConnect.sendUrl(
						ExternalMethods.subUrl, main.mainLayout.httpConnect.CMD_FRIEND_TOTAL_RANKING, 1) :
					page.equals("20") ? main.mainLayout.httpConnect.sendUrl(
							ExternalMethods.subUrl, main.mainLayout.httpConnect.CMD_FRIEND_DAY_RANKING, 1) :
					page.equals("21") ? main.mainLayout.httpConnect.sendUrl(
							ExternalMethods.subUrl, main.mainLayout.httpConnect.CMD_FRIEND_WEEK_RANKING, 1) :
					page.equals("22") ? main.mainLayout.httpConnect.sendUrl(
							ExternalMethods.subUrl, main.mainLayout.httpConnect.CMD_FRIEND_MONTH_RANKING, 1) :
								false) {
					try {
						// The count is a short; a zero or negative count adds no heading and no
						// rows.
						firendNum = main.mainLayout.httpConnect.dis.readShort();
						if (firendNum > 0) {
							listInfo.add(null);
						}
						for (int i = 0; i < firendNum; i++) {
							data = new PageData();
							// Friend entry order differs from the my-rank order: URL, nickname,
							// time, int number, then user code.
							data.setIconUrl(main.mainLayout.httpConnect.dis.readUTF());
							data.setNiceName(main.mainLayout.httpConnect.dis.readUTF());
							data.setTime(main.mainLayout.httpConnect.dis.readUTF());
							data.setNumber(main.mainLayout.httpConnect.dis.readInt());
							data.setUserCode(main.mainLayout.httpConnect.dis.readUTF());
							listInfo.add(data);
						}
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}
					
					//所有排名
					if (page.equals("19") ? main.mainLayout.httpConnect.sendUrl(
							ExternalMethods.subUrl, main.mainLayout.httpConnect.CMD_ALL_TOTAL_RANKING, 1) :
						page.equals("20") ? main.mainLayout.httpConnect.sendUrl(
								ExternalMethods.subUrl, main.mainLayout.httpConnect.CMD_ALL_DAY_RANKING, 1) :
						page.equals("21") ? main.mainLayout.httpConnect.sendUrl(
								ExternalMethods.subUrl, main.mainLayout.httpConnect.CMD_ALL_WEEK_RANKING, 1) :
						page.equals("22") ? main.mainLayout.httpConnect.sendUrl(
								ExternalMethods.subUrl, main.mainLayout.httpConnect.CMD_ALL_MONTH_RANKING, 1) :
									false) {
						try {
							// Same count rule and entry layout as the friend section.
							otherNum = main.mainLayout.httpConnect.dis.readShort();
							if (otherNum > 0) {
								listInfo.add(null);
							}
							for (int i = 0; i < otherNum; i++) {
								data = new PageData();
								data.setIconUrl(main.mainLayout.httpConnect.dis.readUTF());
								data.setNiceName(main.mainLayout.httpConnect.dis.readUTF());
								data.setTime(main.mainLayout.httpConnect.dis.readUTF());
								data.setNumber(main.mainLayout.httpConnect.dis.readInt());
								data.setUserCode(main.mainLayout.httpConnect.dis.readUTF());
								listInfo.add(data);
							}
						} catch (IOException e) {
							e.printStackTrace();
							return false;
						}
						// The only path that returns true, reached after all three sections are
						// read whole.
						return true;
					} else {
						if (main.mainLayout.httpConnect.dis != null) {
							try {
								info = main.mainLayout.httpConnect.dis.readUTF();
								ExternalMethods.showPrompt(info, main);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					if (main.mainLayout.httpConnect.dis != null) {
						try {
							info = main.mainLayout.httpConnect.dis.readUTF();
							ExternalMethods.showPrompt(info, main);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				// A page string other than "19" to "22" sends nothing and also lands here, still
				// reading one UTF message from dis.
				if (main.mainLayout.httpConnect.dis != null) {
					try {
						info = main.mainLayout.httpConnect.dis.readUTF();
						ExternalMethods.showPrompt(info, main);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * The message content is ignored: any message refreshes the list, and messages that arrive
	 * before getPageLayout has created an adapter are dropped.
	 */
	public final Handler changePage = new Handler() {

		public void handleMessage(Message msg) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};
}
