/*
 * Runs the game against StandInServer and counts its -5 log lines to prove each achievement is
 * sent once, and checks the prompt that announces it. The level-5 win countdown is forced twice,
 * and an endless score of 50000 is set directly.
 */
package valsavio.playplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytabex.playplus2.ExternalMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/** Levels 5, 10, 15 and endless scores 10000, 50000 unlock "400".."404" once each. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.LAND)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AchievementTest {

	@Test
	public void unlockedOnceWithAPrompt() throws Exception {
		StandInServer server = StandInServer.start(StandInServer.PORT, System.out);
		Host host = Host.started();
		host.awaitLogin();
		// The log prefix of a -5 request from the logged-in user; an achievement id is appended.
		String user = "-5 user " + ExternalMethods.userId + ": achievement ";

		// The end of level 5's clear countdown, twice.
		for (int run = 0; run < 2; run++) {
			GameCanvas.chooseMode = 0;
			GameCanvas.gamestate = Common.GAMEPLAY;
			GameCanvas.lvlnum = 4;
			Host.setGame("gamesecstate", Common.SEC_WIN);
			Host.setGame("secindex", (byte) 39);
			host.ticks(1);
			host.await(() -> !server.logged(user + "400").isEmpty());
			// The pause gives a duplicate request time to reach the server before it is counted.
			Thread.sleep(300);
		}
		// One line after two runs: the second run found "400" already achieved and sent nothing.
		assertEquals(1, server.logged(user + "400").size());
		host.await(() -> host.log.contains("prompt 完成成就：初级飞行员，获得20荣誉"));
		assertTrue(host.log.contains("prompt 完成成就：初级飞行员，获得20荣誉"));

		// Endless mode: 50000 unlocks "404" first, "403" follows on a later tick.
		GameCanvas.chooseMode = 1;
		GameCanvas.lvlnum = 20;
		host.canvas().initPlayData();
		Host.setGame("isDrawSup", (byte) -1);
		Host.setGame("score", 50000);
		host.ticks(2);
		host.await(() -> server.logged(user + "403").size() == 1);
		assertEquals(1, server.logged(user + "404").size());
		assertEquals(1, server.logged(user + "403").size());
		server.stop();
	}
}
