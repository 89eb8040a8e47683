/*
 * Checks the ad layers on the game screen and the ad log file against one shared StandInServer.
 * The first test walks the banner and centre ads through loading, showing, clicks and the rest
 * while the platform is open. The other two seed a saved log before launch and check that it is
 * summed per ad and sent, then deleted when accepted and kept when refused. The log is one UTF
 * string written by ObjectOutputStream, made of entries of six |-terminated fields that start with
 * game id, channel and ad id.
 */
package valsavio.playplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.cytabex.playplus2.ExternalMethods;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/** The in-game ads, their log, and its report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.LAND)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest {
	static final String LOG = "YOUR_GAME_ID1001playplusAdData.txt";

	/** The ad log file; the ad loop may be writing it, so a torn read is tried again. */
	static String adLog(Host host) throws Exception {
		// Six attempts 50 ms apart; the sixth failure is rethrown.
		for (int attempt = 0;; attempt++) {
			// A missing file reads as an empty log, so tests can wait for its deletion.
			if (!host.app.getFileStreamPath(LOG).exists())
				return "";
			try (ObjectInputStream in = new ObjectInputStream(host.app.openFileInput(LOG))) {
				return in.readUTF();
			} catch (java.io.IOException e) {
				if (attempt == 5)
					throw e;
				Thread.sleep(50);
			}
		}
	}

	/**
	 * Written in the same single-writeUTF form adLog reads, so the app finds it at launch like a
	 * log from an earlier run.
	 */
	static void writeAdLog(Host host, String log) throws Exception {
		ObjectOutputStream out = new ObjectOutputStream(host.app.openFileOutput(LOG, Context.MODE_PRIVATE));
		out.writeUTF(log);
		out.close();
	}

	/**
	 * One server for all three tests; each test builds its own Host.
	 */
	private static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start(StandInServer.PORT, System.out);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}


	@Test
	public void bannerCentreClicksAndRest() throws Exception {
		Host host = new Host();
		ValsavioActivity activity = host.launch();
		// The game view's parent holds the ad layers; children 2 and 3 are the centre ad and the
		// bottom banner container.
		ViewGroup layers = (ViewGroup) activity.canv.getParent();
		View centre = layers.getChildAt(2), bottom = layers.getChildAt(3);
		View banner = ((ViewGroup) bottom).getChildAt(0);
		// The banner's background before any ad loads, so a different one means an image arrived.
		Drawable placeholder = banner.getBackground();
		host.toOpenScreen();
		// Waits until the server has logged the ad list request before leaving the open screen.
		host.await(() -> !server.logged("ad list for game YOUR_GAME_ID channel 1001: 5").isEmpty());
		host.tap(427, 240);
		host.settle();
		assertEquals(View.VISIBLE, bottom.getVisibility());

		// The first banner is the type "1" ad after the first: its image, then it slides in.
		host.await(() -> banner.getBackground() != placeholder);
		assertTrue(adLog(host).contains("YOUR_GAME_ID|1001|a2|1|0|0|"));
		host.await(() -> adLog(host).contains("a2|-1|1|0|"));
		// Waits until the banner's top has risen above 480 - 36 on the 480-high screen.
		host.await(() -> bottom.getTop() < 480 - 36);
		assertTrue(bottom.getTop() < 480 - 36);
		// A tap 10 pixels inside the banner opens its link and appends a click entry as the log's
		// last.
		host.tap(427, bottom.getTop() + 10);
		host.settle();
		assertTrue(host.log.contains("intent android.intent.action.VIEW http://ads.localhost/banner2"));
		assertTrue(adLog(host).endsWith("YOUR_GAME_ID|1001|a2|-1|0|1|"));
		// It slides out and the next type "1" ad follows.
		host.await(() -> adLog(host).contains("a3|-1|1|0|"));
		assertTrue(adLog(host).contains("a3|-1|1|0|"));

		// Endless mode stops the ads; pause shows the centre ad, a type "0" one.
		host.tap(427, 140);
		host.ticks(1);
		assertEquals(View.GONE, bottom.getVisibility());
		host.tap(50, 50);
		host.settle();
		assertEquals(View.VISIBLE, centre.getVisibility());
		View picture = ((ViewGroup) centre).getChildAt(0), exit = ((ViewGroup) centre).getChildAt(1);
		Drawable waiting = picture.getBackground();
		host.await(() -> exit.getVisibility() == View.VISIBLE && picture.getBackground() != waiting);
		assertTrue(adLog(host).contains("YOUR_GAME_ID|1001|a4|1|0|0|"));
		host.tap(427, 240);
		host.settle();
		assertTrue(host.log.contains("intent android.intent.action.VIEW http://ads.localhost/center1"));
		assertTrue(adLog(host).endsWith("YOUR_GAME_ID|1001|a4|-1|0|1|"));
		host.tap(567, 40);
		host.settle();
		assertEquals(View.GONE, centre.getVisibility());

		// While the platform is open the ad loop rests.
		Object ads = ReflectionHelpers.getStaticField(ExternalMethods.class, "advertising");
		// gotoRanker goes through openMain, which clears enterPlayPlus before Main starts.
		ExternalMethods.gotoRanker("YOUR_GAME_ID", 1, (byte) 2);
		host.settle();
		assertFalse((Boolean) ReflectionHelpers.getField(ads, "enterPlayPlus"));
		// Back on Main shows a confirmation; answering yes closes Main, and the flag must be true
		// again.
		host.back();
		host.settle();
		host.answer(true);
		host.settle();
		assertTrue((Boolean) ReflectionHelpers.getField(ads, "enterPlayPlus"));
	}

	@Test
	public void savedLogIsFoldedSentAndCleared() throws Exception {
		Host host = new Host();
		// Traced into the expected line below: a1's two entries with 1 in the fifth field give 2
		// shows, its 1 and 0 in the fourth field give one load and one failed load, and a2's 1 in
		// the sixth field gives one click.
		writeAdLog(host, "YOUR_GAME_ID|1001|a1|1|0|0|YOUR_GAME_ID|1001|a1|-1|1|0|YOUR_GAME_ID|1001|a2|-1|0|1|"
				+ "YOUR_GAME_ID|1001|a1|0|0|0|YOUR_GAME_ID|1001|a1|-1|1|0|");
		host.launch();
		host.await(() -> !server.logged("content a1").isEmpty());
		// Per ad: id, clicks, shows, failed loads, loads.
		assertEquals(1, server.logged("SOAP selectAdCounter game YOUR_GAME_ID channel 1001 content a1|0|2|1|1|a2|1|0|0|0|").size());
		// The file is deleted only after the server has accepted the counts.
		host.await(() -> adLog(host).isEmpty());
		assertEquals("", adLog(host));
	}

	@Test
	public void refusedLogIsKept() throws Exception {
		Host host = new Host();
		// A single show entry for x9, which StandInServer refuses.
		String log = "YOUR_GAME_ID|1001|x9|-1|1|0|";
		writeAdLog(host, log);
		host.launch();
		host.await(() -> !server.logged("content x9").isEmpty());
		assertEquals(1, server.logged("content x9|0|1|0|0| refused").size());
		// The pause lets the send finish before the file is checked to be unchanged.
		Thread.sleep(300);
		assertEquals(log, adLog(host));
	}
}
