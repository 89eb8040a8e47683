/*
 * Exercises level mode through taps on a landscape screen. start() goes from the open screen
 * through the menu to the map; each test then picks or forces a level, plays it by ticks and
 * checks the win, loss, unlock and save rules. endOfTime() is the shared shortcut to a level's
 * end: it hides the card, sets playtime one short of the limit and empties the enemy list, so a
 * single tick reaches the time check with nothing left on screen. Game state is read and written
 * by field name through Host.
 */
package valsavio.playplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.io.FileInputStream;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Level mode, and the clear, unlock and mission rules it rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.LAND)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelModeTest {

	/**
	 * Taps the open screen, then the menu item at y 70, and after one tick requires the map; every
	 * test here starts from that state.
	 */
	private Host start() throws Exception {
		Host host = Host.started();
		host.tap(427, 240);
		host.tap(427, 70);
		host.ticks(1);
		assertEquals(Common.CHOOSEMAP, GameCanvas.gamestate);
		return host;
	}

	/**
	 * Every win, loss and continue check in this class compares against this byte.
	 */
	private static byte sec() {
		return Host.game("gamesecstate");
	}

	/** Plays the current level to its time limit with the screen cleared, then one tick more. */
	private static void endOfTime(Host host, int limit) throws Exception {
		// -1 is the value isDrawSup takes once the mission card is closed, so play is not held up
		// by the card.
		Host.setGame("isDrawSup", (byte) -1);
		Host.setGame("playtime", limit - 1);
		((Vector<?>) Host.game("enemyVer")).clear();
		host.ticks(1);
	}

	@Test
	public void mapPlayFailRetry() throws Exception {
		Host host = start();
		host.tap(302, 131); // level 2 is locked
		host.ticks(1);
		assertEquals(Common.CHOOSEMAP, GameCanvas.gamestate);
		host.tap(170, 131); // between the tiles of levels 1 and 2
		host.ticks(1);
		assertEquals(Common.CHOOSEMAP, GameCanvas.gamestate);
		host.tap(60, 131); // the left part of level 1's tile
		host.ticks(1);
		assertEquals(Common.GAMEPLAY, GameCanvas.gamestate);
		assertEquals(0, GameCanvas.lvlnum);
		MyHero hero = Host.game("hero");

		// Left stick pushed right moves the hero right.
		int x = hero.heroXY.x;
		host.touch(MotionEvent.ACTION_DOWN, 130, 390);
		host.ticks(5);
		host.touch(MotionEvent.ACTION_UP, 130, 390);
		assertTrue(hero.heroXY.x > x);

		// Enemies come from lev01; after the bomb cooldown a tap drops a bomb.
		host.ticks(25);
		assertTrue(((Vector<?>) Host.game("enemyVer")).size() > 0);
		// The count is read before the tap, so the check below requires exactly one bomb to be
		// spent.
		int bombs = hero.bombNum;
		host.tap(427, 100);
		host.ticks(1);
		assertEquals(bombs - 1, hero.bombNum);

		// Standing still, the hero shoots, scores and is worn down: the continue panel opens.
		for (int i = 0; i < 2000 && sec() != Common.SEC_CONTINUE; i++)
			host.canvas().onTimer();
		// The loop above gives up after 2000 ticks, and this assertion fails if the panel never
		// opened.
		assertEquals(Common.SEC_CONTINUE, sec());
		assertTrue((int) Host.game("score") > 0);
		host.tap(400, 190); // retry
		// Retry closes the panel, sets playtime back to 0 and keeps the same level.
		assertEquals(Common.SEC_NULL, sec());
		assertEquals(0, (int) Host.game("playtime"));
		assertEquals(0, GameCanvas.lvlnum);
		// The level is played to the continue panel a second time so that the menu button can be
		// tested.
		for (int i = 0; i < 2000 && sec() != Common.SEC_CONTINUE; i++)
			host.canvas().onTimer();
		host.tap(400, 290); // menu
		assertEquals(Common.GAMEMENU, GameCanvas.gamestate);
	}

	@Test
	public void clearingTheFurthestLevelUnlocksTheNextAndSaves() throws Exception {
		Host host = start();
		host.tap(152, 131);
		host.ticks(1);
		// 700 is passed as this level's limit; one tick past it, with the screen empty, must give
		// a win.
		endOfTime(host, 700);
		assertEquals(Common.SEC_WIN, sec());
		// Forty ticks let the win panel run out and the next level start, which is lvlnum 1.
		host.ticks(40);
		assertEquals(1, GameCanvas.lvlnum);
		assertEquals(Common.GAMEPLAY, GameCanvas.gamestate);
		// Clearing the furthest level raises levelsavenum to 1, and the first byte of the save
		// file must hold the same value.
		assertEquals(1, (byte) Host.game("levelsavenum"));
		FileInputStream in = host.app.openFileInput(Common.saveStr);
		assertEquals(1, in.read());
		in.close();

		// Replaying the level before the furthest unlocked one unlocks nothing.
		Host.setGame("levelsavenum", (byte) 3);
		GameCanvas.lvlnum = 2;
		// initPlayData reloads the level for the forced lvlnum; every forced level in these tests
		// is set first and reloaded after.
		host.canvas().initPlayData();
		endOfTime(host, 800);
		host.ticks(40);
		assertEquals(3, GameCanvas.lvlnum);
		assertEquals(3, (byte) Host.game("levelsavenum"));

		// With all levels open, clearing the last one again ends on the map.
		Host.setGame("levelsavenum", (byte) 20);
		GameCanvas.lvlnum = 19;
		host.canvas().initPlayData();
		endOfTime(host, 2400);
		host.ticks(40);
		assertEquals(Common.CHOOSEMAP, GameCanvas.gamestate);
		assertEquals(Common.SEC_NULL, sec());
		assertEquals(20, (byte) Host.game("levelsavenum"));
		// Three more ticks confirm that the game stays on the map and no further level starts.
		host.ticks(3);
		assertEquals(Common.CHOOSEMAP, GameCanvas.gamestate);
	}

	@Test
	public void missionCardAndConditions() throws Exception {
		Host host = start();
		// 19 opens every tile the test taps, so the tile one row down is not locked.
		Host.setGame("levelsavenum", (byte) 19);
		host.tap(152, 131 + 80); // level 6, a mission level (type 3: pick up no item)
		host.ticks(1);
		// The tap selects lvlnum 5; the test then forces lvlnum 6, whose card shows as isDrawSup 6
		// after the reload.
		assertEquals(5, GameCanvas.lvlnum);
		GameCanvas.lvlnum = 6;
		host.canvas().initPlayData();
		assertEquals(6, (byte) Host.game("isDrawSup"));
		host.tap(427, 240); // the first touch only closes the card
		assertEquals(-1, (byte) Host.game("isDrawSup"));
		endOfTime(host, 1100);
		assertEquals(Common.SEC_WIN, sec());
		// The same level is reloaded with hastoolnum set to 1, so the same end of time must now be
		// a loss.
		host.canvas().initPlayData();
		Host.setGame("hastoolnum", (byte) 1);
		endOfTime(host, 1100);
		assertEquals(Common.SEC_LOST, sec());

		// Type 1 (level 5): 30 kills of enemy type 0.
		GameCanvas.lvlnum = 4;
		host.canvas().initPlayData();
		// 29 kills, one short of 30, gives a loss; 30 kills gives a win.
		Host.setGame("levelkillenemynum", 29);
		endOfTime(host, 900);
		assertEquals(Common.SEC_LOST, sec());
		host.canvas().initPlayData();
		Host.setGame("levelkillenemynum", 30);
		endOfTime(host, 900);
		assertEquals(Common.SEC_WIN, sec());

		// Type 2 (level 16): the boss must be gone; lev16 sends one.
		GameCanvas.lvlnum = 15;
		host.canvas().initPlayData();
		Host.setGame("isDrawSup", (byte) -1);
		// Two hundred ticks with the card hidden let the level send its enemies; the check below
		// looks for enemyIndex 6 among them.
		for (int i = 0; i < 200; i++)
			host.canvas().onTimer();
		Vector<Enemy> enemies = Host.game("enemyVer");
		boolean boss = false;
		for (Enemy e : enemies)
			boss |= e.enemyIndex == 6;
		assertTrue(boss);
		// Unlike endOfTime, the enemy list is left as it is, so the boss is still present when
		// playtime crosses 2000 and the level is lost.
		Host.setGame("playtime", 1999);
		host.ticks(1);
		assertEquals(Common.SEC_LOST, sec());
	}
}
