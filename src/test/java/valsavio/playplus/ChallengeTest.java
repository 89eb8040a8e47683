/*
 * Plays one full challenge flow against StandInServer, waiting on its log lines, on prompts, or on
 * Main reporting a page loaded, since the app's requests run on worker threads. It goes from
 * gotoChallenge's two refusals and the stake checks on ChallengePage, through the list, cancel and
 * rules pages, to accepting, playing and the result dialog.
 */
package valsavio.playplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.cytabex.playplus2.ExternalMethods;
import com.cytabex.playplus2.Main;
import com.cytabex.playplus2.page.ChallengePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Staking a challenge, the challenge lists, cancel, rules, accepting and its result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.LAND)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChallengeTest {

	@Test
	public void stakeListCancelAcceptAndResult() throws Exception {
		StandInServer server = StandInServer.start(StandInServer.PORT, System.out);
		Host host = Host.started();
		host.awaitLogin();

		// A score of 0 can't be staked.
		ExternalMethods.gotoChallenge();
		host.settle();
		assertTrue(host.log.contains("prompt 0分不能发起挑战"));

		// The same two taps as EndlessTest's start, which lead into endless mode.
		host.tap(427, 240);
		host.tap(427, 140);
		host.ticks(1);
		host.playToScorePanel();
		int score = Host.game("score");
		host.tap(109, 446);
		host.await(() -> host.current() instanceof ChallengePage);
		assertTrue(host.texts().contains("您的游戏得分：" + score));
		assertTrue(host.texts().contains("您当前总荣誉：100"));

		// The stake: empty and out of range are refused, 10 is sent.
		host.tapText("确定");
		host.settle();
		assertTrue(host.log.contains("prompt 你还没有填写相关内容"));
		// 3 and 25 lie outside the 5 to 20 range the rules page states; the log is cleared each
		// round so each prompt is checked anew.
		for (String stake : new String[] { "3", "25" }) {
			host.find(android.widget.EditText.class).setText(stake);
			host.log.clear();
			host.tapText("确定");
			host.settle();
			assertTrue(host.log.contains("prompt 填写的值超过了默认范围"));
		}
		host.find(android.widget.EditText.class).setText("10");
		host.tapText("确定");
		host.await(() -> host.log.contains("closed ChallengePage") && host.log.contains("prompt 挑战发起成功"));
		assertEquals(1, server.logged("new challenge c13 score " + score + " stake 10").size());
		// The same score can't be staked twice.
		ExternalMethods.gotoChallenge();
		host.settle();
		assertTrue(host.log.contains("prompt 每个分数只能发起一次挑战"));

		// The platform's challenge pages.
		host.tap(34, 446);
		// page waits for Main's page number and its loader to finish, so the texts checked are the
		// loaded ones.
		host.page("19");
		host.tap(300, 812);
		host.page("27");
		assertTrue(host.texts().contains("星际旅人"));
		ListView list = host.find(ListView.class);
		// Selecting the last row makes the list request page 2.
		list.setSelection(list.getCount() - 1);
		host.await(() -> !server.logged("all challenges page 2").isEmpty());
		assertEquals(1, server.logged("all challenges page 2: 2 of 12").size());

		host.tapText("我的挑战");
		host.page("28");
		assertTrue(host.texts().contains("下注：10"));
		host.tapText("取消\n挑战");
		host.await(() -> host.log.contains("prompt 成功取消了挑战"));
		assertEquals(1, server.logged("cancel c13").size());

		host.tapText("挑战规则");
		host.page("30");
		assertTrue(host.texts().toString().contains("发起挑战：在无尽模式结束后押上5到20点荣誉"));
		// The rule shows: it has width, and wraps inside the page.
		list = host.find(ListView.class);
		TextView rule = (TextView) list.getChildAt(0).findViewById(com.cytabex.playplus2.R.id.itemtype7text1);
		assertTrue(rule.getText().toString().startsWith("发起挑战"));
		assertTrue(rule.getWidth() > 0 && rule.getWidth() <= list.getWidth());
		assertTrue(rule.getLineCount() > 1);

		// Accepting the first challenge (星际旅人, 8000) closes the platform and starts endless mode.
		host.tapText("所有挑战");
		host.page("27");
		host.tapText("接受\n挑战");
		host.await(() -> host.current() instanceof ValsavioActivity);
		assertEquals(1, server.logged("accept c1").size());
		assertEquals(Common.GAMEPLAY, GameCanvas.gamestate);
		assertEquals(1, GameCanvas.chooseMode);
		assertEquals(20, GameCanvas.lvlnum);
		host.playToScorePanel();
		int challengeScore = Host.game("score");
		// The end of the accepted game submits the result, and Main then opens by itself.
		host.await(() -> host.current() instanceof Main);
		host.page("29");
		assertEquals(1, server.logged("challenge c1 finished").size());
		AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(result.isShowing());
		assertTrue(host.texts().toString(), host.texts().toString().contains("你的得分" + challengeScore));
		// Dismissing the result dialog leaves the challenge record on page 29.
		host.answer(true);
		host.settle();
		assertTrue(host.texts().toString(), host.texts().contains("星际旅人 vs 玩家1"));
		server.stop();
	}
}
