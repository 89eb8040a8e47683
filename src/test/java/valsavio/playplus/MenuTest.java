/*
 * Walks the main menu on one activity while the local server runs. Options toggles the sound
 * object's music and effects flags, help turns between two pages, and about opens and closes.
 * Every panel's back button sits at (820, 450), and on the bare menu the same point opens the exit
 * dialog. The dialog's isexit flag is read by reflection; answering yes finishes the activity, and
 * the test matches the logout line the server logged.
 */
package valsavio.playplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** The open screen to the menu and its panels; the exit dialog's quit report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.LAND)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {

	@Test
	public void menuPanelsAndExit() throws Exception {
		StandInServer server = StandInServer.start(StandInServer.PORT, System.out);
		Host host = new Host();
		ValsavioActivity activity = host.launch();
		host.toOpenScreen();
		host.tap(427, 240);
		assertEquals(Common.GAMEMENU, GameCanvas.gamestate);

		// Options: music and sound toggles, then back.
		host.tap(427, 210);
		host.ticks(1);
		assertEquals(Common.SEC_OPTION, (byte) Host.game("gamesecstate"));
		Sound sound = Host.game("sound");
		// The same point toggles music twice, so it ends back on; effects is left off.
		host.tap(300, 235);
		assertFalse(sound.music);
		host.tap(300, 235);
		assertTrue(sound.music);
		host.tap(460, 235);
		assertFalse(sound.effects);
		host.tap(820, 450);
		assertEquals(Common.SEC_NULL, (byte) Host.game("gamesecstate"));

		// Help: two pages that a tap turns, then back.
		host.tap(427, 280);
		host.ticks(1);
		assertEquals(Common.SEC_HELP, (byte) Host.game("gamesecstate"));
		// A mid-screen tap turns the page, and from page 1 it wraps back to 0.
		host.tap(427, 240);
		assertEquals(1, (byte) Host.game("helpIndex"));
		host.tap(427, 240);
		assertEquals(0, (byte) Host.game("helpIndex"));
		host.tap(820, 450);
		assertEquals(Common.SEC_NULL, (byte) Host.game("gamesecstate"));

		// About, then back.
		host.tap(427, 350);
		host.ticks(1);
		assertEquals(Common.SEC_ABOUT, (byte) Host.game("gamesecstate"));
		host.tap(820, 450);
		assertEquals(Common.SEC_NULL, (byte) Host.game("gamesecstate"));

		// Exit: "no" closes the dialog.
		host.tap(820, 450);
		host.ticks(1);
		assertTrue((Boolean) ReflectionHelpers.getField(activity.canv, "isexit"));
		host.tap(568, 382);
		assertFalse((Boolean) ReflectionHelpers.getField(activity.canv, "isexit"));

		// Exit, "yes": the game loop stops the ads, reports the quit (SOAP logout) and closes.
		host.awaitLogin();
		// surfaceCreated is called by hand so that the game loop, which handles the yes answer, is
		// running.
		activity.canv.surfaceCreated(activity.canv.getHolder());
		host.tap(820, 450);
		// From here the tap is handled by the loop, so the test waits for the flag instead of
		// ticking.
		host.await(() -> (Boolean) ReflectionHelpers.getField(activity.canv, "isexit"));
		host.tap(286, 382);
		host.await(() -> activity.isFinishing());
		assertTrue(activity.isFinishing());
		server.stop();
		// The device model, Android version and IP vary by host, so the regex accepts any
		// non-space run for them, allows an empty IP and requires only the shape of the two times.
		String report = server.logged("SOAP logout").get(0);
		assertTrue(report, report.matches("\\[stand-in\\] SOAP logout gamecode=YOUR_GAME_ID channelid=1001 "
				+ "phonecode=robolectric-device usercode=u1 phonemodel=\\S+ andrver=\\S+ ip=\\S* "
				+ "intime=\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d outtime=\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}
}
