/*
 * Shows the challenge rule text as a single padded row in a list. writeData requests the text over
 * the shared HTTP connection and stores the one UTF string it reads in word. getPageLayout sizes
 * the page the same way as the challenge record page but always builds the list, and the adapter
 * reads word whenever it draws. The changePage handler tells the adapter to redraw once it exists,
 * so text loaded after the layout was built still appears.
 */
package com.cytabex.playplus2.page;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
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

public class Page30 implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private Main main;
	private ListView listView;
	private MyAdapter adapter;
	/**
	 * Rule text from the server; it stays null until a successful writeData call.
	 */
	private String word;

	public Page30(Main main) {
		this.main = main;
	}

	/**
	 * With zero dividers and a transparent selector, the single row shows no separator line and no
	 * press highlight.
	 */
	private void drawList(RelativeLayout rl) {
		adapter = new MyAdapter(main);
		listView = new ListView(main);
		listView.setAdapter(adapter);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		listView.setBackgroundColor(0xffffffff);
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
	 * Uses the same height rule as the record page (197 scaled units, or 268 with the ad). It
	 * always builds the list because the page has exactly one row.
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
		rlParams.addRule(RelativeLayout.BELOW, MainLayout.LAB_BAR_ID);
		rl.setLayoutParams(rlParams);
		rl.setBackgroundColor(0xffffffff);
		drawList(rl);
		return rl;
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Always exactly one row, whether or not the text has loaded yet.
		 */
		public int getCount() {
			return 1;
		}

		/**
		 * The adapter has no item objects because its row reads the word field directly.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = mInflater.inflate(R.layout.playplus_list_type7, null);
			LinearLayout llayout = (LinearLayout) convertView.findViewById(R.id.itemtype7layout);
			// With wrap-content height, the row grows to fit however long the rule text is, unlike
			// the fixed-height record rows.
			LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llayout.setLayoutParams(llParams);
			TextView[] TView = new TextView[1];
			llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			TView[0] = (TextView) convertView.findViewById(R.id.itemtype7text1);
			TView[0].setTextColor(Color.BLACK);
			TView[0].setTextSize((main.isMetrics ? (22f / main.density) : 22) * main.getChangeScreenY());
			// Reads word at draw time, so a redraw after writeData shows the loaded text.
			TView[0].setText(word);
			TView[0].setPadding((int) (22 * main.getChangeScreenX()), (int) (22 * main.getChangeScreenY()), (int) (22 * main.getChangeScreenX()), (int) (22 * main.getChangeScreenY()));
			TView[0].setGravity(Gravity.CENTER_VERTICAL);
			TView[0].setLayoutParams(llParams);
			return convertView;
		}
	}

	/**
	 * The argument is not used. The response body is a single UTF string, and a failed request or
	 * read returns false and leaves word unchanged.
	 */
	public boolean writeData(String data) {
		if (main.mainLayout.httpConnect.sendUrl(ExternalMethods.subUrl, main.mainLayout.httpConnect.CMD_CHALLENGE_RULE, 1)) {
			try {
				word = main.mainLayout.httpConnect.dis.readUTF();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("page30Data load data is errer!!");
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

	public final Handler changePage = new Handler() {
		public void handleMessage(Message msg) {
			// The null check covers a message that arrives before getPageLayout has created the
			// adapter.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};
}
