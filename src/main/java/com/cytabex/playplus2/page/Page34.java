/*
 * Shows a scrolling list of games fetched from the server in pages, with an icon and an action
 * button on each row. writeData fills listInfo with the first batch, plus a trailing null
 * placeholder while the server reports more games. getPageLayout then builds the list, and the
 * adapter draws that null position as a loading row. Scrolling to the end starts a worker thread
 * that requests the next page and posts the parsed rows back through changePage. changePage also
 * redraws the list after icon loads and after button-type changes. Each row's button type comes
 * from its package, download URL, the installed packages listed in Library and its free flag.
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
 * Serves as both the list's item-click listener and its scroll listener, so paging and navigation
 * both start from callbacks on this object.
 */
public class Page34 implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private Main main;
	/**
	 * Rows in display order. While more games remain, the last entry is null and stands for the
	 * loading row, so the size is then gameNumber + 1; otherwise it is gameNumber.
	 */
	private List<PageData> listInfo;
	private String titleName;
	/**
	 * Read once from the first response in writeData; the responses for later pages do not update
	 * it.
	 */
	private int gameAllNumber;// 总数量
	/**
	 * Count of data rows loaded, which is also the index of the null loading row that getView
	 * checks. writeData sets it, and after that it is raised only inside the merge posted to
	 * changePage.
	 */
	private short gameNumber;// 逻辑上当前的数量
	/**
	 * 0 is idle, 1 is a load requested and 2 is a request in flight. onScroll starts a fetch only
	 * from 0; the posted merge, or the worker on failure, returns it to 0.
	 */
	private byte moreState;// 加载更多状态
	private MyAdapter adapter;
	// 控件显示
	private ListView listView;

	/**
	 * Cursor for loadingIconImage, which handles one row per call and wraps back to 0 after the
	 * last row.
	 */
	private int loadIconImagePoint;// 从首张图片开始加载

	/**
	 * Scratch reference reused by both parsers while they build each PageData before it is stored.
	 */
	private PageData data;

	/**
	 * Resets the shared request paging to page 1 with 10 items per page. onScroll later derives
	 * the page number from gameNumber and nextItemsNumber.
	 */
	public Page34(Main main) {
		this.main = main;
		listInfo = new ArrayList<PageData>();
		titleName = null;
		loadIconImagePoint = 0;

		moreState = 0;

		main.mainLayout.httpConnect.iPageNum = 1;
		main.mainLayout.httpConnect.nextItemsNumber = 10;
	}

	/**
	 * The adapter wraps this same listInfo object, so adding rows to listInfo and then notifying
	 * the adapter is all that a refresh needs.
	 */
	private void drawList(RelativeLayout rl) {
		adapter = new MyAdapter(main, listInfo);
		listView = new ListView(main);
		listView.setAdapter(adapter);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		listView.setBackgroundColor(0xffc4c4c4);
		// A cache color hint of 0 is transparent, so the list does not paint a solid colour behind
		// its rows while scrolling.
		listView.setCacheColorHint(0);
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

	/**
	 * Sizes the page to fit below the tab bar. i sums the fixed bar heights in design pixels,
	 * adding 71 when the ad is shown, and the total is scaled by getChangeScreenY. Example: with
	 * the ad, scale 1.0, an 800 screen and a 25 status bar, the height is 800 − 268 − 25 = 507.
	 */
	public RelativeLayout getPageLayout(int statusBarHeight) {

		RelativeLayout rl = new RelativeLayout(main);
		int i = 0;
		if (main.mainLayout.showPlayPlusAd) {
			i = 71;
		} else {
			i = 0;
		}
		i += 126 + 71;
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		rlParams.height = main.getScreenHeight()
				- (int) (i * main.getChangeScreenY())
				- statusBarHeight;
		// RelativeLayout applies BELOW only against a sibling, so the view with this id must share
		// the parent this layout is added to.
		rlParams.addRule(RelativeLayout.BELOW, MainLayout.LAB_BAR_ID);
		rl.setLayoutParams(rlParams);
		rl.setBackgroundColor(0xffffffff);
		// The adapter and listView exist only after drawList runs; until then changePage skips the
		// refresh.
		drawList(rl);
		return rl;
	}

	/**
	 * Inflates a fresh view on every getView call and ignores convertView, so no recycled state
	 * carries over between rows.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<PageData> listInfo;

		public MyAdapter(Context context, List<PageData> listInfo) {
			mInflater = LayoutInflater.from(context);
			this.listInfo = listInfo;
		}

		@Override
		public int getCount() {
			// Counts the null placeholder too, which gives the loading row its own position.
			return listInfo.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for the loading-row position.
			return listInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Position gameNumber holds the null placeholder, so it gets the loading view. Every
			// other position has data that drawPage can read.
			if (gameNumber == position) {
				return loadState(convertView);
			} else {
				return drawPage(convertView, position);
			}

		}

		/**
		 * Lays out the loading row with absolute positions: a white strip 60 scaled units high
		 * across the screen, and a 40×40 spinner placed 10 units from the top.
		 */
		private View loadState(View convertView) {
			View convertView1;
			ImageView item4bg;
			ProgressBar myProgressBar;
			// 布局并实例化
			{
				convertView1 = mInflater.inflate(R.layout.loading, null);
				item4bg = (ImageView) convertView1.findViewById(R.id.nullitembg);
				myProgressBar = (ProgressBar) convertView1
						.findViewById(R.id.widget108);
			}
			{
				AbsoluteLayout.LayoutParams alParams = new AbsoluteLayout.LayoutParams(
						main.getScreenWidth(),
						(int) (60 * main.getChangeScreenY()), 0, 0);
				item4bg.setLayoutParams(alParams);
				item4bg.setBackgroundColor(0xffffffff);

				// The spinner's x is (screenWidth − 20·scaleX) halved by the shift. For example, a
				// width of 480 at scale 1.0 gives 230.
				AbsoluteLayout.LayoutParams alParams1 = new AbsoluteLayout.LayoutParams(
						(int) (40 * main.getChangeScreenX()),
						(int) (40 * main.getChangeScreenY()),
						(main.getScreenWidth() - (int) (20 * main
								.getChangeScreenX())) >> 1,
						(int) (10 * main.getChangeScreenY()));
				myProgressBar.setBackgroundResource(R.drawable.playplus_load);
				myProgressBar.setLayoutParams(alParams1);
			}
			return convertView1;
		}

		/**
		 * Builds a data row from playplus_list_type10: an icon, text fields arranged by whether a
		 * play count was sent, and a button. The button's label, colours and touch handling follow
		 * the row's button type.
		 */
		private View drawPage(View convertView, int position) {
			View convertView1;
			LinearLayout llayout;
			TextView[] TView = new TextView[6];
			// 布局并实例化
			{
				convertView1 = mInflater.inflate(R.layout.playplus_list_type10,
						null);
				llayout = (LinearLayout) convertView1
						.findViewById(R.id.itemtype10layout);
			}
			// 总体布局
			{
				LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, (int) (90 * main
								.getChangeScreenY()));
				llayout.setLayoutParams(llParams);
			}

			// 图片
			{
				LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
						(int) (73 * main.getChangeScreenY()),
						(int) (73 * main.getChangeScreenY()));
				llParams.setMargins((int) (15 * main.getChangeScreenX()),
						(int) (8 * main.getChangeScreenY()), 0, 0);

				TView[0] = (TextView) convertView1
						.findViewById(R.id.itemtype10text1);
				// Until loadingIconImage fills in the icon, the row shows a placeholder background
				// instead.
				if (listInfo.get(position).getGameIcon() == null) {
					TView[0].setBackgroundResource(R.drawable.playplus_pictureback);
				} else {
					Drawable drawable1 = new BitmapDrawable(listInfo.get(
							position).getGameIcon());
					TView[0].setBackgroundDrawable(drawable1);
				}

				TView[0].setLayoutParams(llParams);
			}

			// 判断是有人玩
			String gameIsUserNumber = listInfo.get(position)
					.getGameIsUserNumber();
			// With a play count, the name, the count and the type/size line each take 30-unit
			// lines. Without one, the count line is dropped and the other lines use 45 units, with
			// the type in the text8 view and the size in text9.
			if (!gameIsUserNumber.equals("")) {
				// 名字
				{
					LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
							(int) (239 * main.getChangeScreenX()),
							(int) (30 * main.getChangeScreenY()));
					llParams.setMargins(
							(int) (12 * main.getChangeScreenX()), 0, 0, 0);

					TView[1] = (TextView) convertView1
							.findViewById(R.id.itemtype10text2);
					TView[1].setTextColor(0xff26418e);
					// The base size of 24 is divided by main.density when main.isMetrics is set,
					// then scaled by getChangeScreenY. For example, density 1.5 at scale 1.0 gives
					// 16.
					TView[1].setTextSize((main.isMetrics ? 24 / main.density
							: 24) * main.getChangeScreenY());
					TView[1].setText(listInfo.get(position).getGameName());
					TView[1].setPadding((int) (11 * main.getChangeScreenX()),
							0, 0, 0);
					TView[1].setSingleLine();
					TView[1].setEllipsize(TextUtils.TruncateAt.END);
					TView[1].setGravity(Gravity.CENTER_VERTICAL);

					TView[1].setLayoutParams(llParams);
				}

				// 有人玩
				{
					LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
							(int) (239 * main.getChangeScreenX()),
							(int) (30 * main.getChangeScreenY()));
					llParams.setMargins(
							(int) (12 * main.getChangeScreenX()), 0, 0, 0);

					TView[2] = (TextView) convertView1
							.findViewById(R.id.itemtype10text8);
					TView[2].setTextColor(Color.rgb(90, 90, 90));
					TView[2].setTextSize((main.isMetrics ? 20 / main.density
							: 20) * main.getChangeScreenY());
					TView[2].setText(gameIsUserNumber + "人玩过");
					TView[2].setPadding(
							(int) (11 * main.getChangeScreenX()),
							(int) (6 * main.getChangeScreenY()), 0, 0);
					TView[2].setSingleLine();
					TView[2].setEllipsize(TextUtils.TruncateAt.END);
					TView[2].setGravity(Gravity.CENTER_VERTICAL);

					TView[2].setLayoutParams(llParams);
				}

				// 游戏类型
				{
					LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
							(int) (128 * main.getChangeScreenX()),
							(int) (30 * main.getChangeScreenY()));
					llParams.setMargins(
							(int) (12 * main.getChangeScreenX()), 0, 0, 0);

					TView[3] = (TextView) convertView1
							.findViewById(R.id.itemtype10text5);
					TView[3].setTextColor(Color.rgb(120, 120, 120));
					TView[3].setTextSize((main.isMetrics ? 18 / main.density
							: 18) * main.getChangeScreenY());
					TView[3].setText(listInfo.get(position).getGameType());
					TView[3].setPadding((int) (11 * main.getChangeScreenX()),
							0, 0, 0);
					TView[3].setSingleLine();
					TView[3].setEllipsize(TextUtils.TruncateAt.END);
					TView[3].setGravity(Gravity.CENTER_VERTICAL);

					TView[3].setLayoutParams(llParams);
				}

				// 大小
				{
					LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
							(int) (90 * main.getChangeScreenX()),
							(int) (30 * main.getChangeScreenY()));
					llParams.setMargins(0, 0, 0, 0);

					TView[4] = (TextView) convertView1
							.findViewById(R.id.itemtype10text6);
					TView[4].setTextColor(Color.rgb(120, 120, 120));
					TView[4].setTextSize((main.isMetrics ? 18 / main.density
							: 18) * main.getChangeScreenY());
					TView[4].setText(listInfo.get(position).getGameSize());
					TView[4].setPadding(0, 0, 0, 0);
					TView[4].setSingleLine();
					TView[4].setEllipsize(TextUtils.TruncateAt.END);
					TView[4].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

					TView[4].setLayoutParams(llParams);
				}
			} else {
				// 名字
				{
					LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
							(int) (239 * main.getChangeScreenX()),
							(int) (45 * main.getChangeScreenY()));
					llParams.setMargins(
							(int) (12 * main.getChangeScreenX()), 0, 0, 0);

					TView[1] = (TextView) convertView1
							.findViewById(R.id.itemtype10text2);
					TView[1].setTextColor(0xff26418e);
					TView[1].setTextSize((main.isMetrics ? 24 / main.density
							: 24) * main.getChangeScreenY());
					TView[1].setText(listInfo.get(position).getGameName());
					TView[1].setPadding(
							(int) (11 * main.getChangeScreenX()),
							(int) (6 * main.getChangeScreenY()), 0, 0);
					TView[1].setSingleLine();
					TView[1].setEllipsize(TextUtils.TruncateAt.END);
					TView[1].setGravity(Gravity.CENTER_VERTICAL);

					TView[1].setLayoutParams(llParams);
				}

				// 游戏类型
				{
					LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
							(int) (128 * main.getChangeScreenX()),
							(int) (45 * main.getChangeScreenY()));
					llParams.setMargins(
							(int) (12 * main.getChangeScreenX()), 0, 0, 0);

					TView[3] = (TextView) convertView1
							.findViewById(R.id.itemtype10text8);
					TView[3].setTextColor(Color.rgb(120, 120, 120));
					TView[3].setTextSize((main.isMetrics ? 18 / main.density
							: 18) * main.getChangeScreenY());
					TView[3].setText(listInfo.get(position).getGameType());
					TView[3].setPadding((int) (11 * main.getChangeScreenX()),
							0, 0, 0);
					TView[3].setSingleLine();
					TView[3].setEllipsize(TextUtils.TruncateAt.END);
					TView[3].setGravity(Gravity.CENTER_VERTICAL);

					TView[3].setLayoutParams(llParams);
				}

				// 大小
				{
					LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
							(int) (90 * main.getChangeScreenX()),
							(int) (45 * main.getChangeScreenY()));
					llParams.setMargins(0, 0, 0, 0);

					TView[4] = (TextView) convertView1
							.findViewById(R.id.itemtype10text9);
					TView[4].setTextColor(Color.rgb(120, 120, 120));
					TView[4].setTextSize((main.isMetrics ? 18 / main.density
							: 18) * main.getChangeScreenY());
					TView[4].setText(listInfo.get(position).getGameSize());
					TView[4].setPadding(0, 0, 0, 0);
					TView[4].setSingleLine();
					TView[4].setEllipsize(TextUtils.TruncateAt.END);
					TView[4].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

					TView[4].setLayoutParams(llParams);
				}
			}

			// 购买按钮
			{
				LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
						(int) (110 * main.getChangeScreenX()),
						(int) (40 * main.getChangeScreenY()));
				llParams.setMargins(
						(int) (14 * main.getChangeScreenX()),
						(int) (25 * main.getChangeScreenX()), 0, 0);

				TView[5] = (TextView) convertView1
						.findViewById(R.id.itemtype10text11);
				TView[5].setTextColor(0xffffffff);
				TView[5].setTextSize((main.isMetrics ? 22 / main.density : 22)
						* main.getChangeScreenY());
				// The size text is only a fallback label. The checks below replace it for types 0
				// to 5, so only an unset type of −1 keeps it.
				TView[5].setText(listInfo.get(position).getGameSize());
				TView[5].setPadding(0, 0, 0, 0);
				TView[5].setSingleLine();
				TView[5].setEllipsize(TextUtils.TruncateAt.END);
				TView[5].setGravity(Gravity.CENTER);

				TView[5].setLayoutParams(llParams);
			}

			// 按钮内容设置1：已安装、免费下载、下载、更新
			if (listInfo.get(position).getGameButtomType() == 0) {
				TView[5].setText("已安装");
			} else if (listInfo.get(position).getGameButtomType() == 1) {
				TView[5].setText("免费下载");
			} else if (listInfo.get(position).getGameButtomType() == 2) {
				TView[5].setText("下载");
			} else if (listInfo.get(position).getGameButtomType() == 3) {
				TView[5].setText("更新");
			} else if (listInfo.get(position).getGameButtomType() == 4) {
				TView[5].setText("测试中...");
			} else if (listInfo.get(position).getGameButtomType() == 5) {
				TView[5].setText("暂无下载");
			}

			// 按钮内容设置2
			if (listInfo.get(position).getGameButtomType() == 1
					|| listInfo.get(position).getGameButtomType() == 2
					|| listInfo.get(position).getGameButtomType() == 3) {
				// Types 1 to 3 are the actionable ones and get white text on the key background.
				// The other types get black text and no button background.
				TView[5].setTextColor(0xffffffff);
			} else {
				TView[5].setTextColor(0xff000000);
			}

			// 按钮内容设置3
			if (listInfo.get(position).getGameButtomType() == 1
					|| listInfo.get(position).getGameButtomType() == 2
					|| listInfo.get(position).getGameButtomType() == 3) {
				TView[5].setBackgroundResource(R.drawable.playplus_key1_2);
			}

			TView[5].setSingleLine();
			// The id stores position + 1, and the touch listener recovers its row as getId() − 1,
			// reading listInfo at touch time.
			TView[5].setId(position + 1);
			if (listInfo.get(position).getGameButtomType() == 1
					|| listInfo.get(position).getGameButtomType() == 2
					|| listInfo.get(position).getGameButtomType() == 3) {
				// Only actionable types get a listener. It shows the pressed image on down,
				// restores the normal image on up or cancel, and opens the download target on up.
				// Returning true consumes these events.
				TView[5].setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							v.setBackgroundResource(R.drawable.playplus_key1_2down);
							return true;
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							v.setBackgroundResource(R.drawable.playplus_key1_2);
							String downloadurl = listInfo.get(v.getId() - 1).getGameDownLoadUrl();
							System.out.println("downloadurl===========================>>>>>"+downloadurl);
							// A target whose lowercase form contains the checked keyword and has
							// no "://" is treated as a package name and sent through the
							// APP_PACKAGENAME extra. Any other target is parsed as a URI and
							// opened with ACTION_VIEW in a new task.
							if(downloadurl.toLowerCase().indexOf("playplus")!=-1&&(downloadurl.indexOf("://")==-1)){
								 //如果参数中有“：//”就直接显示html，不从华为打开
								String action = "com.huawei.appmarket.intent.action.AppDetail";
								Intent intent = new Intent();
								intent.putExtra("APP_PACKAGENAME",listInfo.get(
										v.getId() - 1).getGameDownLoadUrl());
								intent.setAction(action);
								main.startActivity(intent);
							}else{
							Intent i=new Intent("android.intent.action.VIEW");    
						        i.addCategory("android.intent.category.DEFAULT");
						        i.setData(Uri.parse(listInfo.get(
										v.getId() - 1).getGameDownLoadUrl()));
						        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						        main.startActivity(i);
							}
							return true;
						} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
							v.setBackgroundResource(R.drawable.playplus_key1_2);
							return true;
						} else {
							return false;
						}
					}
				});
			}

			// Odd positions get the second background and even positions the first, which
			// alternates the row shading.
			if (position % 2 == 1) {
				convertView1
						.setBackgroundResource(R.drawable.list_item_select_color2);
			} else {
				convertView1
						.setBackgroundResource(R.drawable.list_item_select_color1);
			}
			return convertView1;
		}
	}

	/**
	 * Uses the default constructor, so it is bound to the Looper of the thread that constructs
	 * Page34. Posted Runnables run on that thread too, and any message simply redraws the list.
	 */
	public final Handler changePage = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the last visible position reaches the end of the list, that is, when the
		// loading row is on screen.
		if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
			if (moreState == 0 && gameNumber < gameAllNumber) {
				moreState = 1;
			}
		}

		// Moving to 2 before the thread starts keeps later scroll callbacks from launching a
		// second fetch for the same page.
		if (moreState == 1) {
			moreState = 2;
			Thread thread = new Thread(new Runnable() {
				public void run() {
					// The next page is the row count divided by the page size, plus one. For
					// example, 10 rows at 10 per page request page 2, and 25 rows would request
					// page 3.
					main.mainLayout.httpConnect.iPageNum = gameNumber
							/ main.mainLayout.httpConnect.nextItemsNumber + 1;

					if (main.mainLayout.httpConnect.sendUrl(
							ExternalMethods.subUrl,
							main.mainLayout.httpConnect.CMD_ALL_GAME_MORE,
							1)) {
						try {
							// The total leads the response and is read here only to reach the row
							// count; gameAllNumber keeps the value set in writeData.
							main.mainLayout.httpConnect.dis.readInt();
							final short number = main.mainLayout.httpConnect.dis
									.readShort();
							System.out.println("number===>>>" + number);
							// The rows are read here and handed to the list's thread whole.
							final List<PageData> rows = new ArrayList<PageData>();
							// Runs number times. Each row is eleven UTF strings read in the same
							// order that writeData reads them.
							for (int i = gameNumber; i < gameNumber + number; i++) {
								data = new PageData();
								data.setGameCode(main.mainLayout.httpConnect.dis
										.readUTF());
								System.out.println("page33GameCode===>>>"
										+ data.getGameCode());
								data.setIconUrl(main.mainLayout.httpConnect.dis
										.readUTF());
								System.out.println("page33GameIconUrl===>>>"
										+ data.getIconUrl());
								data.setGameName(main.mainLayout.httpConnect.dis
										.readUTF());
								System.out.println("page33GameName===>>>"
										+ data.getGameName());
								data.setGameType(main.mainLayout.httpConnect.dis
										.readUTF());
								System.out.println("page33GameType===>>>"
										+ data.getGameType());
								data.setGameSize(main.mainLayout.httpConnect.dis
										.readUTF());
								System.out.println("page33GameSize===>>>"
										+ data.getGameSize());
								data.setGameIsUserNumber(main.mainLayout.httpConnect.dis
										.readUTF());
								System.out.println("page33GameActionId===>>>"
										+ data.getGameIsUserNumber());
								data.setGamePackage(main.mainLayout.httpConnect.dis
										.readUTF());
								System.out.println("page33GamePackage===>>>"
										+ data.getGamePackage());
								data.setGameFree(main.mainLayout.httpConnect.dis
										.readUTF());
								System.out.println("page33GameFree===>>>"
										+ data.getGameFree());
								data.setGameDownLoadUrl(main.mainLayout.httpConnect.dis
										.readUTF());
								System.out
										.println("page33GameDownLoadUrl===>>>"
												+ data.getGameDownLoadUrl());
								data.setGameVersionID(main.mainLayout.httpConnect.dis
										.readUTF());
								System.out.println("page33GameVersionID===>>>"
										+ data.getGameVersionID());
								data.setGameActivity(main.mainLayout.httpConnect.dis
										.readUTF());
								System.out.println("page33GameActivity===>>>"
										+ data.getGameActivity());

								// Button rule: a package containing "test" gives 4, and an empty
								// download URL gives 5. Otherwise, a package found in
								// Library.strPackageName gives 0, or 3 when Library.isNewerVersion
								// holds for this version against the listed one. An unlisted
								// package gives 1 if gameFree is "0", else 2.
								data.setGameButtomType((byte) -1);// 按钮内容初始化

								if (data.getGamePackage().indexOf("test") != -1) {
									data.setGameButtomType((byte) 4);
								} else if (!data.getGameDownLoadUrl().equals("")) {
									for (int j = 0; j < Library.strPackageName.length; j++) {
										if (data.getGamePackage().equals(
												Library.strPackageName[j])) {
											data.setGameButtomType((byte) 0);
											if (Library.isNewerVersion(data
													.getGameVersionID(),
													Library.versionName[j])) {
												data.setGameButtomType((byte) 3);
											}
											break;
										}
									}
									if (data.getGameButtomType() == -1) {
										if (data.getGameFree().equals("0")) {
											data.setGameButtomType((byte) 1);
										} else {
											data.setGameButtomType((byte) 2);
										}
									}
								} else {
									data.setGameButtomType((byte) 5);
								}

								rows.add(data);
							}
							changePage.post(new Runnable() {
								public void run() {
									// Drops the trailing null, so new rows continue from
									// gameNumber, and puts the null loading row back only while
									// more games remain.
									listInfo.remove(listInfo.size() - 1);
									listInfo.addAll(rows);
									// gameNumber rises in the same posted step as the list change,
									// so getView's placeholder index always matches listInfo.
									gameNumber += number;
									if (gameNumber < gameAllNumber) {
										listInfo.add(null);
									}
									moreState = 0;
									changePage.sendEmptyMessage(0);
								}
							});
							// Returning here skips the reset below; the posted merge resets
							// moreState instead.
							return;
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Reached on a failed request and on a read error, which leave the list as it
					// was. A later scroll can therefore retry.
					moreState = 0;
				}
			});
			thread.start();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 加载中的行没有数据
		if (listInfo.get(position) == null) {
			return;
		}
		// Records this page as the one to return to, and passes the chosen game code through
		// httpConnect before switching to page 35.
		main.mainLayout.beforePageNumber = main.mainLayout.pageNumber;
		main.mainLayout.httpConnect.otherGameCode = listInfo.get(position)
				.getGameCode();
		main.mainLayout.gotoPage("35");
	}

	public String getTitleName() {
		// This class sets titleName only to null, in its constructor.
		return titleName;
	}

	/**
	 * Handles at most one row per call and moves the cursor past it. An icon is loaded only for a
	 * data row without one whose URL is non-empty and lacks "null". Past the end, the cursor
	 * resets to 0 so that repeated calls keep sweeping the list. While a page fetch is pending,
	 * nothing happens and the cursor stays put.
	 */
	public void loadingIconImage() {
		if (moreState == 0) {
			if (loadIconImagePoint < listInfo.size()) {
				if (listInfo.get(loadIconImagePoint) != null) {
					if (listInfo.get(loadIconImagePoint).getGameIcon() == null) {
						if (listInfo.get(loadIconImagePoint).getIconUrl() != null) {
							if (listInfo.get(loadIconImagePoint).getIconUrl()
									.indexOf("null") == -1
									&& !listInfo.get(loadIconImagePoint)
											.getIconUrl().equals("")) {
								// If getImageForSD returns null, the icon stays unset, so the next
								// sweep tries that row again.
								listInfo.get(loadIconImagePoint).setGameIcon(
										getImageForSD(loadIconImagePoint));
								changePage.sendEmptyMessage(0);
							}
						}
					}
				}
				loadIconImagePoint++;
			} else {
				loadIconImagePoint = 0;
			}
		}
	}

	/**
	 * Makes the first page request on the caller's thread and appends straight to listInfo,
	 * without posting to changePage. The response is an int total, a short count, then that many
	 * rows of eleven UTF strings. Returns false on a failed request or a broken stream; rows
	 * parsed before an IOException stay in listInfo.
	 */
	public boolean writeData(String page) {
		if (main.mainLayout.httpConnect.sendUrl(ExternalMethods.subUrl,
				main.mainLayout.httpConnect.CMD_ALL_GAME_MORE,
				1)) {
			try {
				gameAllNumber = main.mainLayout.httpConnect.dis.readInt();
				System.out.println("page33GameAllNumber===>>>" + gameAllNumber);
				// gameNumber takes the batch size at once and also serves as the loop bound.
				gameNumber = main.mainLayout.httpConnect.dis.readShort();
				System.out.println("page33GameNumber===>>>" + gameNumber);
				for (int i = 0; i < gameNumber; i++) {
					data = new PageData();
					data.setGameCode(main.mainLayout.httpConnect.dis.readUTF());
					System.out.println("page33GameCode===>>>"
							+ data.getGameCode());
					data.setIconUrl(main.mainLayout.httpConnect.dis.readUTF());
					System.out.println("page33GameIconUrl===>>>"
							+ data.getIconUrl());
					data.setGameName(main.mainLayout.httpConnect.dis.readUTF());
					System.out.println("page33GameName===>>>"
							+ data.getGameName());
					data.setGameType(main.mainLayout.httpConnect.dis.readUTF());
					System.out.println("page33GameType===>>>"
							+ data.getGameType());
					data.setGameSize(main.mainLayout.httpConnect.dis.readUTF());
					System.out.println("page33GameSize===>>>"
							+ data.getGameSize());
					data.setGameIsUserNumber(main.mainLayout.httpConnect.dis
							.readUTF());
					System.out.println("page33GameActionId===>>>"
							+ data.getGameIsUserNumber());
					data.setGamePackage(main.mainLayout.httpConnect.dis
							.readUTF());
					System.out.println("page33GamePackage===>>>"
							+ data.getGamePackage());
					data.setGameFree(main.mainLayout.httpConnect.dis.readUTF());
					System.out.println("page33GameFree===>>>"
							+ data.getGameFree());
					data.setGameDownLoadUrl(main.mainLayout.httpConnect.dis
							.readUTF());
					System.out.println("page33GameDownLoadUrl===>>>"
							+ data.getGameDownLoadUrl());
					data.setGameVersionID(main.mainLayout.httpConnect.dis
							.readUTF());
					System.out.println("page33GameVersionID===>>>"
							+ data.getGameVersionID());
					data.setGameActivity(main.mainLayout.httpConnect.dis
							.readUTF());
					System.out.println("page33GameActivity===>>>"
							+ data.getGameActivity());

					// This is the same button rule as in the onScroll loader and in
					// flashButtomView; a change to it must be made in all three places.
					data.setGameButtomType((byte) -1);// 按钮内容初始化

					if (data.getGamePackage().indexOf("test") != -1) {
						data.setGameButtomType((byte) 4);
					} else if (!data.getGameDownLoadUrl().equals("")) {
						for (int j = 0; j < Library.strPackageName.length; j++) {
							if (data.getGamePackage().equals(
									Library.strPackageName[j])) {
								data.setGameButtomType((byte) 0);
								if (Library.isNewerVersion(data.getGameVersionID(),
										Library.versionName[j])) {
									data.setGameButtomType((byte) 3);
								}
								break;
							}
						}
						if (data.getGameButtomType() == -1) {
							if (data.getGameFree().equals("0")) {
								data.setGameButtomType((byte) 1);
							} else {
								data.setGameButtomType((byte) 2);
							}
						}
					} else {
						data.setGameButtomType((byte) 5);
					}

					listInfo.add(data);
				}
				// The null placeholder is added only when the server reports more games than this
				// batch contained.
				if (gameNumber < gameAllNumber) {
					listInfo.add(null);
				}
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("page33 load data is errer!!");
				return false;
			}
		}
		return false;
	}

	/**
	 * Returns the icon for row id, preferring a cached PNG named by game code in the icon folder
	 * on external storage. The icon is downloaded without caching when storage isn't mounted, when
	 * the path falls outside the folder, or when Library.isAvaiableSpace(100) is false. A missing
	 * file is downloaded and then saved.
	 */
	public Bitmap getImageForSD(int id) {
		Bitmap bmp = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = Environment.getExternalStorageDirectory();
			String sdPath = file.getAbsolutePath();
			String picPath = sdPath + "/playplusGameIconImage/"
					+ listInfo.get(id).getGameCode() + ".png";
			File f = new File(sdPath + "/playplusGameIconImage/");
			if (!f.exists()) {
				f.mkdir();
			}
			File picFile = new File(picPath);
			// A game code containing segments such as "../" could resolve outside the icon folder.
			// Such icons are fetched but never written to disk.
			if (!isInsideFolder(f, picFile)) {
				bmp = main.mainLayout.httpConnect.getUrlImage(
						listInfo.get(id).getIconUrl(), 0, 0);
			} else if (!picFile.exists()) {
				if (Library.isAvaiableSpace(100)) {
					try {
						bmp = main.mainLayout.httpConnect.getUrlImage(
								listInfo.get(id).getIconUrl(), 0, 0);
						if (bmp != null) {
							FileOutputStream out = new FileOutputStream(sdPath
									+ "/playplusGameIconImage/"
									+ listInfo.get(id).getGameCode() + ".png");
							// PNG is lossless, so compress ignores the quality value of 80.
							bmp.compress(Bitmap.CompressFormat.PNG, 80, out);
							out.flush();
							out.close();
						}
					} catch (Exception e) {
						// On any error while downloading or saving, the icon is downloaded once
						// more and that result is returned without caching.
						e.printStackTrace();
						bmp = main.mainLayout.httpConnect.getUrlImage(
								listInfo.get(id).getIconUrl(), 0, 0);
					}
				} else {
					bmp = main.mainLayout.httpConnect.getUrlImage(
							listInfo.get(id).getIconUrl(), 0, 0);
				}
			} else {
				// The cached file exists, so it is decoded directly and no network request is
				// made.
				bmp = BitmapFactory.decodeFile(picPath);
			}
		} else {
			bmp = main.mainLayout.httpConnect.getUrlImage(listInfo.get(id)
					.getIconUrl(), 0, 0);
		}
		return bmp;
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. The appended separator
	 * stops a sibling folder whose name only starts with the same text from matching. An
	 * IOException counts as outside, which sends the caller to the uncached download.
	 */
	private boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	// 刷新按钮内容
	public void flashButtomView() {
		// Reapplies the button rule to every data row, skipping the null placeholder, and then
		// redraws the list once at the end.
		for (int i = 0; i < listInfo.size(); i++) {
			System.out.println("============================>>>" + i);
			if (listInfo.get(i) != null) {
				listInfo.get(i).setGameButtomType((byte) -1);
				if (listInfo.get(i).getGamePackage().indexOf("test") != -1) {
					listInfo.get(i).setGameButtomType((byte) 4);
				} else if (!listInfo.get(i).getGameDownLoadUrl().equals("")) {
					for (int j = 0; j < Library.strPackageName.length; j++) {
						if (listInfo.get(i).getGamePackage()
								.equals(Library.strPackageName[j])) {
							listInfo.get(i).setGameButtomType((byte) 0);
							if (Library.isNewerVersion(listInfo.get(i)
									.getGameVersionID(), Library.versionName[j])) {
								listInfo.get(i).setGameButtomType((byte) 3);
							}
							break;
						}
					}
					if (listInfo.get(i).getGameButtomType() == -1) {
						if (listInfo.get(i).getGameFree().equals("0")) {
							listInfo.get(i).setGameButtomType((byte) 1);
						} else {
							listInfo.get(i).setGameButtomType((byte) 2);
						}
					}
				} else {
					listInfo.get(i).setGameButtomType((byte) 5);
				}
			}
		}
		changePage.sendEmptyMessage(0);
	}

	/**
	 * Holds one row: the eleven strings read from the server in declaration order, plus the icon
	 * loaded later and the computed button type.
	 */
	public class PageData {
		private String gameCode;// 游戏代码
		private String gameIconUrl;// 游戏图标地址
		private String gameName;// 游戏名称
		private String gameType;// 游戏类型
		private String gameSize;// 游戏大小
		private String gameIsUserNumber;// 游戏有多少人玩
		private String gamePackage;// 游戏包名
		private String gameFree;// 游戏是否收费
		private String gameDownLoadUrl;// 游戏下载地址
		private String gameVersionID;// 游戏版本号
		private String gameActivity;// 游戏主类名
		// 内存数据
		private Bitmap gameIcon;// 图标
		// 以下是button的特性
		private byte gameButtomType;// 按钮类型 0:已安装 1:免费下载 2:下载购买 3:更新 4:测试中
									// 5:暂无下载(URL为空)

		// 游戏代码
		public void setGameCode(String code) {
			gameCode = code;
		}

		public String getGameCode() {
			return gameCode;
		}

		// 游戏图标地址
		public void setIconUrl(String url) {
			gameIconUrl = url;
		}

		public String getIconUrl() {
			return gameIconUrl;
		}

		// 游戏名称
		public void setGameName(String name) {
			gameName = name;
		}

		public String getGameName() {
			return gameName;
		}

		// 游戏类型
		public void setGameType(String type) {
			gameType = type;
		}

		public String getGameType() {
			return gameType;
		}

		// 游戏大小
		public void setGameSize(String size) {
			gameSize = size;
		}

		public String getGameSize() {
			return gameSize;
		}

		// 多少人玩
		public void setGameIsUserNumber(String num) {
			gameIsUserNumber = num;
		}

		public String getGameIsUserNumber() {
			return gameIsUserNumber;
		}

		// 游戏包名
		public void setGamePackage(String pack) {
			gamePackage = pack;
		}

		public String getGamePackage() {
			return gamePackage;
		}

		// 游戏是否免费
		public void setGameFree(String free) {
			gameFree = free;
		}

		public String getGameFree() {
			return gameFree;
		}

		// 游戏下载地址
		public void setGameDownLoadUrl(String downLoadUrl) {
			gameDownLoadUrl = downLoadUrl;
		}

		public String getGameDownLoadUrl() {
			return gameDownLoadUrl;
		}

		// 游戏版本号
		public void setGameVersionID(String versionId) {
			gameVersionID = versionId;
		}

		public String getGameVersionID() {
			return gameVersionID;
		}

		// 游戏主类名
		public void setGameActivity(String activity) {
			gameActivity = activity;
		}

		public String getGameActivity() {
			return gameActivity;
		}

		// 游戏按钮内容
		public void setGameButtomType(byte type) {
			// −1 marks the type as unset while the rule runs; if it stays −1, drawPage keeps the
			// size text as the button label.
			gameButtomType = type;
		}

		public byte getGameButtomType() {
			return gameButtomType;
		}

		// 设置图标
		public void setGameIcon(Bitmap bm) {
			// loadingIconImage writes this value and drawPage reads it, showing a placeholder
			// while it is null.
			gameIcon = bm;
		}

		public Bitmap getGameIcon() {
			return gameIcon;
		}
	}
}
