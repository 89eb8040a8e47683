/*
 * Shows the signed-in user's challenge records as a scrollable list, or a centred message when
 * there are none. writeData requests the records over the shared HTTP connection, reads them from
 * its data stream and appends one PageData per record to listInfo. getPageLayout then sizes the
 * page and picks the list or the empty message from the record count that writeData read, so
 * writeData must run first. MyAdapter renders rows straight from that same list object, and the
 * changePage handler asks it to redraw.
 */
package com.cytabex.playplus2.page;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

public class Page29 implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private Main main;
	private ListView listView;
	private MyAdapter adapter;
	private List<PageData> listInfo;
	/**
	 * Total record count sent ahead of the records; it is only read and logged here.
	 */
	private int challengeAllNumber;
	/**
	 * Number of records in this response; zero makes getPageLayout show the empty message instead
	 * of building the list and adapter.
	 */
	private short challengeNumber;
	/**
	 * Holder for the record being parsed; each loop pass in writeData replaces it with a new
	 * object before filling it.
	 */
	private PageData data;

	public Page29(Main main) {
		this.main = main;
		listInfo = new ArrayList<PageData>();
	}

	/**
	 * Builds the ListView and its adapter over listInfo itself rather than a copy, so records
	 * appended later appear once the adapter is notified.
	 */
	private void drawList(RelativeLayout rl) {
		adapter = new MyAdapter(main, listInfo);
		listView = new ListView(main);
		listView.setAdapter(adapter);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		listView.setBackgroundColor(0xffc4c4c4);
		// A zero (transparent) cache colour hint keeps the list from painting a solid colour
		// behind rows while it scrolls.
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
	 * Height is the screen height minus the scaled offset and the status bar. With the ad shown
	 * the offset is 247 - 50 + 71 = 268, so on an 800-pixel screen with a scale of 1.0 and a
	 * 25-pixel status bar the page is 800 - 268 - 25 = 507 pixels tall; without the ad it is 197
	 * instead of 268.
	 */
	public RelativeLayout getPageLayout(int statusBarHeight) {
		RelativeLayout rl = new RelativeLayout(main);
		// space taken above and below the page, plus the ad banner when shown
		int offset = 0;
		if (main.mainLayout.showPlayPlusAd) {
			offset = offset + 71;
		}
		offset = 247 - 50 + offset;
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, main.getScreenHeight() - (int) (offset * main.getChangeScreenY()) - statusBarHeight);
		// Places the page below the sibling tab bar.
		rlParams.addRule(RelativeLayout.BELOW, MainLayout.LAB_BAR_ID);
		rl.setLayoutParams(rlParams);
		rl.setBackgroundColor(0xffffffff);
		// Only exactly zero takes the empty path; any other count builds the list, which then
		// shows as many rows as listInfo holds.
		if (challengeNumber == 0) {
			noItems(rl);
		} else {
			drawList(rl);
		}
		return rl;
	}

	public void noItems(RelativeLayout rl) {
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		TextView noItems = new TextView(main);
		noItems.setTextColor(0xff000000);
		// The base size of 26 is divided by density when isMetrics is set and then scaled, so a
		// density of 2 and a scale of 1.5 give 13 × 1.5 = 19.5.
		noItems.setTextSize((main.isMetrics ? (26f / main.density) : 26) * main.getChangeScreenY());
		noItems.setText("暂时没有相关的内容");
		noItems.setGravity(Gravity.CENTER);
		noItems.setLayoutParams(rlParams);
		rl.addView(noItems);
	}

	/**
	 * Adapter over the shared listInfo list; an item's id is its position.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<PageData> listInfo;

		public MyAdapter(Context context, List<PageData> pagedata) {
			mInflater = LayoutInflater.from(context);
			listInfo = pagedata;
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
		 * Inflates a new row on each call and does not reuse convertView, then sets the size,
		 * text, padding and layout of each field.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = mInflater.inflate(R.layout.playplus_list_type7, null);
			LinearLayout llayout = (LinearLayout) convertView.findViewById(R.id.itemtype7layout);
			// The three left-hand lines use heights of 38, 34 and 38, which together fill this
			// scaled 110-unit row height.
			LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (110 * main.getChangeScreenY()));
			llayout.setLayoutParams(llParams);
			TextView[] TView = new TextView[6];
			llParams = new LinearLayout.LayoutParams((int) (300 * main.getChangeScreenX()), (int) (38 * main.getChangeScreenY()));
			TView[0] = (TextView) convertView.findViewById(R.id.itemtype7text1);
			TView[0].setTextColor(Color.BLACK);
			// Each text size uses 22, divided by density when isMetrics is set, times the vertical
			// scale.
			TView[0].setTextSize((main.isMetrics ? (22f / main.density) : 22) * main.getChangeScreenY());
			TView[0].setText(listInfo.get(position).getChallengeUserVsUser());
			TView[0].setPadding((int) (22 * main.getChangeScreenX()), (int) (4 * main.getChangeScreenY()), 0, 0);
			TView[0].setSingleLine();
			TView[0].setEllipsize(TruncateAt.END);
			TView[0].setGravity(Gravity.CENTER_VERTICAL);
			TView[0].setLayoutParams(llParams);
			llParams = new LinearLayout.LayoutParams((int) (300 * main.getChangeScreenX()), (int) (34 * main.getChangeScreenY()));
			TView[1] = (TextView) convertView.findViewById(R.id.itemtype7text2);
			TView[1].setTextColor(Color.BLACK);
			TView[1].setTextSize((main.isMetrics ? (22f / main.density) : 22) * main.getChangeScreenY());
			TView[1].setText(listInfo.get(position).getChallengeScore());
			TView[1].setPadding((int) (22 * main.getChangeScreenX()), 0, 0, 0);
			TView[1].setSingleLine();
			TView[1].setEllipsize(TruncateAt.END);
			TView[1].setGravity(Gravity.CENTER_VERTICAL);
			TView[1].setLayoutParams(llParams);
			llParams = new LinearLayout.LayoutParams((int) (300 * main.getChangeScreenX()), (int) (38 * main.getChangeScreenY()));
			TView[2] = (TextView) convertView.findViewById(R.id.itemtype7text3);
			TView[2].setTextColor(Color.BLACK);
			TView[2].setTextSize((main.isMetrics ? (22f / main.density) : 22) * main.getChangeScreenY());
			TView[2].setText(listInfo.get(position).getChallengeDate());
			// A negative top padding pulls the date line up toward the score line above it.
			TView[2].setPadding((int) (22 * main.getChangeScreenX()), (int) (-4 * main.getChangeScreenY()), 0, 0);
			TView[2].setEllipsize(TruncateAt.END);
			TView[2].setGravity(Gravity.CENTER_VERTICAL);
			TView[2].setLayoutParams(llParams);
			// The narrower 112-unit column holds the mode and the count, with a 5-unit left pad
			// instead of 22.
			llParams = new LinearLayout.LayoutParams((int) (112 * main.getChangeScreenX()), (int) (38 * main.getChangeScreenY()));
			TView[3] = (TextView) convertView.findViewById(R.id.itemtype7text4);
			TView[3].setTextColor(Color.BLACK);
			TView[3].setTextSize((main.isMetrics ? (22f / main.density) : 22) * main.getChangeScreenY());
			TView[3].setText(listInfo.get(position).getChallengeModel());
			TView[3].setPadding((int) (5 * main.getChangeScreenX()), (int) (4 * main.getChangeScreenY()), 0, 0);
			TView[3].setEllipsize(TruncateAt.END);
			TView[3].setGravity(Gravity.CENTER_VERTICAL);
			TView[3].setLayoutParams(llParams);
			llParams = new LinearLayout.LayoutParams((int) (112 * main.getChangeScreenX()), (int) (34 * main.getChangeScreenY()));
			TView[4] = (TextView) convertView.findViewById(R.id.itemtype7text5);
			TView[4].setTextColor(Color.BLACK);
			TView[4].setTextSize((main.isMetrics ? (22f / main.density) : 22) * main.getChangeScreenY());
			TView[4].setText(listInfo.get(position).getChallengeDownNum());
			TView[4].setPadding((int) (5 * main.getChangeScreenX()), 0, 0, 0);
			TView[4].setEllipsize(TruncateAt.END);
			TView[4].setGravity(Gravity.CENTER_VERTICAL);
			TView[4].setLayoutParams(llParams);
			llParams = new LinearLayout.LayoutParams((int) (55 * main.getChangeScreenX()), (int) (30 * main.getChangeScreenY()));
			llParams.setMargins((int) (0 * main.getChangeScreenX()), (int) (30 * main.getChangeScreenY()), 0, 0);
			TView[5] = (TextView) convertView.findViewById(R.id.itemtype7text7);
			// The result text is matched against three fixed labels that pick the win, lose or
			// draw badge. Any other value sets no background, so the badge keeps what the layout
			// gives it.
			String challengeResult = listInfo.get(position).getChallengeResult();
			if (challengeResult.equals("胜利")) {
				TView[5].setBackgroundResource(R.drawable.playplus_challenge_win);
			} else if (challengeResult.equals("失败")) {
				TView[5].setBackgroundResource(R.drawable.playplus_challenge_lose);
			} else if (challengeResult.equals("平局")) {
				TView[5].setBackgroundResource(R.drawable.playplus_challenge_draw);
			}
			TView[5].setLayoutParams(llParams);
			// Odd positions use one background and even positions the other, so neighbouring rows
			// alternate.
			if (position % 2 == 1) {
				convertView.setBackgroundResource(R.drawable.list_item_select_color2);
			} else {
				convertView.setBackgroundResource(R.drawable.list_item_select_color1);
			}
			return convertView;
		}
	}

	public class PageData {
		public String challengeUserVsUser;
		public String challengeScore;
		public String challengeDate;
		public String challengeModel;
		public String challengeDownNum;
		public String challengeResult;

		public void setChallengeUserVsUser(String s) {
			challengeUserVsUser = s;
		}

		public String getChallengeUserVsUser() {
			return challengeUserVsUser;
		}

		public void setChallengeScore(String s) {
			challengeScore = s;
		}

		public String getChallengeScore() {
			return challengeScore;
		}

		public void setChallengeDate(String s) {
			challengeDate = s;
		}

		public String getChallengeDate() {
			return challengeDate;
		}

		public void setChallengeModel(String s) {
			challengeModel = s;
		}

		public String getChallengeModel() {
			return challengeModel;
		}

		public void setChallengeDownNum(String s) {
			challengeDownNum = s;
		}

		public String getChallengeDownNum() {
			return challengeDownNum;
		}

		public void setChallengeResult(String s) {
			challengeResult = s;
		}

		public String getChallengeResult() {
			return challengeResult;
		}
	}

	/**
	 * The argument is not read, because the body only uses the field this.data. The response is an
	 * int total and a short count, then six UTF strings per record in this order: players, mode,
	 * score, count, result, date. The display order in getView differs from this, so both must
	 * change together if the format changes.
	 */
	public boolean writeData(String data) {
		if (main.mainLayout.httpConnect.sendUrl(ExternalMethods.subUrl, main.mainLayout.httpConnect.CMD_MY_CHALLENGE_RECORDS, 1)) {
			try {
				challengeAllNumber = main.mainLayout.httpConnect.dis.readInt();
				System.out.println("page29ChallengeAllNumber===>>>" + challengeAllNumber);
				challengeNumber = main.mainLayout.httpConnect.dis.readShort();
				System.out.println("page29ChallengeNumber===>>>" + challengeNumber);
				// A count of zero or a negative count skips the loop, and the method still returns
				// true.
				for (int i = 0; i < challengeNumber; i++) {
					this.data = new PageData();
					this.data.setChallengeUserVsUser(main.mainLayout.httpConnect.dis.readUTF());
					System.out.println("page29ChallengeUserVsUser===>>>" + this.data.getChallengeUserVsUser());
					this.data.setChallengeModel(main.mainLayout.httpConnect.dis.readUTF());
					System.out.println("page29ChallengeModel===>>>" + this.data.getChallengeModel());
					this.data.setChallengeScore(main.mainLayout.httpConnect.dis.readUTF());
					System.out.println("page29ChallengeScore===>>>" + this.data.getChallengeScore());
					this.data.setChallengeDownNum(main.mainLayout.httpConnect.dis.readUTF());
					System.out.println("page29ChallengeDownNum===>>>" + this.data.getChallengeDownNum());
					this.data.setChallengeResult(main.mainLayout.httpConnect.dis.readUTF());
					System.out.println("page29ChallengeResult===>>>" + this.data.getChallengeResult());
					this.data.setChallengeDate(main.mainLayout.httpConnect.dis.readUTF());
					System.out.println("page29ChallengeDate===>>>" + this.data.getChallengeDate());
					// Records are only appended and nothing here clears listInfo, so each
					// successful call adds to what earlier calls loaded.
					listInfo.add(this.data);
				}
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("page29 load data is errer!!");
			}
		}
		return false;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Redraws the list after a load, but only when the count is positive. It relies on
	 * getPageLayout having created the adapter with a non-zero count.
	 */
	public final Handler changePage = new Handler() {
		public void handleMessage(Message msg) {
			if (challengeNumber > 0) {
				adapter.notifyDataSetChanged();
			}
		}
	};
}
