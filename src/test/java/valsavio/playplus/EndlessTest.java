/*
 * Tests endless mode's end of game, its five-place high score list and the looping of lev21's
 * spawn rows, reading and setting GameCanvas statics by reflection through Host. start leaves the
 * open screen with two taps and checks that play began in endless mode.
 */
package valsavio.playplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytabex.playplus2.ExternalMethods;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** Endless mode, with the top five and the repetition of lev21 it rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.LAND)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EndlessTest {

	private static byte sec() {
		return Host.game("gamesecstate");
	}

	private static Host start() throws Exception {
		Host host = Host.started();
		host.tap(427, 240);
		host.tap(427, 140);
		host.ticks(1);
		assertEquals(Common.GAMEPLAY, GameCanvas.gamestate);
		assertEquals(1, GameCanvas.chooseMode);
		return host;
	}

	@Test
	public void deathRanksSavesUploadsAndShowsTheScorePanel() throws Exception {
		StandInServer server = StandInServer.start(StandInServer.PORT, System.out);
		Host host = start();
		host.awaitLogin();
		host.playToScorePanel();
		int score = Host.game("score");
		int[] ranks = Host.game("rankNum");
		assertTrue(score > 0);
		FileInputStream in = host.app.openFileInput(Common.saveStr);
		// The save is 21 bytes: one leading byte, then the five scores as little-endian 4-byte
		// ints.
		byte[] save = new byte[21];
		assertEquals(21, in.read(save));
		in.close();
		for (int i = 0; i < 5; i++) {
			int saved = (save[1 + i * 4] & 0xff) | (save[2 + i * 4] & 0xff) << 8 | (save[3 + i * 4] & 0xff) << 16
					| save[4 + i * 4] << 24;
			assertEquals(ranks[i], saved);
		}
		host.await(() -> !server.logged("score " + score + " mode YOUR_GAME_ID").isEmpty());
		assertEquals(1, server.logged("-4 user " + ExternalMethods.userId + ": score " + score).size());

		host.tap(327, 430); // retry
		assertEquals(Common.SEC_NULL, sec());
		assertEquals(0, (int) Host.game("playtime"));
		host.playToScorePanel();
		host.tap(527, 430); // menu
		assertEquals(Common.GAMEMENU, GameCanvas.gamestate);
		server.stop();
	}

	@Test
	public void topFiveTakesAScoreInItsPlace() throws Exception {
		start();
		// 850 lands between 900 and 800 and pushes 600 off; 100 is below last place and changes
		// nothing.
		Host.setGame("rankNum", new int[] { 1000, 900, 800, 700, 600 });
		Host.setGame("score", 850);
		ReflectionHelpers.callInstanceMethod(ValsavioActivity.instance.canv, "setRankNum");
		assertArrayEquals(new int[] { 1000, 900, 850, 800, 700 }, Host.game("rankNum"));
		Host.setGame("score", 100);
		ReflectionHelpers.callInstanceMethod(ValsavioActivity.instance.canv, "setRankNum");
		assertArrayEquals(new int[] { 1000, 900, 850, 800, 700 }, Host.game("rankNum"));
	}

	@Test
	public void lev21StartsOverAfterItsLastRow() throws Exception {
		Host host = start();
		short[][] rows = Host.game("levelsData");
		// lev21.dat starts with a short row count, which must equal the number of rows loaded.
		DataInputStream file = new DataInputStream(new FileInputStream("src/main/res/raw/lev21.dat"));
		assertEquals(file.readShort(), rows.length);
		file.close();
		// Playtime one short of the last row's rows[i][0], at the last index, so the next tick
		// passes the end.
		int last = rows[rows.length - 1][0];
		Host.setGame("playtime", last - 1);
		Host.setGame("levelsIndex", (short) (rows.length - 1));
		host.ticks(1);
		assertEquals(0, (short) Host.game("levelsIndex"));
		assertEquals(0, (int) Host.game("playtime"));
		Vector<?> enemies = Host.game("enemyVer");
		enemies.clear();
		// rows[0][0] ticks from playtime 0 reach the first row again, which must spawn enemies.
		for (int i = 0; i < rows[0][0]; i++)
			host.canvas().onTimer();
		assertTrue(enemies.size() > 0);
	}
}
