/*
 * Plays a level to the score panel and waits until the score reaches the local server. It then
 * opens the leaderboard pages and the achievements page, and checks both the server's request log
 * and the texts shown. Each page is reached by tap coordinates and confirmed by its page id
 * through Host.page.
 */
package valsavio.playplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/** Leaderboards from the score panel, then the achievements page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.LAND)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RankingTest {

	@Test
	public void scorePanelRankingAndAchievements() throws Exception {
		StandInServer server = StandInServer.start(StandInServer.PORT, System.out);
		Host host = Host.started();
		host.awaitLogin();
		host.tap(427, 240);
		host.tap(427, 140);
		host.ticks(1);
		host.playToScorePanel();
		int score = Host.game("score");
		host.await(() -> !server.logged("score " + score).isEmpty());

		// The icon at (34, 446) on the score panel opens page 19, which sends three requests: the
		// player's own rank, the friends' top 3 and the overall top 6.
		host.tap(34, 446);
		host.page("19");
		assertTrue(server.logged("-50 user u1: 我的排名：第").size() == 1);
		assertEquals(1, server.logged("-54 user u1: friends top 3").size());
		assertEquals(1, server.logged("-58 user u1: all top 6").size());
		assertTrue(host.texts().contains("玩家1"));
		assertTrue(host.texts().contains(String.valueOf(score)));
		assertTrue(host.texts().contains("好友排名TOP3"));
		// The icons are fetched after the rows.
		host.await(() -> !server.logged("GET /files/icon_u9002.png").isEmpty());
		assertEquals(1, server.logged("GET /files/icon_u1.png").size());

		// Day ranking: only today's scores.
		host.tapText("日排行");
		host.page("20");
		// The day ranking sends its own request, which returns an overall top 2.
		assertEquals(1, server.logged("-55 user u1: all top 2").size());

		// Achievements page (24): level 5 was never cleared, so nothing is achieved yet.
		host.tap(180, 812); // the bottom bar: ranking, achievements, challenges, more games
		host.page("24");
		assertTrue(host.texts().contains("初级飞行员"));
		assertTrue(host.texts().contains("20荣誉"));
		server.stop();
	}
}
