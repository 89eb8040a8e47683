/*
 * Checks that the app reads back a save file written before launch. The test builds the file by
 * hand: one progress byte, then the five top scores as four bytes each. It then launches the app,
 * compares the scores the game loaded, and walks to the map chooser to see which levels the
 * progress byte unlocked.
 */
package valsavio.playplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The progress and the top five that an earlier run saved in warsave are read back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.LAND)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest {

	@Test
	public void savedProgressAndTopFiveComeBack() throws Exception {
		Host host = new Host();
		// The 21 bytes are 1 progress byte plus 5 scores × 4 bytes.
		byte[] save = new byte[21];
		// Progress 3 is what later lets level 4 open (lvlnum 3) while level 5 stays locked.
		save[0] = 3;
		int[] ranks = { 70000, 5000, 1234, 900, 12 };
		// Each int is stored low byte first, so 70000 (0x11170) becomes save[1..4] = 0x70, 0x11,
		// 0x01, 0x00.
		for (int i = 0; i < 5; i++)
			for (int b = 0; b < 4; b++)
				save[1 + i * 4 + b] = (byte) (ranks[i] >> (8 * b));
		// The file has to exist before launch, because the app reads it as it starts.
		FileOutputStream out = host.app.openFileOutput(Common.saveStr, Context.MODE_PRIVATE);
		out.write(save);
		out.close();

		host.launch();
		host.toOpenScreen();
		assertArrayEquals(ranks, Host.game("rankNum"));
		host.tap(427, 240);
		host.tap(427, 70);
		host.ticks(1);
		host.tap(752, 131); // level 5 is still locked
		host.ticks(1);
		assertEquals(Common.CHOOSEMAP, GameCanvas.gamestate);
		host.tap(602, 131); // level 4 was unlocked
		host.ticks(1);
		assertEquals(Common.GAMEPLAY, GameCanvas.gamestate);
		assertEquals(3, GameCanvas.lvlnum);
	}
}
