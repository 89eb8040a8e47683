/*
 * Drives the launched activity from boot to the open screen and checks what that boot leaves
 * behind. The first test ticks the game timer until the state reaches GAMEOPEN. It then uses
 * reflection to require every static image on GameCanvas and every music player to exist, and the
 * login exchange to appear exactly once in the local server's log. The second test checks that
 * each level number loads the raw level file numbered one higher.
 */
package valsavio.playplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import com.cytabex.playplus2.ExternalMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.LAND)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

	@Test
	public void launcherShowsOpenScreenWithEverythingLoadedAndLogsIn() throws Exception {
		StandInServer server = StandInServer.start(StandInServer.PORT, System.out);
		Host host = new Host();
		ValsavioActivity activity = host.launch();
		GameCanvas game = activity.canv;
		// Sixty ticks is only an upper bound: the loop stops as soon as the state is GAMEOPEN, and
		// the assertion below fails if it never gets there.
		for (int tick = 0; tick < 60 && GameCanvas.gamestate != Common.GAMEOPEN; tick++) {
			game.onTimer();
		}
		assertEquals(Common.GAMEOPEN, GameCanvas.gamestate);
		// Only static fields are checked, since f.get(null) needs no instance.
		for (Field f : GameCanvas.class.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) || f.getName().equals("bufferMap"))
				continue;
			f.setAccessible(true);
			if (f.getType() == Bitmap.class) {
				assertNotNull(f.getName(), f.get(null));
			} else if (f.getType() == Bitmap[].class) {
				Bitmap[] images = (Bitmap[]) f.get(null);
				for (int i = 0; i < images.length; i++) {
					// playplus[1] is the logo, dropped once the logo screen is over.
					if (!(f.getName().equals("playplus") && i == 1))
						assertNotNull(f.getName() + "[" + i + "]", images[i]);
				}
			}
		}
		Sound sound = ReflectionHelpers.getStaticField(GameCanvas.class, "sound");
		for (MediaPlayer music : sound.player)
			assertNotNull(music);
		// The open screen's picture fills the screen.
		assertEquals(0xff102a43, host.screen().getPixel(5, 5));
		// The end of the loading logs in (-2); the stand-in gives this device a user id.
		host.awaitLogin();
		// The log is read after the server stops, and each line of the login exchange must appear
		// exactly once.
		server.stop();
		assertEquals(1, server.logged("-2 login game YOUR_GAME_ID device 'robolectric-device'").size());
		// The user id is read back from ExternalMethods, so the server's reply and the follow-up
		// request are both matched on the id the client kept.
		assertTrue(server.logged("-> user " + ExternalMethods.userId).size() == 1);
		assertEquals(1, server.logged("-126 user " + ExternalMethods.userId).size());
	}

	@Test
	public void rawIdsOpenTheLevelFiles() throws Exception {
		Host host = new Host();
		ValsavioActivity activity = host.launch();
		for (int tick = 0; tick < 60 && GameCanvas.gamestate != Common.GAMEOPEN; tick++) {
			activity.canv.onTimer();
		}
		// Level numbers are zero-based and file names one-based: n = 0 opens lev01.dat and n = 20
		// opens lev21.dat.
		for (int n = 0; n <= 20; n++) {
			GameCanvas.lvlnum = (byte) n;
			activity.canv.initPlayData();
			short[][] rows = ReflectionHelpers.getStaticField(GameCanvas.class, "levelsData");
			DataInputStream file = new DataInputStream(new FileInputStream(
					String.format("src/main/res/raw/lev%02d.dat", n + 1)));
			// The file's first short must equal the number of rows loaded, and its second short
			// must equal the first cell of the first row.
			assertEquals("level " + (n + 1), file.readShort(), rows.length);
			assertEquals(file.readShort(), rows[0][0]);
			file.close();
		}
	}
}
