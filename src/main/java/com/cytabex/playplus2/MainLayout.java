/*
 * Builds and swaps the whole screen of the PlayPlus client: a top bar with a back or exit button
 * and a title, an optional promotion strip, a row of four bottom section buttons, an optional tab
 * row, and the content view of the current page. The current page is chosen by the string
 * pageNumber, and each page object is kept in its own field. Touch handlers in the bars only
 * change pageNumber, labTag and the page object, then set mainthread.state to stateStart.
 * Redrawing is done through the Handler fields. writeData, loadingIconImage and readPlayPlusAd
 * handle network loading for whichever page is current.
 */
package com.cytabex.playplus2;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytabex.playplus2.page.Page18;
import com.cytabex.playplus2.page.Page19To22;
import com.cytabex.playplus2.page.Page24;
import com.cytabex.playplus2.page.Page27To28;
import com.cytabex.playplus2.page.Page29;
import com.cytabex.playplus2.page.Page30;
import com.cytabex.playplus2.page.Page33;
import com.cytabex.playplus2.page.Page34;
import com.cytabex.playplus2.page.Page35;

import java.io.IOException;

public class MainLayout {
	public Main main;
	public MainThread mainthread;
	private RelativeLayout mainLayout, pageLayout;
	public HttpConnect httpConnect;
	/**
	 * View ids for the top bar, the tab row and the promotion strip. Sibling views use these ids
	 * in BELOW rules. Tabs take ids from LAB_BAR_ID + 1 upward, and bottom buttons take ids 1 to
	 * 4, so none of these can be reused elsewhere in mainLayout.
	 */
	public static final int TITLE_BAR_ID = 100, LAB_BAR_ID = 200,
			PLAYPLUS_AD_ID = 1000;
	/**
	 * Height value passed to every page's getPageLayout. Set once in the constructor from
	 * main.isMetrics.
	 */
	private int mainBarHeight;
	/**
	 * Index of the highlighted tab in drawLab: 0 to 3 for four tabs, 0 to 1 for two. Set together
	 * with pageNumber by every navigation path.
	 */
	private int labTag;
	public String pageNumber;
	private TextView title;
	public ImageView bottomButton[];
	/**
	 * bottomButtonTag picks the bottom button drawn with the selected background.
	 * bottomButtonTagTemp records the index of the last button tapped (its id minus 1).
	 */
	public int bottomButtonTag,bottomButtonTagTemp;
	/**
	 * Page keys compared with equals() against pageNumber throughout. A key with no matching
	 * branch leaves pageLayout unchanged in drawMainPage.
	 */
	public static final String PAGE18 = "18", PAGE19 = "19", PAGE20 = "20",
			PAGE21 = "21", PAGE22 = "22", PAGE24 = "24", PAGE27 = "27",
			PAGE28 = "28", PAGE29 = "29", PAGE30 = "30", PAGE33 = "33",
			PAGE34 = "34", PAGE35 = "35";
	private Page18 page18;
	private Page19To22 page19, page20, page21, page22;
	private Page24 page24;
	private Page27To28 page27, page28;
	private Page29 page29;
	private Page30 page30;
	public Page33 page33;
	public Page34 page34;
	public Page35 page35;

	/**
	 * Read only when the top-bar button is released on PAGE35: if it equals PAGE33, that tab is
	 * reopened, and any other value reopens PAGE34.
	 */
	public String beforePageNumber;
	private String strPackageName, strActivityName,downLoadUrl, versionName;
	public boolean showPlayPlusAd;
	/**
	 * Starts at 0 in the constructor, so readPlayPlusAd runs again on every call until one read
	 * succeeds.
	 */
	public byte PlayPlusAdState;// 已读取广告信息(1)或读取失败(2)

	public MainLayout(Main main) {
		this.main = main;
		httpConnect = new HttpConnect();
		mainLayout = new RelativeLayout(main);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mainLayout.setLayoutParams(rlp);
		mainLayout.setBackgroundColor(0xffc4c4c4);
		// Example: 38 when main.isMetrics is true, otherwise 23.
		mainBarHeight = main.isMetrics ? 38 : 23;
		// init must run before the thread starts, because it sets pageNumber and creates the first
		// page object the thread will use.
		init();
		mainthread = new MainThread(this);
		// The state is set to stateStart before start(), so the thread's first look at the state
		// already sees the start state.
		mainthread.state = mainthread.stateStart;
		showPlayPlusAd = false;
		PlayPlusAdState = 0;
		mainthread.start();

	}

	public RelativeLayout getMainLayout() {
		return this.mainLayout;
	}

	public void init() {
		// 游戏的ID
		httpConnect.gameModelCode = ExternalMethods.modelId;
		// Entry type 4 opens the challenge record page on its third tab with the third bottom
		// button lit. Type 6 opens the more-games page with the fourth button lit. Any other type
		// opens the rankings.
		if (ExternalMethods.gotoPlayPlusType == 4) {
			labTag = 2;
			pageNumber = PAGE29;
			page29 = new Page29(main);
			bottomButtonTag = 2;
		} else if (ExternalMethods.gotoPlayPlusType == 6) {
			labTag = 0;
			pageNumber = PAGE33;
			page33 = new Page33(main);
			bottomButtonTag = 3;
		} else {
			// With model id "ALL" or more than one model, the multi-model rankings page PAGE18 is
			// used. Otherwise the single-model rankings tab PAGE19 is used. The PAGE18 branch
			// leaves labTag unchanged.
			if (ExternalMethods.modelId.equals("ALL")
					|| ExternalMethods.modelNumber > 1) {
				pageNumber = PAGE18;
				page18 = new Page18(main);
			} else {
				labTag = 0;
				pageNumber = PAGE19;
				page19 = new Page19To22(main);
			}
			bottomButtonTag = 0;
		}
		// Both tags start out equal, so the highlighted button and the recorded tap agree.
		bottomButtonTagTemp = bottomButtonTag;
	}

	/**
	 * Discards every child view and rebuilds the screen from the current state, so it can be
	 * called again after any state change.
	 */
	public void drawMainPage() {
		mainLayout.removeAllViews();
		// The promotion strip is added first because drawTopBar places itself BELOW PLAYPLUS_AD_ID
		// when showPlayPlusAd is true.
		drawPlayPlusAd(mainLayout);
		drawTopBar(mainLayout);
		drawBelowBar(mainLayout);
		// PAGE19 shows the four ranking tabs only when modelType is 1. PAGE20 to PAGE22 always
		// show them. PAGE18 and PAGE24 have no tab row.
		if (pageNumber.equals(PAGE19)) {
			if (ExternalMethods.modelType == 1)
				drawLab(mainLayout, new String[] { "总排行", "日排行", "周排行", "月排行" });
			pageLayout = page19.getPageLayout(mainBarHeight);
		} else if (pageNumber.equals(PAGE20)) {
			drawLab(mainLayout, new String[] { "总排行", "日排行", "周排行", "月排行" });
			pageLayout = page20.getPageLayout(mainBarHeight);
		} else if (pageNumber.equals(PAGE21)) {
			drawLab(mainLayout, new String[] { "总排行", "日排行", "周排行", "月排行" });
			pageLayout = page21.getPageLayout(mainBarHeight);
		} else if (pageNumber.equals(PAGE22)) {
			drawLab(mainLayout, new String[] { "总排行", "日排行", "周排行", "月排行" });
			pageLayout = page22.getPageLayout(mainBarHeight);
		} else if (pageNumber.equals(PAGE18)) {
			pageLayout = page18.getPageLayout(mainBarHeight);
		} else if (pageNumber.equals(PAGE24)) {
			pageLayout = page24.getPageLayout(mainBarHeight);
		}

		// Second chain covers the challenge pages (four tabs), the more-games pages (two tabs) and
		// PAGE35 (no tabs). For a given pageNumber, only one of the two chains matches.
		if (pageNumber.equals(PAGE27)) {
			drawLab(mainLayout, new String[] { "所有挑战", "我的挑战", "挑战记录", "挑战规则" });
			pageLayout = page27.getPageLayout(mainBarHeight);
		} else if (pageNumber.equals(PAGE28)) {
			drawLab(mainLayout, new String[] { "所有挑战", "我的挑战", "挑战记录", "挑战规则" });
			pageLayout = page28.getPageLayout(mainBarHeight);
		} else if (pageNumber.equals(PAGE29)) {
			drawLab(mainLayout, new String[] { "所有挑战", "我的挑战", "挑战记录", "挑战规则" });
			pageLayout = page29.getPageLayout(mainBarHeight);
		} else if (pageNumber.equals(PAGE30)) {
			drawLab(mainLayout, new String[] { "所有挑战", "我的挑战", "挑战记录", "挑战规则" });
			pageLayout = page30.getPageLayout(mainBarHeight);
		} else if (pageNumber.equals(PAGE33)) {
			drawLab(mainLayout, new String[] { "热门推荐", "最新游戏" });
			pageLayout = page33.getPageLayout(mainBarHeight);
		} else if (pageNumber.equals(PAGE34)) {
			drawLab(mainLayout, new String[] { "热门推荐", "最新游戏" });
			pageLayout = page34.getPageLayout(mainBarHeight);
		} else if (pageNumber.equals(PAGE35)) {
			pageLayout = page35.getPageLayout(mainBarHeight);
		}

		// The page content is added last, so it is the topmost child of mainLayout.
		mainLayout.addView(pageLayout);
	}


	/**
	 * Does nothing unless readPlayPlusAd has set showPlayPlusAd. The strip is 71 scaled pixels
	 * high and pinned to the top.
	 */
	private void drawPlayPlusAd(RelativeLayout rl) {
		if (showPlayPlusAd) {
			RelativeLayout rlayout = new RelativeLayout(main);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					(int) (71 * main.getChangeScreenY()));
			rlayout.setLayoutParams(rlp);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlayout.setBackgroundResource(R.drawable.play);
			rlayout.setId(PLAYPLUS_AD_ID);
			rlayout.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					boolean bool = true;
					// ACTION_DOWN must return true, or the later ACTION_UP on this view would not
					// be delivered. Any other action returns false.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						// Releasing on the strip downloads the URL read in readPlayPlusAd, then
						// hides the strip and rebuilds the screen without it.
						main.getDownLoadService().setUrl(downLoadUrl);
						main.getDownLoadService().download();
						showPlayPlusAd = false;
						drawMainPage();
					}

					else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					} else {
						bool = false;
					}
					return bool;
				}
			});
			rl.addView(rlayout, rlp);

			// Square 71 by 71 area at the strip's right edge. Because it is a child of the strip,
			// it receives touches in that corner, and releasing there hides the strip without
			// starting a download.
			TextView tView = new TextView(main);
			rlp = new RelativeLayout.LayoutParams((int) (71 * main
					.getChangeScreenY()), (int) (71 * main.getChangeScreenY()));
			rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			tView.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					boolean bool = true;
					if (event.getAction() == MotionEvent.ACTION_DOWN) {

					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						showPlayPlusAd = false;
						drawMainPage();
					}

					else if (event.getAction() == MotionEvent.ACTION_MOVE) {

					} else {
						bool = false;
					}
					return bool;
				}
			});
			rlayout.addView(tView, rlp);
		}

	}

	private void drawTopBar(RelativeLayout rl) {
		RelativeLayout rlayout = new RelativeLayout(main);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				(int) (71 * main.getChangeScreenY()));
		rlayout.setLayoutParams(rlp);
		// The top bar sits under the promotion strip when the strip is shown, otherwise at the
		// parent top.
		if (showPlayPlusAd)
			rlp.addRule(RelativeLayout.BELOW, PLAYPLUS_AD_ID);
		else
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlayout.setBackgroundResource(R.drawable.playplus_ban_s);
		rlayout.setId(TITLE_BAR_ID);
		rl.addView(rlayout, rlp);

		TextView exit = new TextView(main);
		rlp = new RelativeLayout.LayoutParams((int) (80 * main
				.getChangeScreenX()), (int) (43 * main.getChangeScreenY()));
		rlp.setMargins((int) (20 * main.getChangeScreenX()),
				(int) (18 * main.getChangeScreenY()), 0, 0);
		// On PAGE35 the button uses the icon2 images and works as back. On every other page it
		// uses the icon3 images and works as exit.
		if (this.pageNumber.equals(PAGE35))
			exit.setBackgroundResource(R.drawable.playplus_ban_s_icon2);
		else
			exit.setBackgroundResource(R.drawable.playplus_ban_s_icon3);
		exit.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean bool = true;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (pageNumber.equals(PAGE35))
						v.setBackgroundResource(R.drawable.playplus_ban_s_icon2down);
					else
						v.setBackgroundResource(R.drawable.playplus_ban_s_icon3down);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (pageNumber.equals(PAGE35))
						v.setBackgroundResource(R.drawable.playplus_ban_s_icon2);
					else
						v.setBackgroundResource(R.drawable.playplus_ban_s_icon3);
					// On PAGE35 a release goes back to the more-games tab named by
					// beforePageNumber, with a new page object and a matching labTag. On other
					// pages it sends message 0 to main.finishAlertDialog.
					if (pageNumber.equals(PAGE35)) {
						if (beforePageNumber.equals(PAGE33)) {
							labTag = 0;
							pageNumber = PAGE33;
							page33 = new Page33(main);
						} else {
							labTag = 1;
							pageNumber = PAGE34;
							page34 = new Page34(main);
						}
						mainthread.state = mainthread.stateStart;
					} else
						main.finishAlertDialog.sendEmptyMessage(0);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (pageNumber.equals(PAGE35))
						v.setBackgroundResource(R.drawable.playplus_ban_s_icon2);
					else
						v.setBackgroundResource(R.drawable.playplus_ban_s_icon3);
				} else {
					bool = false;
				}
				return bool;
			}
		});
		rlayout.addView(exit, rlp);

		title = new TextView(main);
		rlp = new RelativeLayout.LayoutParams((int) (280 * main
				.getChangeScreenX()), (int) (71 * main.getChangeScreenY()));
		rlp.setMargins((int) (100 * main.getChangeScreenX()), 0, 0, 0);
		title.setBackgroundDrawable(null);
		title.setTextColor(Color.WHITE);
		// With isMetrics the size is divided by density first. Example: density 2 and Y scale 1
		// give 26 / 2 * 1 = 13.
		title.setTextSize((main.isMetrics ? (26 / main.density) : 26)
				* main.getChangeScreenY());
		title.setSingleLine();
		title.setEllipsize(TextUtils.TruncateAt.END);
		title.setGravity(Gravity.CENTER);
		if (pageNumber.equals(PAGE18) || pageNumber.equals(PAGE19)
				|| pageNumber.equals(PAGE20) || pageNumber.equals(PAGE21)
				|| pageNumber.equals(PAGE22))
			title.setText("排行榜");
		else if (pageNumber.equals(PAGE24))
			title.setText("成就");
		else if (pageNumber.equals(PAGE27) || pageNumber.equals(PAGE28)
				|| pageNumber.equals(PAGE29) || pageNumber.equals(PAGE30))
			title.setText("挑战");
		else if (pageNumber.equals(PAGE33) || pageNumber.equals(PAGE34))
			title.setText("更多游戏");
		else if (pageNumber.equals(PAGE35))
			title.setText("游戏介绍");
		rlayout.addView(title, rlp);
	}

	private void drawBelowBar(RelativeLayout rl) {
		int[] imgId = { R.drawable.playplus_icon2_5,
				R.drawable.playplus_icon2_6, R.drawable.playplus_icon2_7,
				R.drawable.playplus_icon2_4 };
		bottomButton = new ImageView[imgId.length];
		for (int i = 0; i < bottomButton.length; i++) {
			// Each button is a quarter of the screen width and 78 scaled pixels high. Example:
			// width 480 gives four 120-pixel buttons.
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					main.getScreenWidth() / 4, (int) (78 * main
							.getChangeScreenY()));
			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// Each button after the first is placed RIGHT_OF the id i, which is the previous
			// button's id because ids are i + 1.
			if (i > 0)
				rlp.addRule(RelativeLayout.RIGHT_OF, i);
			bottomButton[i] = new ImageView(main);
			bottomButton[i].setId(i + 1);
			bottomButton[i].setImageResource(imgId[i]);
			// Only the button at index bottomButtonTag gets the selected background. The others
			// get the plain one.
			if(bottomButtonTag==i)bottomButton[i].setBackgroundResource(
					R.drawable.playplus_ban_x2);
			else bottomButton[i].setBackgroundResource(R.drawable.playplus_ban_x);
			bottomButton[i].setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					boolean bool = true;
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						v.setBackgroundResource(R.drawable.playplus_ban_x2);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						// The background always returns to the plain image on release, whatever
						// the state. Navigation happens only in stateMenu, so taps made while any
						// other state is set are ignored.
						v.setBackgroundResource(R.drawable.playplus_ban_x);
						// 仅在菜单状态(4)下响应
						if (mainthread.state == mainthread.stateMenu) {
							// Id 1 opens rankings, choosing PAGE18 or PAGE19 by the same rule as
							// init. Id 2 opens achievements. Id 3 opens the first challenge tab.
							// Id 4 opens the first more-games tab.
							if (v.getId() == 1) {
								if (ExternalMethods.modelId.equals("ALL")
										|| ExternalMethods.modelNumber > 1) {
									pageNumber = PAGE18;
									page18 = new Page18(main);
								} else {
									labTag = 0;
									pageNumber = PAGE19;
									page19 = new Page19To22(main);
								}
								mainthread.state = mainthread.stateStart;
							} else if (v.getId() == 2) {
								pageNumber = PAGE24;
								page24 = new Page24(main);
								mainthread.state = mainthread.stateStart;
							} else if (v.getId() == 3) {
								labTag = 0;
								pageNumber = PAGE27;
								page27 = new Page27To28(main, pageNumber);
								mainthread.state = mainthread.stateStart;
							} else if (v.getId() == 4) {
								labTag = 0;
								pageNumber = PAGE33;
								page33 = new Page33(main);
								mainthread.state = mainthread.stateStart;
							}
							// Recorded even though bottomButtonTag, which drives the highlight, is
							// left unchanged here.
							bottomButtonTagTemp = v.getId() - 1;
						}
					}

					else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						v.setBackgroundResource(R.drawable.playplus_ban_x);
					} else {
						bool = false;
					}
					return bool;
				}
			});

			rl.addView(bottomButton[i], rlp);
		}
	}

	/**
	 * items decides both the labels and what each tab opens. The click handler tells the tab sets
	 * apart by comparing items[0] to items[3] with the label strings passed in drawMainPage.
	 */
	private void drawLab(RelativeLayout mainLayout, final String[] items) {
		RelativeLayout rlayout = new RelativeLayout(main);
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
				main.getScreenWidth(), (int) (48 * main.getChangeScreenY()));
		rlParams.addRule(RelativeLayout.BELOW, TITLE_BAR_ID);
		rlayout.setLayoutParams(rlParams);
		rlayout.setId(LAB_BAR_ID);
		TextView[] lab = new TextView[items.length];
		for (int i = 0; i < lab.length; i++) {
			lab[i] = new TextView(main);
			// Tabs share the screen width equally. Example: width 480 with two labels gives 240
			// pixels each.
			rlParams = new RelativeLayout.LayoutParams(main.getScreenWidth()
					/ lab.length, (int) (48 * main.getChangeScreenY()));

			// Tab i has id LAB_BAR_ID + i + 1, so RIGHT_OF LAB_BAR_ID + i places it after tab i -
			// 1. Example: the tab with id 202 is placed right of 201.
			if (i > 0)
				rlParams.addRule(RelativeLayout.RIGHT_OF, LAB_BAR_ID + i);
			lab[i].setLayoutParams(rlParams);
			// The tab at labTag gets white text and the tab1 background. All other tabs get gray
			// text and the tab2 background.
			if (i == labTag) {
				lab[i].setTextColor(Color.WHITE);
				lab[i].setBackgroundResource(R.drawable.playplus_icon_tab1);
			} else {
				lab[i].setTextColor(Color.GRAY);
				lab[i].setBackgroundResource(R.drawable.playplus_icon_tab2);
			}

			// Scaled the same way as the title: divided by density under isMetrics, then
			// multiplied by the Y scale.
			lab[i].setTextSize((main.isMetrics ? (22 / main.density) : 22)
					* main.getChangeScreenY());
			lab[i].setText(items[i]);
			lab[i].setSingleLine();
			lab[i].setPadding(0, 0, 0, 0);
			lab[i].setGravity(Gravity.CENTER);
			lab[i].setId(LAB_BAR_ID + i + 1);
			lab[i].setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					// Tab clicks act only in stateMenu. The two-label set has no third or fourth
					// tab, so the third and fourth branches match only the four-label sets.
					if (mainthread.state == mainthread.stateMenu) {
						if (v.getId() == LAB_BAR_ID + 1) {
							if (items[0].equals("总排行")) {
								labTag = 0;
								pageNumber = PAGE19;
								page19 = new Page19To22(main);
								mainthread.state = mainthread.stateStart;
							} else if (items[0].equals("所有挑战")) {
								labTag = 0;
								pageNumber = PAGE27;
								page27 = new Page27To28(main, pageNumber);
								mainthread.state = mainthread.stateStart;
							} else if (items[0].equals("热门推荐")) {
								labTag = 0;
								pageNumber = PAGE33;
								page33 = new Page33(main);
								mainthread.state = mainthread.stateStart;
							}
						} else if (v.getId() == LAB_BAR_ID + 2) {
							if (items[1].equals("日排行")) {
								labTag = 1;
								pageNumber = PAGE20;
								page20 = new Page19To22(main);
								mainthread.state = mainthread.stateStart;
							} else if (items[1].equals("我的挑战")) {
								labTag = 1;
								pageNumber = PAGE28;
								page28 = new Page27To28(main, pageNumber);
								mainthread.state = mainthread.stateStart;
							} else if (items[1].equals("最新游戏")) {
								labTag = 1;
								pageNumber = PAGE34;
								page34 = new Page34(main);
								mainthread.state = mainthread.stateStart;
							}

						} else if (v.getId() == LAB_BAR_ID + 3) {
							if (items[2].equals("周排行")) {
								labTag = 2;
								pageNumber = PAGE21;
								page21 = new Page19To22(main);
								mainthread.state = mainthread.stateStart;
							} else if (items[2].equals("挑战记录")) {
								labTag = 2;
								pageNumber = PAGE29;
								page29 = new Page29(main);
								mainthread.state = mainthread.stateStart;

							}

						} else if (v.getId() == LAB_BAR_ID + 4) {
							if (items[3].equals("月排行")) {
								labTag = 3;
								pageNumber = PAGE22;
								page22 = new Page19To22(main);
								mainthread.state = mainthread.stateStart;
							} else if (items[3].equals("挑战规则")) {
								labTag = 3;
								pageNumber = PAGE30;
								page30 = new Page30(main);
								mainthread.state = mainthread.stateStart;
							}

						}

					}

				}

			});
			rlayout.addView(lab[i]);
		}
		mainLayout.addView(rlayout);
	}

	/**
	 * 显示加载动画
	 */
	ProgressBar pb;

	/**
	 * Adds a spinner sized 80 by 80 after scaling. Its reference is kept in pb so that
	 * closeLoading can remove the same view.
	 */
	private void showLoadingAnimation() {
		pb = new ProgressBar(main);
		int loadingAnimationSize = 80;
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				(int) (loadingAnimationSize * main.getChangeScreenX()),
				(int) (loadingAnimationSize * main.getChangeScreenY()));
		// Margins of half the leftover space center the spinner. Example: width 480 and scale 1
		// give (480 - 80) >> 1 = 200.
		rlp.setMargins((main.getScreenWidth() - (int) (loadingAnimationSize * main
				.getChangeScreenX())) >> 1, (main.getScreenHeight() - (int) (loadingAnimationSize * main
				.getChangeScreenY())) >> 1, 0, 0);
		pb.setLayoutParams(rlp);

		mainLayout.addView(pb);
	}

	/**
	 * Handler fields are initialized before the constructor body runs, so they exist before
	 * mainthread starts. They deliver to the looper of the thread that created this object.
	 */
	public Handler changePage = new Handler() {
		public void handleMessage(Message msg) {
			drawMainPage();
			// After a redraw for entry type 4, the challenge result text is shown once in a
			// dialog. The type is then reset to 0, so later redraws skip the dialog.
			if (ExternalMethods.gotoPlayPlusType == 4) {
				new AlertDialog.Builder(main).setTitle("挑战结果").setMessage(
						ExternalMethods.gameChallengeResultText)
						.setPositiveButton("确定", null).show();
				ExternalMethods.gotoPlayPlusType = 0;
			}
		}
	};
	/**
	 * Lets code on another thread add the spinner on this handler's thread.
	 */
	public Handler showLoading = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			showLoadingAnimation();

		}
	};

	/**
	 * Removes the spinner added last. Each showLoading should be paired with one closeLoading,
	 * because pb holds only one spinner.
	 */
	public Handler closeLoading = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mainLayout.removeView(pb);
		}
	};
	
	/**
	 * Used by readPlayPlusAd to rebuild the screen with the strip on this handler's thread.
	 */
	private Handler showPlayplusAd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			drawMainPage();
		}
	};

	/**
	 * Loads data for the current page and returns whether it succeeded. With no network, the page
	 * is never asked, and the result is false.
	 */
	public boolean writeData() {
		boolean bool = false;
		if (httpConnect.netCheckIn(main)) {
			if (pageNumber.equals(PAGE19)) {
				bool = page19.writeData(PAGE19);
			} else if (pageNumber.equals(PAGE20)) {
				bool = page20.writeData(PAGE20);
			} else if (pageNumber.equals(PAGE21)) {
				bool = page21.writeData(PAGE21);
			} else if (pageNumber.equals(PAGE22)) {
				bool = page22.writeData(PAGE22);
			} else if (pageNumber.equals(PAGE18))
				bool = page18.writeData();
			else if (pageNumber.equals(PAGE24)) {
				// Achievements first refresh the user's achievement data, then load the page.
				ExternalMethods.initGameUserAchievement(main);
				bool = page24.writeData();
			} else if (pageNumber.equals(PAGE27)) {
				bool = page27.writeData(PAGE27);
			} else if (pageNumber.equals(PAGE28)) {
				bool = page28.writeData(PAGE28);
			} else if (pageNumber.equals(PAGE29)) {
				bool = page29.writeData(PAGE29);
			} else if (pageNumber.equals(PAGE30))
				bool = page30.writeData(PAGE30);
			else if (pageNumber.equals(PAGE33))
				bool = page33.writeData(PAGE33);
			else if (pageNumber.equals(PAGE34))
				bool = page34.writeData(PAGE34);
			else if (pageNumber.equals(PAGE35))
				bool = page35.writeData();

			// A failed load shows the maintenance prompt when httpConnect.responseCode is 503, and
			// the generic retry prompt for any other code.
			if (bool == false) {
				if (httpConnect.responseCode == 503)
					ExternalMethods.showPrompt("网络连接失败，服务器维护中！", main);
				else
					ExternalMethods.showPrompt("网络连接失败，请重试！", main);
			}

		} else {
			ExternalMethods.showPrompt("请检查网络是否链接", main);
		}
		return bool;
	}

	/**
	 * Starts icon loading for the current page if its object exists. PAGE18 and the challenge
	 * pages are not handled here.
	 */
	public void loadingIconImage() {
		if (pageNumber.equals(PAGE19)) {
			if (page19 != null)
				page19.loadingIconImage();
		} else if (pageNumber.equals(PAGE20)) {
			if (page20 != null)
				page20.loadingIconImage();
		} else if (pageNumber.equals(PAGE21)) {
			if (page21 != null)
				page21.loadingIconImage();
		} else if (pageNumber.equals(PAGE22)) {
			if (page22 != null)
				page22.loadingIconImage();
		} else if (pageNumber.equals(PAGE24)) {
			if (page24 != null)
				page24.loadingIconImage();
		} else if (pageNumber.equals(PAGE33)) {
			if (page33 != null)
				page33.loadingIconImage();
		} else if (pageNumber.equals(PAGE34)) {
			if (page34 != null)
				page34.loadingIconImage();
		} else if (pageNumber.equals(PAGE35)) {
			if (page35 != null)
				page35.loadingIconImage();
		}

	}

	/**
	 * Resets the download service's value from 2 to 0. Other values, or a missing service, are
	 * left as they are.
	 */
	public void flashPage70button() {
		if (main.getDownLoadService() != null) {
			// 下载状态为2时重置为0
			if (main.getDownLoadService().getValue() == 2)
				main.getDownLoadService().setValue(0);
		}
	}

	/**
	 * Switches to pageNum and asks mainthread to start over. Only PAGE19 and PAGE35 get a new page
	 * object here, and other keys use the object already held in their field.
	 */
	public void gotoPage(String pageNum) {
		pageNumber = pageNum;
		if (pageNum.equals(PAGE19)) {
			labTag = 0;
			page19 = new Page19To22(main);
		} else if (pageNum.equals(PAGE35)) {
			this.page35 = new Page35(main);
		}
		mainthread.state = mainthread.stateStart;
	}
	
	/**
	 * Reads promotion data once per successful attempt. State 1 skips later calls, while state 2
	 * allows a retry.
	 */
	public void readPlayPlusAd(){
		if (this.PlayPlusAdState != 1) {
			// When sendUrl succeeds, the response is read from httpConnect.dis.
			if (this.httpConnect.sendUrl(ExternalMethods.subUrl,
					this.httpConnect.CMD_PLAYPLUS_CLIENT,
					1)) {
				try {
					// The four strings must be read in this fixed order: package name, version
					// name, download URL, activity name.
					this.strPackageName = this.httpConnect.dis.readUTF();
					System.out.println("strPackageName================>>>"+strPackageName);
					this.versionName = this.httpConnect.dis.readUTF();
					System.out.println("versionName================>>>"+versionName);
					this.downLoadUrl = this.httpConnect.dis.readUTF();
					System.out.println("downLoadUrl================>>>"+downLoadUrl);
					this.strActivityName = this.httpConnect.dis.readUTF();
					System.out.println("strActivityName================>>>"+strActivityName);

					// The state is marked read before the package check, so a successful read is
					// never repeated even when no strip is shown.
					this.PlayPlusAdState = 1;
					boolean hasPlayPlus = false;
					// Looks for the received package name in Library.strPackageName. The strip is
					// shown only when no entry matches.
					for (int i = 0; i < Library.strPackageName.length; i++) {
						if (Library.strPackageName[i].equals(strPackageName)) {
							hasPlayPlus = true;
						}
					}
					if (hasPlayPlus == false) {
						showPlayPlusAd = true;
						// The redraw is posted through a Handler rather than called directly, so
						// the views are built on the handler's thread.
						showPlayplusAd.sendEmptyMessage(0);

					}
				} catch (IOException e) {
					e.printStackTrace();
					// A failed read of the stream marks state 2, so the next call tries again.
					this.PlayPlusAdState = 2;
				}

			} else {
				this.PlayPlusAdState = 2;
			}
		}
	}
}
