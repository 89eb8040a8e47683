/*
 * Sends the app's output to target/app.log and keeps the real console for the step report. It
 * starts the local server, launches the app through Host and then plays each step from -Dsteps
 * against the current Host. After every step, run() pumps the main thread for a set time, and
 * shot() saves a PNG named after the step's position. A restart swaps in a new Host and
 * GameCanvas, and later steps use those.
 */
package valsavio.playplus;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.cytabex.playplus2.ExternalMethods;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * The start command (see README): starts the stand-in server, runs the app as Android would,
 * then takes the user's steps from -Dsteps: "tap:X,Y", a held finger "down:X,Y", "move:X,Y" and
 * "up:X,Y", "type:TEXT" (into the text field), "back", "yes", "no", "wait:SECONDS" and "restart"
 * (the app started anew, as after its process ended; its files stay).
 * After the start and after each step it saves target/screens/NN.png and prints each prompt
 * shown and each activity opened. The app's own console output goes to target/app.log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.LAND)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/**
	 * Taken before System.setOut below, so the step report still reaches the console while the
	 * app's prints go to app.log.
	 */
	private final PrintStream out = System.out;

	@Test
	public void run() throws Exception {
		File screens = new File("target/screens");
		screens.mkdirs();
		PrintStream err = System.err;
		System.setOut(new PrintStream(new FileOutputStream("target/app.log"), true, "UTF-8"));
		// Stderr joins the app log so that the app's stack traces land beside its output.
		System.setErr(System.out);
		StandInServer server = StandInServer.start(StandInServer.PORT, out);
		Host host = new Host();
		try {
			GameCanvas game = start(host);
			String steps = System.getProperty("steps", "").trim();
			// An empty property must give no steps: "".split would give one empty step, and the
			// last branch would reject it as unknown.
			String[] list = steps.isEmpty() ? new String[0] : steps.split("\\s+");
			// The start gets 4 seconds to settle before screen 00 is taken.
			run(host, 4);
			shot(host, screens, 0, "start");
			for (int i = 0; i < list.length; i++) {
				String step = list[i];
				// Once every activity is gone, only restart and wait can act. Skipped steps take
				// no screenshot, so numbering leaves a gap. For example, with a skipped fourth
				// step, the restart that follows still saves 05.png.
				if (host.stack.isEmpty() && !step.equals("restart") && !step.startsWith("wait:")) {
					out.println(step + " skipped: the app has closed (restart starts it again)");
					continue;
				}
				if (step.matches("(tap|down|move|up):.*")) {
					// "tap:427,240" gives x 427 and y 240. A step without a comma fails on xy[1].
					String[] xy = step.substring(step.indexOf(':') + 1).split(",");
					float x = Float.parseFloat(xy[0]), y = Float.parseFloat(xy[1]);
					if (step.startsWith("tap:"))
						host.tap(x, y);
					else
						host.touch(step.startsWith("down:") ? MotionEvent.ACTION_DOWN
								: step.startsWith("move:") ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, y);
				} else if (step.equals("restart")) {
					// Both host and game are replaced, so later steps and the threadrun stop below
					// reach the new app, not the closed one.
					host = restart(host, game);
					game = start(host);
				} else if (step.startsWith("type:")) {
					host.find(android.widget.EditText.class).setText(step.substring(5));
				} else if (step.equals("back")) {
					host.back();
				} else if (step.equals("yes") || step.equals("no")) {
					host.answer(step.equals("yes"));
				} else if (step.startsWith("wait:")) {
					// The 1.5 seconds after every step are taken off here, so wait:3 runs 1.5 +
					// 1.5 seconds. A wait under 1.5 still pumps once, since run() is a do-while.
					run(host, Double.parseDouble(step.substring(5)) - 1.5);
				} else {
					throw new IllegalArgumentException("unknown step " + step);
				}
				run(host, 1.5);
				shot(host, screens, i + 1, step);
			}
			// Ends the game loop thread of the latest start before the server goes down.
			game.threadrun = false;
		} finally {
			server.stop();
			System.setOut(out);
			System.setErr(err);
		}
	}

	/** Starts the launcher activity and, as its surface appears, the game loop. */
	private GameCanvas start(Host host) throws Exception {
		host.launch();
		GameCanvas game = host.canvas();
		game.surfaceCreated(game.getHolder());
		return game;
	}

	/**
	 * The app's process ends: what is open goes away as the user leaves it, its threads end, and a
	 * new process creates the application again. The app's files stay.
	 */
	private Host restart(Host host, GameCanvas game) throws Exception {
		// Activities close from the top of the stack down, each in lifecycle order pause, stop,
		// destroy.
		for (int i = host.stack.size() - 1; i >= 0; i--) {
			// The canvas's surface belongs to the bottom activity, so it is destroyed only with
			// that one, just before it is removed.
			if (i == 0)
				game.surfaceDestroyed(game.getHolder());
			host.stack.remove(i).pause().stop().destroy();
		}
		ExternalMethods.closeAd();
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing())
			d.dismiss();
		// Static fields outlive the Host because the JVM keeps running, so they are reset by hand
		// before the next start.
		ExternalMethods.userId = "-1";
		ReflectionHelpers.setStaticField(ExternalMethods.class, "inTime", null);
		Host next = new Host();
		// A new Host's application is created again by an explicit onCreate, as a fresh process
		// would do.
		next.app.onCreate();
		return next;
	}

	/** Lets the game loop and the app's threads run for a while, as the device would. */
	private void run(Host host, double seconds) throws Exception {
		// The deadline is set once, and the loop checks it only after pumping. Zero or negative
		// seconds still settle once.
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		do {
			// The main thread keeps up with what the app's threads post, as on a device.
			Thread.sleep(2);
			// settle() hands back the prompts and activity changes seen since the last call, and
			// they are echoed indented.
			for (String e : host.settle()) {
				out.println("  " + e);
			}
		} while (System.currentTimeMillis() < end);
	}

	private void shot(Host host, File dir, int n, String step) throws Exception {
		// With no activity left there is no screen to draw, so the step only reports the close.
		if (host.stack.isEmpty()) {
			out.println(step + " -> the app has closed");
			return;
		}
		// Two-digit names keep files in step order: step 0 gives 00.png and step 12 gives 12.png.
		File f = new File(dir, String.format("%02d.png", n));
		FileOutputStream fos = new FileOutputStream(f);
		host.screen().compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();
		out.println(step + " -> " + f.getPath() + " (" + host.current().getClass().getSimpleName() + ")");
	}
}
