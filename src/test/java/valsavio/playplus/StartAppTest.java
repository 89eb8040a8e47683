/*
 * Runs StartApp in-process with a fixed step list and captures everything it prints. It then
 * checks that quitting from the menu closes the app and that the next tap is skipped. It also
 * checks that the restart, saved as step 5, brings the launcher back and talks to the server
 * again.
 */
package valsavio.playplus;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start command: the app quits from its menu, says so, and a restart starts it again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.LAND)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	@Test
	public void quitThenRestart() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		// StartApp copies System.out into its own field when it is created, so it must be
		// redirected before new StartApp() for the report to be captured.
		System.setOut(new PrintStream(seen, true, "UTF-8"));
		// restart is the fifth step, so its screenshot is 05.png; tap:1,1 comes after the close
		// and must be skipped.
		System.setProperty("steps", "tap:427,240 tap:770,425 tap:286,382 tap:1,1 restart wait:3");
		try {
			new StartApp().run();
		} finally {
			System.setOut(out);
			// The property is cleared so that no later test in the same JVM picks up these steps.
			System.clearProperty("steps");
		}
		String printed = seen.toString("UTF-8");
		out.print(printed);
		assertTrue(printed.contains("closed ValsavioActivity"));
		assertTrue(printed.contains("-> the app has closed"));
		assertTrue(printed.contains("tap:1,1 skipped: the app has closed"));
		// The new start reports the ad log that the first one saved, and logs in again.
		String again = printed.substring(printed.indexOf("tap:1,1 skipped"));
		assertTrue(again.contains("SOAP selectAdCounter game YOUR_GAME_ID channel 1001 content a2|"));
		assertTrue(again.contains("restart -> target/screens/05.png (ValsavioActivity)"));
		assertTrue(again.contains("-2 login game YOUR_GAME_ID"));
	}
}
