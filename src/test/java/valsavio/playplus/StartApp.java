package valsavio.playplus;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The start command (see README): starts the stand-in server, runs the app as Android would,
 * then takes the user's steps from -Dsteps: "tap:X,Y", "type:TEXT" (into the text field), "back",
 * "yes", "no", "wait:SECONDS".
 * After the start and after each step it saves target/screens/NN.png and prints each prompt
 * shown and each activity opened. The app's own console output goes to target/app.log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.LAND)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	private final PrintStream out = System.out;

	@Test
	public void run() throws Exception {
		File screens = new File("target/screens");
		screens.mkdirs();
		PrintStream err = System.err;
		System.setOut(new PrintStream(new FileOutputStream("target/app.log"), true, "UTF-8"));
		System.setErr(System.out);
		StandInServer server = StandInServer.start(StandInServer.PORT, out);
		Host host = new Host();
		try {
			host.launch();
			GameCanvas game = host.canvas();
			game.surfaceCreated(game.getHolder());
			String steps = System.getProperty("steps", "").trim();
			String[] list = steps.isEmpty() ? new String[0] : steps.split("\\s+");
			run(host, 4);
			shot(host, screens, 0, "start");
			for (int i = 0; i < list.length; i++) {
				String step = list[i];
				if (step.startsWith("tap:")) {
					String[] xy = step.substring(4).split(",");
					host.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
				} else if (step.startsWith("type:")) {
					host.find(android.widget.EditText.class).setText(step.substring(5));
				} else if (step.equals("back")) {
					host.back();
				} else if (step.equals("yes") || step.equals("no")) {
					host.answer(step.equals("yes"));
				} else if (step.startsWith("wait:")) {
					run(host, Double.parseDouble(step.substring(5)) - 1.5);
				} else {
					throw new IllegalArgumentException("unknown step " + step);
				}
				run(host, 1.5);
				shot(host, screens, i + 1, step);
			}
			game.threadrun = false;
		} finally {
			server.stop();
			System.setOut(out);
			System.setErr(err);
		}
	}

	/** Lets the game loop and the app's threads run for a while, as the device would. */
	private void run(Host host, double seconds) throws Exception {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		do {
			// The main thread keeps up with what the app's threads post, as on a device.
			Thread.sleep(2);
			for (String e : host.settle()) {
				out.println("  " + e);
			}
		} while (System.currentTimeMillis() < end);
	}

	private void shot(Host host, File dir, int n, String step) throws Exception {
		File f = new File(dir, String.format("%02d.png", n));
		FileOutputStream fos = new FileOutputStream(f);
		host.screen().compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
		out.println(step + " -> " + f.getPath() + " (" + host.current().getClass().getSimpleName() + ")");
	}
}
