/*
 * Shows a list of challenges fetched from the server in one of two modes picked by pageNum: "27"
 * lists open challenges with an accept button and loads more pages as the user scrolls, while "28"
 * lists the user's own challenges with a cancel button. writeData must run before getPageLayout,
 * because it fills listInfo and sets challengeNumber, which decides whether the layout gets a
 * ListView or an empty-state message. listInfo is shared by reference with MyAdapter. Background
 * threads read the server stream through main.mainLayout.httpConnect and hand list changes to the
 * changePage handler, which refreshes the adapter.
 */
package com.cytabex.playplus2.page;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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
import com.cytabex.playplus2.HttpConnect;
import com.cytabex.playplus2.Main;
import com.cytabex.playplus2.MainLayout;
import com.cytabex.playplus2.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Page27To28 implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private Main main;
	/**
	 * Number of real rows in listInfo. On page 27 it is also the index of the trailing loading
	 * slot. It is a short because the server sends the count as one.
	 */
	private short challengeNumber;
	private MyAdapter adapter;
	private String pageNum;
	private List<PageData> listInfo;
	/**
	 * Scratch row reused by the parsing loops in writeData and onScroll; each row added to the
	 * list is a fresh instance.
	 */
	private PageData data;
	private ListView listView;
	/**
	 * Total number of challenges the server reports for page 27; it stays 0 on page 28, where no
	 * total is read.
	 */
	private int challengeAllNumber;
	/**
	 * Paging state for page 27: 0 idle, 1 a fetch is due, 2 a fetch is running. It keeps onScroll
	 * from starting a second thread while one is in flight.
	 */
	private byte page27MoreState;

	public Page27To28(Main main, String pageNum) {
		this.main = main;
		listInfo = new ArrayList<PageData>();
		this.pageNum = pageNum;
		page27MoreState = 0;
		// Resets the paging fields of the shared connection; nextItemsNumber is the page size that
		// onScroll divides by to pick the next page number.
		main.mainLayout.httpConnect.iPageNum = 0;
		main.mainLayout.httpConnect.nextItemsNumber = 10;
	}

	/**
	 * Builds the ListView over listInfo and registers this page for item clicks and scrolls. It is
	 * called only when challengeNumber is non-zero, so adapter stays null otherwise.
	 */
	private void drawList(RelativeLayout rl) {
		adapter = new MyAdapter(main, listInfo);
		listView = new ListView(main);

		listView.setAdapter(adapter);

		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		listView.setBackgroundColor(0xFFC4C4C4);
		// A cache color hint of 0 keeps the grey list background from being drawn black while the
		// list scrolls.
		listView.setCacheColorHint(0);
		listView.setFadingEdgeLength(0);
		listView.setPadding(0, 0, 0, 0);

		listView.setDivider(new ColorDrawable(0xFF888888));
		listView.setDividerHeight(1);

		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setFastScrollEnabled(true);
		listView.setFocusable(true);

		rl.addView(listView, lp1);
	}

	/** 初始化容器 */
	public RelativeLayout getPageLayout(int statusBarHeight) {
		RelativeLayout rl = new RelativeLayout(main);
		int i = 0;
		// The height subtracts 197 scaled design units, or 268 when the ad is shown, plus the
		// status bar. For example, with no ad, a scale of 1.0, an 800 px screen and a 25 px status
		// bar, the height is 800 - 197 - 25 = 578.
		if (main.mainLayout.showPlayPlusAd) {
			i = 71;
		}
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				main.getScreenHeight()
						- (int) ((i + 126 + 67 + 4) * main.getChangeScreenY())
						- statusBarHeight);
		rlParams.addRule(RelativeLayout.BELOW, MainLayout.LAB_BAR_ID);
		rl.setLayoutParams(rlParams);
		rl.setBackgroundColor(0xFFFFFFFF);
		// challengeNumber comes from writeData, so that call must come first; with no rows only
		// the message is shown and no adapter is created.
		if (challengeNumber == 0) {
			noItems(rl);
		} else {
			drawList(rl);
		}
		return rl;
	}

	/**
	 * 没有挑战时,显示没有相关的内容
	 * 
	 * @param rl
	 */
	public void noItems(RelativeLayout rl) {
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		TextView noItems = new TextView(main);
		noItems.setTextColor(0xFF000000);
		// Text size is 26 design units, divided by the density when isMetrics is set and then
		// scaled by Y; for example, density 1.5 at scale 1.0 gives about 17.3.
		float textSize = 26f;
		if (main.isMetrics) {
			textSize /= main.density;
		}
		noItems.setTextSize(main.getChangeScreenY() * textSize);
		noItems.setText("暂时没有相关的内容");
		noItems.setGravity(Gravity.CENTER);
		noItems.setLayoutParams(rlParams);
		rl.addView(noItems);
	}

	/**
	 * Holds the same list object as the outer page, so rows added or removed there appear after
	 * notifyDataSetChanged.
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
			// On page 27, rows 0 to challengeNumber-1 hold data and the slot at challengeNumber is
			// the null placeholder appended while more remain, so that slot gets the loading view
			// instead of a row.
			if (pageNum.equals("27")) {
				if (challengeNumber == position) {
					convertView = loadState(convertView);
				} else {
					convertView = drawPage(position, convertView);
				}
			} else {
				convertView = drawPage(position, convertView);
			}
			return convertView;
		}

		/**
		 * Inflates a fresh row on every call, never reusing convertView, and fills five text
		 * views: name, score, game mode, bet and the action button.
		 */
		private View drawPage(final int position, View convertView) {
			convertView = mInflater.inflate(
					R.layout.playplus_list_type7, null);
			LinearLayout llayout = (LinearLayout) convertView
					.findViewById(R.id.itemtype7layout);
			LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					(int) (90 * main.getChangeScreenY()));
			llayout.setLayoutParams(llParams);

			TextView TView[] = new TextView[5];

			llParams = new LinearLayout.LayoutParams(
					(int) (254 * main.getChangeScreenX()),
					(int) (45 * main.getChangeScreenY()));
			TView[0] = (TextView) convertView.findViewById(R.id.itemtype7text1);
			TView[0].setTextColor(0xFF000000);
			float textSize = 22f;
			if (main.isMetrics) {
				textSize /= main.density;
			}
			TView[0].setTextSize(main.getChangeScreenY() * textSize);
			TView[0].setText(listInfo.get(position).getChallengeUesrName());
			TView[0].setPadding((int) (22 * main.getChangeScreenX()),
					(int) (6 * main.getChangeScreenY()), 0, 0);
			TView[0].setEllipsize(TextUtils.TruncateAt.END);
			TView[0].setGravity(Gravity.CENTER_VERTICAL);
			TView[0].setLayoutParams(llParams);
			
			llParams = new LinearLayout.LayoutParams(
					(int) (254 * main.getChangeScreenX()),
					(int) (45 * main.getChangeScreenY()));
			TView[1] = (TextView) convertView.findViewById(R.id.itemtype7text2);
			TView[1].setTextColor(0xFF000000);
			textSize = 22f;
			if (main.isMetrics) {
				textSize /= main.density;
			}
			TView[1].setTextSize(main.getChangeScreenY() * textSize);
			TView[1].setText("得分："+listInfo.get(position).getChallengeUesrGetNumber());
			TView[1].setPadding((int) (22 * main.getChangeScreenX()),
					(int) (-6 * main.getChangeScreenY()), 0, 0);
			TView[1].setEllipsize(TextUtils.TruncateAt.END);
			TView[1].setGravity(Gravity.CENTER_VERTICAL);
			TView[1].setLayoutParams(llParams);
			
			llParams = new LinearLayout.LayoutParams(
					(int) (140 * main.getChangeScreenX()),
					(int) (45 * main.getChangeScreenY()));
			TView[2] = (TextView) convertView.findViewById(R.id.itemtype7text4);
			TView[2].setTextColor(0xFF000000);
			textSize = 22f;
			if (main.isMetrics) {
				textSize /= main.density;
			}
			TView[2].setTextSize(main.getChangeScreenY() * textSize);
			TView[2].setText(listInfo.get(position).getChallengeGameModel());
			TView[2].setPadding((int) (22 * main.getChangeScreenX()),
					(int) (6 * main.getChangeScreenY()), 0, 0);
			TView[2].setSingleLine();
			TView[2].setEllipsize(TextUtils.TruncateAt.END);
			TView[2].setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			TView[2].setLayoutParams(llParams);
			
			llParams = new LinearLayout.LayoutParams(
					(int) (140 * main.getChangeScreenX()),
					(int) (45 * main.getChangeScreenY()));
			TView[3] = (TextView) convertView.findViewById(R.id.itemtype7text5);
			TView[3].setTextColor(0xFF000000);
			textSize = 22f;
			if (main.isMetrics) {
				textSize /= main.density;
			}
			TView[3].setTextSize(main.getChangeScreenY() * textSize);
			TView[3].setSingleLine();
			TView[3].setText("下注："+listInfo.get(position).getChallengeUesrDownNumber());
			TView[3].setPadding((int) (22 * main.getChangeScreenX()),
					(int) (-6 * main.getChangeScreenY()), 0, 0);
			TView[3].setEllipsize(TextUtils.TruncateAt.END);
			TView[3].setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			TView[3].setLayoutParams(llParams);
			
			llParams = new LinearLayout.LayoutParams(
					(int) (66 * main.getChangeScreenX()),
					(int) (66 * main.getChangeScreenY()));
			llParams.setMargins((int) (12 * main.getChangeScreenX()),
					(int) (12 * main.getChangeScreenY()), 0, 0);
			TView[4] = (TextView) convertView.findViewById(R.id.itemtype7text7);
			TView[4].setBackgroundResource(R.drawable.playplus_small_key);
			TView[4].setTextColor(0xFFFFFFFF);
			textSize = 20f;
			if (main.isMetrics) {
				textSize /= main.density;
			}
			TView[4].setTextSize(main.getChangeScreenY() * textSize);
			// The button reads accept on page 27 and cancel on page 28, and the touch handler
			// below branches on pageNum in the same way.
			String word = "接受\n挑战";
			if (pageNum.equals("28")) {
				word = "取消\n挑战";
			}
			TView[4].setText(word);
			TView[4].setGravity(Gravity.CENTER);
			TView[4].setLayoutParams(llParams);
			// The row index is stored in the button's id plus one and recovered on release by
			// subtracting one, so row 0 gets id 1.
			TView[4].setId(position + 1);
			TView[4].setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean isAction = false;
					// Returning true on ACTION_DOWN is what makes the view receive the later
					// ACTION_UP or ACTION_CANCEL. Only ACTION_UP starts a request, so a press that
					// ends in a cancel sends nothing.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						isAction = true;
						v.setBackgroundResource(R.drawable.playplus_small_keydown);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						isAction = true;
						v.setBackgroundResource(R.drawable.playplus_small_key);

						// A non-cancelable progress dialog blocks further taps until the network
						// thread dismisses it.
						final Dialog loadDialog = new Dialog(main,
								R.style.dialog);
						loadDialog.setContentView(ExternalMethods
								.initProgressBar());
						loadDialog.setCancelable(false);
						loadDialog.show();
						final int id = v.getId() - 1;
						// The request runs on its own thread because sendUrl and the stream reads
						// block.
						Thread t = new Thread(new Runnable() {

							@Override
							public void run() {
								if (pageNum.equals("28")) {
									main.mainLayout.httpConnect.cancelItemId = listInfo
											.get(id).getChallengeID();
									if (main.mainLayout.httpConnect.sendUrl(
											ExternalMethods.subUrl,
											main.mainLayout.httpConnect.CMD_CANCEL_CHALLENGE,
											1)) {
										// The row is dropped only after the server confirms the
										// cancel, on the handler's thread, where changePage then
										// refreshes the list.
										changePage.post(new Runnable() {
											public void run() {
												listInfo.remove(id);
											}
										});
										ExternalMethods.showPrompt("成功取消了挑战",
												main);

										changePage.sendEmptyMessage(0);
									} else {
										// On failure, the reply stream, when present, carries a
										// UTF message that is shown to the user.
										if (main.mainLayout.httpConnect.dis != null) {
											try {
												ExternalMethods
														.showPrompt(
																main.mainLayout.httpConnect.dis
																		.readUTF(),
																main);
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
									}
								} else {
									ExternalMethods.gameChallengeCode = listInfo
											.get(id).getChallengeID();
									if (main.mainLayout.httpConnect.sendUrl(
											ExternalMethods.subUrl,
											main.mainLayout.httpConnect.CMD_ACCEPT_CHALLENGE, 1)) {
										// After the server accepts, the challenge flag and game
										// mode ID are stored in ExternalMethods, the activity is
										// finished, and challengeListener is asked to open that
										// game mode.
										ExternalMethods
												.setChallengeGame(true);
										ExternalMethods.isChallengeGameModel = listInfo
												.get(id)
												.getChallengeGameModelID();

										main.finish();
										ExternalMethods.challengeListener
												.openGameModel(listInfo
														.get(id)
														.getChallengeGameModelID());
									} else {
										ExternalMethods.showPrompt("接受挑战失败",
												main);
									}
								}
								loadDialog.dismiss();
							}
						});
						t.start();
					} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						isAction = true;
						v.setBackgroundResource(R.drawable.playplus_small_key);
					}
					return isAction;
				}
			});
			// Odd and even rows alternate between two background drawables.
			if (position % 2 == 1) {
				convertView
						.setBackgroundResource(R.drawable.list_item_select_color2);
			} else {
				convertView
						.setBackgroundResource(R.drawable.list_item_select_color1);
			}
			return convertView;
		}
		
		
		
		/**
		 * Builds the loading row for the placeholder slot: a white strip 60 units tall with a 40
		 * by 40 progress bar. The bar's x is (screenWidth - 20 * scaleX) >> 1, so a 480 px screen
		 * at scale 1.0 places it at 230.
		 */
		private View loadState(View convertView) {
			convertView = mInflater.inflate(R.layout.loading, null);

			ImageView item4bg = (ImageView) convertView
					.findViewById(R.id.nullitembg);
			ProgressBar myProgressBar = (ProgressBar) convertView
					.findViewById(R.id.widget108);

			AbsoluteLayout.LayoutParams alParams = new AbsoluteLayout.LayoutParams(
					main.getScreenWidth(),
					(int) (60 * main.getChangeScreenY()), 0, 0);

			item4bg.setLayoutParams(alParams);
			item4bg.setBackgroundColor(0xFFFFFFFF);

			alParams = new AbsoluteLayout.LayoutParams(
					(int) (40 * main.getChangeScreenX()),
					(int) (40 * main
							.getChangeScreenY()),
					(main.getScreenWidth() - (int) (20 * main
							.getChangeScreenX())) >> 1,
					(int) (10 * main.getChangeScreenY()));
			myProgressBar.setBackgroundResource(R.drawable.playplus_load);
			myProgressBar.setLayoutParams(alParams);

			return convertView;
		}
	}

	/**
	 * Clicking a row does nothing; actions come only from each row's button.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only page 27 loads more rows; page 28 shows just what writeData read.
		if (pageNum.equals("27")) {
			// The last row is visible when the first visible index plus the visible count reaches
			// the total. A fetch is queued only when the state is idle and fewer than
			// challengeAllNumber rows are loaded.
			if ((firstVisibleItem + visibleItemCount >= totalItemCount)
					&& page27MoreState == 0
					&& challengeNumber < challengeAllNumber) {
				page27MoreState = 1;
			}
			if (page27MoreState == 1) {
				page27MoreState = 2;
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						// The next page number comes from the rows loaded so far: with 10 rows and
						// a page size of 10 it asks for page 2, and with 20 rows it asks for page
						// 3.
						main.mainLayout.httpConnect.iPageNum = challengeNumber
								/ (main.mainLayout.httpConnect.nextItemsNumber)
								+ 1;
						if (main.mainLayout.httpConnect.sendUrl(
								ExternalMethods.subUrl,
								main.mainLayout.httpConnect.CMD_All_CHALLENGE_MORE, 1)) {
							try {
								// The leading int is read and dropped, then the short gives how
								// many rows follow.
								main.mainLayout.httpConnect.dis.readInt();
								final short number = main.mainLayout.httpConnect.dis
										.readShort();
								System.out.println("number===>>>" + number);
								// The rows are read here and handed to the list's thread whole.
								final List<PageData> rows = new ArrayList<PageData>();
								// Runs number times, reading six UTF strings per row in a fixed
								// order that must match the server's response.
								for (int i = challengeNumber; i < (challengeNumber + number); i++) {
									data = new PageData();
									data.setChallengeUesrName(main.mainLayout.httpConnect.dis
											.readUTF());
									System.out.println("page27ChallengeUesrName===>>>"
											+ data.getChallengeUesrName());
									data.setChallengeGameModel(main.mainLayout.httpConnect.dis
											.readUTF());
									System.out
											.println("page27ChallengeGameModel===>>>"
													+ data.getChallengeGameModel());
									data.setChallengeUesrGetNumber(main.mainLayout.httpConnect.dis
											.readUTF());
									System.out
											.println("page27ChallengeUesrGetNumber===>>>"
													+ data.getChallengeUesrGetNumber());
									data.setChallengeUesrDownNumber(main.mainLayout.httpConnect.dis
											.readUTF());
									System.out
											.println("page27ChallengeUesrDownNumber===>>>"
													+ data.getChallengeUesrDownNumber());
									data.setChallengeID(main.mainLayout.httpConnect.dis
											.readUTF());
									System.out.println("page27ChallengeID===>>>"
											+ data.getChallengeID());
									data.setChallengeGameModelID(main.mainLayout.httpConnect.dis
											.readUTF());
									System.out
											.println("page27ChallengeGameModelID===>>>"
													+ data.getChallengeGameModelID());
									rows.add(data);
								}
								// On the handler's thread, the loading placeholder at the end is
								// replaced by the new rows, the count grows, and a new placeholder
								// is appended if more rows remain. With 25 in total and 10 loaded,
								// the list holds 11 entries; after 10 more it holds 20 rows plus
								// the placeholder, and after the last 5 it holds 25 rows and no
								// placeholder.
								changePage.post(new Runnable() {
									public void run() {
										listInfo.remove(listInfo.size() - 1);
										listInfo.addAll(rows);
										challengeNumber += number;
										if (pageNum.equals("27")) {
											if (challengeNumber < challengeAllNumber) {
												listInfo.add(null);
											}
										}
										// The state returns to idle only after the list is
										// updated, so the next scroll to the end can queue the
										// following page.
										page27MoreState = 0;
										changePage.sendEmptyMessage(0);
									}
								});
								return;
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// Runs when the request or a read fails, which leaves the list as it was,
						// so a later scroll can try again.
						page27MoreState = 0;
					}
				});
				thread.start();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Fetches the first response and returns false if the request or any read fails. It picks the
	 * command from its parameter, not the field. Page 27 reads an int total and then a short row
	 * count; page 28 reads only the count and five strings per row, with no game mode ID.
	 */
	public boolean writeData(String pageNum) {
		if (pageNum.equals("27")) {
			if (!main.mainLayout.httpConnect.sendUrl(ExternalMethods.subUrl,
					main.mainLayout.httpConnect.CMD_CHALLENGES, 1)) {
				return false;
			}
		}
		if (pageNum.equals("28")) {
			if (!main.mainLayout.httpConnect.sendUrl(ExternalMethods.subUrl,
					main.mainLayout.httpConnect.CMD_MY_CHALLENGE, 1)) {
				return false;
			}
		}
		try {
			if (pageNum.equals("27")) {
				challengeAllNumber = main.mainLayout.httpConnect.dis.readInt();
				System.out.println("challengeAllNumber===>>>"
						+ challengeAllNumber);
			}

			challengeNumber = main.mainLayout.httpConnect.dis.readShort();
			System.out.println("challengeNumber===>>>" + challengeNumber);
			for (int i = 0; i < challengeNumber; i++) {
				data = new PageData();
				data.setChallengeUesrName(main.mainLayout.httpConnect.dis
						.readUTF());
				System.out.println("page27ChallengeUesrName===>>>"
						+ data.getChallengeUesrName());
				data.setChallengeGameModel(main.mainLayout.httpConnect.dis
						.readUTF());
				System.out.println("page27ChallengeGameModel===>>>"
						+ data.getChallengeGameModel());
				data.setChallengeUesrGetNumber(main.mainLayout.httpConnect.dis
						.readUTF());
				System.out.println("page27ChallengeUesrGetNumber===>>>"
						+ data.getChallengeUesrGetNumber());
				data.setChallengeUesrDownNumber(main.mainLayout.httpConnect.dis
						.readUTF());
				System.out.println("page27ChallengeUesrDownNumber===>>>"
						+ data.getChallengeUesrDownNumber());
				data.setChallengeID(main.mainLayout.httpConnect.dis.readUTF());
				System.out.println("page27ChallengeID===>>>"
						+ data.getChallengeID());
				if (pageNum.equals("27")) {
					data.setChallengeGameModelID(main.mainLayout.httpConnect.dis
							.readUTF());
					System.out.println("page27ChallengeGameModelID===>>>"
							+ data.getChallengeGameModelID());
				}
				listInfo.add(data);
			}
			// Appends the null placeholder that getView shows as the loading row, but only when
			// the server reports more challenges than it sent.
			if (pageNum.equals("27")) {
				if (challengeNumber < challengeAllNumber) {
					listInfo.add(null);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("page27 load data is errer!!");
			return false;
		}
		return true;
	}

	/**
	 * One challenge row as read from the server; every value, scores included, is kept as a
	 * string.
	 */
	public class PageData {
		private String challengeUesrName;// 玩家昵称
		private String challengeGameModel;// 游戏模式
		private String challengeUesrGetNumber;// 得分
		private String challengeUesrDownNumber;// 下注
		/**
		 * Sent back to the server through httpConnect.cancelItemId or
		 * ExternalMethods.gameChallengeCode when a row's button is released.
		 */
		private String challengeID;
		/**
		 * Read only on page 27; used to open the game mode when a challenge is accepted.
		 */
		private String challengeGameModelID;

		public void setChallengeUesrName(String challengeUesrName) {
			this.challengeUesrName = challengeUesrName;
		}

		public String getChallengeUesrName() {
			return challengeUesrName;
		}

		public void setChallengeGameModel(String challengeGameModel) {
			this.challengeGameModel = challengeGameModel;
		}

		public String getChallengeGameModel() {
			return challengeGameModel;
		}

		public void setChallengeUesrGetNumber(String challengeUesrGetNumber) {
			this.challengeUesrGetNumber = challengeUesrGetNumber;
		}

		public String getChallengeUesrGetNumber() {
			return challengeUesrGetNumber;
		}

		public void setChallengeUesrDownNumber(String challengeUesrDownNumber) {
			this.challengeUesrDownNumber = challengeUesrDownNumber;
		}

		public String getChallengeUesrDownNumber() {
			return challengeUesrDownNumber;
		}

		public void setChallengeID(String challengeID) {
			this.challengeID = challengeID;
		}

		public String getChallengeID() {
			return challengeID;
		}

		public void setChallengeGameModelID(String challengeGameModelID) {
			this.challengeGameModelID = challengeGameModelID;
		}

		public String getChallengeGameModelID() {
			return challengeGameModelID;
		}
	}

	/**
	 * Created when the page is constructed, so it runs on that thread's looper, and any message
	 * refreshes the list. The challengeNumber check keeps it away from adapter, which exists only
	 * when getPageLayout built a list for a non-zero count.
	 */
	public final Handler changePage = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (challengeNumber > 0) {
				adapter.notifyDataSetChanged();
			}
		}
	};
}
