/*
 * Shows a game's achievement list page. writeData reads a title, a short count and then five UTF
 * strings per achievement from the connection's data stream into listInfo. getPageLayout then
 * builds a RelativeLayout that sits below the title bar and holds either a MyAdapter-backed list
 * or a centred "no content" message, chosen by that count, so writeData has to run first.
 * loadingIconImage is meant to be called repeatedly: each call moves a cursor one entry, fetches
 * that entry's missing icon and posts to changePage so the list redraws.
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
import android.text.TextUtils.TruncateAt;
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

public class Page24 implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private Main main;
	private MyAdapter adapter;
	private List<PageData> listInfo;
	private ListView listView;
	private String titleName;

	/**
	 * Count read by writeData. Zero makes getPageLayout show the empty message. It also gates the
	 * refresh in changePage.
	 */
	private short achievementNumber;
	/**
	 * Scratch reference used only while parsing. Each iteration of writeData replaces it with a
	 * fresh PageData.
	 */
	private PageData data;

	/**
	 * Cursor into listInfo for icon loading. It goes back to 0 once it passes the last index.
	 */
	private int loadIconImagePoint;

	public Page24(Main main) {
		this.main = main;
		listInfo = new ArrayList<PageData>();
		titleName = null;
		loadIconImagePoint = 0;
	}

	private void drawList(RelativeLayout rl) {// 绘制游戏成就列表
		// The adapter shares this same listInfo list, so bitmaps set later by loadingIconImage
		// appear after notifyDataSetChanged.
		adapter = new MyAdapter(main, listInfo);
		listView = new ListView(main);
		listView.setAdapter(adapter);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		listView.setBackgroundColor(0xFFC4C4C4);
		// A transparent cache hint keeps the list from drawing a solid colour behind rows while
		// scrolling.
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setFadingEdgeLength(0);
		listView.setPadding(0, 0, 0, 0);
		listView.setDivider(new ColorDrawable(Color.GRAY));
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setFastScrollEnabled(true);
		listView.setFocusable(true);
		rl.addView(listView, lp1);

	}

	public RelativeLayout getPageLayout(int statusBarHeight) {// 设置列表整体布局大小
		RelativeLayout rl = new RelativeLayout(main);
		RelativeLayout.LayoutParams rlParams;
		// Space taken by the other bars, in design units: 80+58+13 = 151, plus 71 when the ad is
		// shown (222), scaled by the Y factor. E.g. with the ad, factor 1.5, screen 1280 and
		// status bar 50: i = 333 and the height is 1280-333-50 = 897.
		int i = (int) (((main.mainLayout.showPlayPlusAd ? 71 : 0) + 80 + 58 + 13)
				* main.getChangeScreenY());
		rlParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				main.getScreenHeight() - i - statusBarHeight);
		// Places the page below the title bar.
		rlParams.addRule(RelativeLayout.BELOW, MainLayout.TITLE_BAR_ID);
		rl.setLayoutParams(rlParams);
		rl.setBackgroundColor(Color.WHITE);
		// Only exactly zero gives the message. Any other value, including a negative count from
		// the stream, builds the list.
		if (achievementNumber == 0) {
			noItems(rl);
		} else {
			drawList(rl);
		}
		return rl;
	}

	public void noItems(RelativeLayout rl) {// 设置“页面没有其他的项目”的效果
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		TextView noItems = new TextView(main);
		noItems.setTextColor(Color.BLACK);
		// The base size of 26 is divided by main.density when isMetrics is set, then scaled by the
		// Y factor. E.g. density 2 and factor 1 give 13.
		noItems.setTextSize((main.isMetrics ? 26.0F / main.density : 26.0F)
				* main.getChangeScreenY());
		noItems.setText("暂时没有相关的内容");
		noItems.setGravity(Gravity.CENTER);
		noItems.setLayoutParams(rlParams);
		rl.addView(noItems);
	}

	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<PageData> listInfo;

		public MyAdapter(Context context, List<PageData> listInfo) {
			mInflater = LayoutInflater.from(context);
			this.listInfo = listInfo;
		}

		@Override
		public int getCount() {
			return listInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return listInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call and convertView is not reused, so each redraw
			// reads the current PageData, including any bitmap loaded since the last draw.
			View view = mInflater.inflate(R.layout.playplus_list_type5, null);
			LinearLayout llayout = (LinearLayout) view
					.findViewById(R.id.itemtype5layout);
			LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, (int) (90 * main
							.getChangeScreenY()));
			llayout.setLayoutParams(llParams);

			llParams = new LinearLayout.LayoutParams(
					(int) (73 * main.getChangeScreenY()),
					(int) (73 * main.getChangeScreenY()));
			llParams.setMargins((int) (15 * main.getChangeScreenY()),
					(int) (8 * main.getChangeScreenY()), 0, 0);
			ImageView IView = (ImageView) view
					.findViewById(R.id.itemtype5Icon);
			IView.setLayoutParams(llParams);
			// A placeholder background shows until loadingIconImage has stored a bitmap for this
			// entry.
			if (listInfo.get(position).getBitMap() == null) {
				IView
						.setBackgroundResource(R.drawable.playplus_pictureback);
			} else {
				Drawable bd = new BitmapDrawable(
						listInfo.get(position).getBitMap());
				IView.setBackgroundDrawable(bd);
			}

			// In order: name, time reached, honor and introduction.
			TextView[] TView = new TextView[4];

			llParams = new LinearLayout.LayoutParams(
					(int) (130 * main.getChangeScreenX()),
					(int) (45 * main.getChangeScreenY()));
			llParams.setMargins((int) (12 * main.getChangeScreenX()), 0, 0, 0);
			TView[0] = (TextView) view.findViewById(R.id.itemtype5text1);
			TView[0].setTextColor(0xFF26418E);
			TView[0].setTextSize((main.isMetrics ? 22.0F / main.density : 22.0F)
					* main.getChangeScreenY());
			TView[0].setText(listInfo.get(position).getAchievementName());
			TView[0].setPadding(0, (int) (6 * main.getChangeScreenY()), 0, 0);
			TView[0].setSingleLine();
			TView[0].setEllipsize(TruncateAt.END);
			TView[0].setGravity(Gravity.CENTER_VERTICAL);
			TView[0].setLayoutParams(llParams);

			llParams = new LinearLayout.LayoutParams(
					(int) (135 * main.getChangeScreenX()),
					(int) (45 * main.getChangeScreenY()));
			llParams.setMargins(0, 0, 0, 0);
			TView[1] = (TextView) view.findViewById(R.id.itemtype5text2);
			TView[1].setTextColor(0xFFFF0000);
			TView[1].setTextSize((main.isMetrics ? 18.0F / main.density : 18.0F)
					* main.getChangeScreenY());
			String str = listInfo.get(position).getAchievementGetTime();
			// An empty time stays blank instead of gaining the "达成" suffix.
			if (!str.equals("")) {
				str += "达成";
			}
			TView[1].setText(str);
			TView[1].setPadding(0, (int) (10 * main.getChangeScreenY()), 0, 0);
			TView[1].setEllipsize(TruncateAt.END);
			TView[1].setGravity(Gravity.CENTER_VERTICAL);
			TView[1].setLayoutParams(llParams);

			llParams = new LinearLayout.LayoutParams(
					(int) (100 * main.getChangeScreenX()),
					(int) (45 * main.getChangeScreenY()));
			llParams.setMargins(0, 0, 0, 0);
			TView[2] = (TextView) view.findViewById(R.id.itemtype5text3);
			TView[2].setTextColor(0xFF5A5A5A);
			TView[2].setTextSize((main.isMetrics ? 22.0F / main.density : 22.0F)
					* main.getChangeScreenY());
			TView[2].setText(listInfo.get(position).getAchievementHonor()
					+ "荣誉");
			TView[2].setPadding(0, (int) (6 * main.getChangeScreenY()), 0, 0);
			TView[2].setEllipsize(TruncateAt.END);
			TView[2].setSingleLine();
			// RIGHT (0x05) and CENTER_VERTICAL (0x10) share no bits, so adding them equals OR-ing
			// them (0x15).
			TView[2].setGravity(Gravity.RIGHT + Gravity.CENTER_VERTICAL);
			TView[2].setLayoutParams(llParams);

			llParams = new LinearLayout.LayoutParams(
					(int) (333 * main.getChangeScreenX()),
					(int) (45 * main.getChangeScreenY()));
			llParams.setMargins((int) (12 * main.getChangeScreenX()), 0, 0, 0);
			TView[3] = (TextView) view.findViewById(R.id.itemtype5text4);
			TView[3].setTextColor(0xFF5A5A5A);
			TView[3].setTextSize((main.isMetrics ? 22.0F / main.density : 22.0F)
					* main.getChangeScreenY());
			TView[3].setText(listInfo.get(position).getAchievementIntroduction());
			TView[3].setSingleLine();
			// Negative top padding pulls the introduction up toward the row above it.
			TView[3]
					.setPadding(0, (int) (-6 * main.getChangeScreenY()), 0, 0);
			TView[3].setEllipsize(TruncateAt.END);
			TView[3].setGravity(Gravity.CENTER_VERTICAL);
			TView[3].setLayoutParams(llParams);
			// Rows alternate backgrounds: odd positions get color2 and even positions get color1.
			if (position % 2 == 1) {
				view.setBackgroundResource(R.drawable.list_item_select_color2);
			} else {
				view.setBackgroundResource(R.drawable.list_item_select_color1);
			}

			return view;
		}
	}

	/**
	 * Registered by drawList; clicks and scrolling currently do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	public String getTitleName() {
		return titleName;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this page.
	 * notifyDataSetChanged therefore runs there even when loadingIconImage posts from another
	 * thread.
	 */
	public final Handler changePage = new Handler() {// 图标加载后刷新列表
		public void handleMessage(Message msg) {
			// A positive count is the case in which drawList created the adapter, assuming
			// getPageLayout has already run.
			if (achievementNumber > 0) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	public void loadingIconImage() {
		// Each call handles at most one entry. After the last index, one call only resets the
		// cursor, so a pass over 3 entries takes 4 calls: indices 0, 1, 2, then the reset.
		if (loadIconImagePoint < listInfo.size()) {
			// The entry is skipped when it is null, already has a bitmap, or its URL is null,
			// contains "null" or is empty.
			if (listInfo.get(loadIconImagePoint) != null
					&& listInfo.get(loadIconImagePoint).getBitMap() == null
					&& listInfo.get(loadIconImagePoint).getAchievementIconUrl() != null
					&& listInfo.get(loadIconImagePoint)
							.getAchievementIconUrl().indexOf("null") == -1
					&& !listInfo.get(loadIconImagePoint).getAchievementIconUrl().equals("")) {
				// The icon is fetched at the same scaled 73×73 size that getView gives the
				// ImageView.
				listInfo.get(loadIconImagePoint).setBitMap(
						main.mainLayout.httpConnect.getUrlImage(listInfo.get(
								loadIconImagePoint).getAchievementIconUrl(),
								(int) (73 * main.getChangeScreenY()),
								(int) (73 * main.getChangeScreenY())));
				changePage.sendEmptyMessage(0);
			}
			// The cursor advances whether or not an icon was fetched, so an entry that was skipped
			// is retried only on the next pass.
			loadIconImagePoint++;
		} else {
			loadIconImagePoint = 0;
		}
	}

	public boolean writeData() {// 从服务器读取成就列表数据
		boolean isWrite = false;
		// Sends the achievement command with argument 1. If sending fails, nothing is read and
		// false is returned.
		if (main.mainLayout.httpConnect.sendUrl(ExternalMethods.subUrl,
				main.mainLayout.httpConnect.CMD_GAME_ACH, 1)) {
			try {
				// The stream order must match exactly: the title, a short count, then per entry
				// the icon URL, name, time, honor and introduction.
				titleName = main.mainLayout.httpConnect.dis.readUTF();

				achievementNumber = main.mainLayout.httpConnect.dis.readShort();
				// Entries are appended without clearing listInfo. A second call adds to the old
				// entries, while achievementNumber holds only the latest count.
				for (int i = 0; i < achievementNumber; i++) {
					data = new PageData();
					data.setAchievementIconUrl(main.mainLayout.httpConnect.dis.readUTF());
					System.out.println("page24AchievementIconUrl===>>>"
							+ data.getAchievementIconUrl());
					data.setAchievementName(main.mainLayout.httpConnect.dis.readUTF());
					System.out.println("page24AchievementName===>>>"
							+ data.getAchievementName());
					data.setAchievementGetTime(main.mainLayout.httpConnect.dis.readUTF());
					System.out.println("page24AchievementGetTime===>>>"
							+ data.getAchievementGetTime());
					data.setAchievementHonor(main.mainLayout.httpConnect.dis.readUTF());
					System.out.println("page24AchievementHonor===>>>"
							+ data.getAchievementHonor());
					data.setAchievementIntroduction(main.mainLayout.httpConnect.dis.readUTF());
					System.out.println("page24AchievementIntroduction===>>>"
							+ data.getAchievementIntroduction());
					listInfo.add(data);
				}
				// Set only after every entry has been read. An IOException partway through leaves
				// the entries already added in listInfo and returns false.
				isWrite = true;
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("page24Or26 load data is errer!!");
			}
		}
		return isWrite;
	}

	/**
	 * One achievement: five strings taken from the stream and an icon bitmap filled in later.
	 */
	public class PageData {
		private String achievementIconUrl;
		private String achievementName;
		private String achievementGetTime;
		private String achievementHonor;
		private String achievementIntroduction;
		/**
		 * Stays null until loadingIconImage fetches it. getView shows a placeholder while it is
		 * null.
		 */
		private Bitmap achievementIconImage;

		public void setAchievementIconUrl(String url) {
			achievementIconUrl = url;
		}

		public String getAchievementIconUrl() {
			return achievementIconUrl;
		}

		public void setAchievementName(String Name) {
			achievementName = Name;
		}

		public String getAchievementName() {
			return achievementName;
		}

		public void setAchievementGetTime(String getTime) {
			achievementGetTime = getTime;
		}

		public String getAchievementGetTime() {
			return achievementGetTime;
		}

		public void setAchievementHonor(String Honor) {
			achievementHonor = Honor;
		}

		public String getAchievementHonor() {
			return achievementHonor;
		}

		public void setAchievementIntroduction(String introduction) {
			achievementIntroduction = introduction;
		}

		public String getAchievementIntroduction() {
			return achievementIntroduction;
		}

		public void setBitMap(Bitmap bm) {
			achievementIconImage = bm;
		}

		public Bitmap getBitMap() {
			return achievementIconImage;
		}
	}
}
