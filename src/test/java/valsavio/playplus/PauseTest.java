/*
 * Checks the pause panel during play. The top-left corner or Back opens it, and a centre ad view
 * that covers the panel must first be closed through closeCentreAd. The panel's buttons then
 * resume, open options or help, or return to the menu, and playtime must stay fixed across ticks
 * while paused.
 */
package valsavio.playplus;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Pause in play by the top-left corner or Back; resume, options, help, menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.LAND)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PauseTest {

	private static byte sec() {
		return Host.game("gamesecstate");
	}

	/** The centre ad covers the panel until its exit button, shown after its wait, closes it. */
	private static void closeCentreAd(Host host, View centreAd) throws Exception {
		assertEquals(View.VISIBLE, centreAd.getVisibility());
		// Child 1 of the ad view is taken as its exit button; only once it is visible does the tap
		// at (567, 40) close the ad.
		View exit = ((ViewGroup) centreAd).getChildAt(1);
		host.await(() -> exit.getVisibility() == View.VISIBLE);
		host.tap(567, 40);
		host.settle();
		assertEquals(View.GONE, centreAd.getVisibility());
	}

	@Test
	public void pausePanel() throws Exception {
		Host host = new Host();
		ValsavioActivity activity = host.launch();
		host.toOpenScreen();
		host.tap(427, 240);
		host.tap(427, 140);
		host.ticks(1);
		// Child 2 of the canvas's parent is the centre ad that closeCentreAd expects to be visible
		// after each pause.
		View centreAd = ((ViewGroup) activity.canv.getParent()).getChildAt(2);

		host.tap(50, 50);
		host.settle();
		assertEquals(Common.SEC_STOP, sec());
		closeCentreAd(host, centreAd);
		int playtime = Host.game("playtime");
		host.ticks(10);
		assertEquals(playtime, (int) Host.game("playtime"));
		host.tap(427, 135); // resume
		host.settle();
		assertEquals(Common.SEC_NULL, sec());

		host.back();
		host.settle();
		assertEquals(Common.SEC_STOP, sec());
		closeCentreAd(host, centreAd);
		host.tap(427, 205); // options
		assertEquals(Common.SEC_OPTION, sec());
		// Back from options during a pause leaves no panel open, rather than returning to the
		// pause panel.
		host.back();
		assertEquals(Common.SEC_NULL, sec());
		host.back();
		host.settle();
		closeCentreAd(host, centreAd);
		host.tap(427, 275); // help
		assertEquals(Common.SEC_HELP, sec());
		// Help is closed by its back button, and then Back pauses again before the last button is
		// tested.
		host.tap(820, 450);
		host.back();
		host.settle();
		closeCentreAd(host, centreAd);
		host.tap(427, 345); // main menu
		assertEquals(Common.SEC_NULL, sec());
		assertEquals(Common.GAMEMENU, GameCanvas.gamestate);
	}
}
