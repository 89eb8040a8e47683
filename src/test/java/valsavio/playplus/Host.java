package valsavio.playplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cytabex.playplus2.DownLoadService;
import com.cytabex.playplus2.Main;
import com.cytabex.playplus2.MainThread;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part under Robolectric, shared by the start command and the tests: what Android
 * would do and Robolectric does not (the media of the music tracks, the download service's
 * binding, a mounted SD card, the surface callbacks, following started activities, screens).
 */
public class Host {
	/**
	 * Android before 5.0, which this app targets, binds an implicit service intent with a warning;
	 * Robolectric refuses it whatever the target. Named in robolectric.properties.
	 */
	@Implements(className = "android.app.ContextImpl")
	public static class LegacyContextImpl extends ShadowContextImpl {
		/**
		 * Left empty, so implicit service intents are accepted.
		 */
		@Override
		protected void validateServiceIntent(Intent service) {
		}
	}

	/** The game's landscape 854x480 screen. */
	public static final String LAND = "w854dp-h480dp-land-mdpi";
	/** The platform's pages are laid out for a 480x800-like portrait screen. */
	public static final String PORT = "w480dp-h854dp-port-mdpi";

	public final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Activities in opening order: index 0 is the game activity, which canvas() relies on, and the
	 * last is current().
	 */
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/** Everything settle() saw: activities opened and closed, intents, prompts. */
	public final List<String> log = new ArrayList<String>();
	/** Prompts of an earlier start (see StartApp's restart) are not shown again. */
	private int toastsSeen = shadowOf(app).getShownToasts().size();

	public Host() {
		String pkg = app.getPackageName();
		// m13 and m14 get media info so ShadowMediaPlayer can prepare them by their resource URIs.
		for (int id : new int[] { R.raw.m13, R.raw.m14 }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + pkg + "/" + id),
					// Music loops: a length it never reaches keeps the shadow's looping events few.
					new ShadowMediaPlayer.MediaInfo(1000000000, 0));
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A mounted card has free space: 2 GB of 4 GB (blocks of 4 KB).
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		// The download service writes to the card by its path, /sdcard.
		try {
			// A link left by an earlier test is deleted before a new one is made; failure is only
			// printed, since it needs write access to the root.
			java.nio.file.Path sdcard = java.nio.file.Paths.get("/sdcard");
			java.nio.file.Files.deleteIfExists(sdcard);
			java.nio.file.Files.createSymbolicLink(sdcard, Environment.getExternalStorageDirectory().toPath());
		} catch (Exception e) {
			System.err.println("no /sdcard: " + e);
		}
		// A fixed ANDROID_ID, so init never reads null and quit reports are the same each run.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
		// Each test starts the game as a new process would: the game keeps its state in statics.
		GameCanvas.gamestate = Common.GAMELOGO;
		setGame("gamesecstate", (byte) 0);
		setGame("logoindex", 0);
		setGame("loadingindex", 0);
		// The service is created once and its binder handed to bindService for the intent named
		// after the package.
		ServiceController<DownLoadService> service = Robolectric.buildService(DownLoadService.class).create();
		DownLoadService downLoadService = service.get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(pkg),
				new ComponentName(app, DownLoadService.class), downLoadService.onBind(new Intent(pkg)));
	}

	/** Starts the launcher activity of the manifest, as Android does after the application. */
	public ValsavioActivity launch() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		open(intent);
		return (ValsavioActivity) current();
	}

	public Activity current() {
		return stack.get(stack.size() - 1).get();
	}

	public GameCanvas canvas() {
		return ((ValsavioActivity) stack.get(0).get()).canv;
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent) throws Exception {
		// Only explicit intents reach here; the class comes from the component name.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// Set before create, so the activity inflates for the screen of its kind.
		RuntimeEnvironment.setQualifiers(cls == ValsavioActivity.class ? LAND : PORT);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).create();
		// Main loads its first page on its own thread into the list it has already bound. On a
		// device the first layout comes long before that load ends; here creating the activity
		// takes longer than the load, so the first layout waits for it to end instead.
		if (c.get() instanceof Main && ((Main) c.get()).mainLayout != null) {
			MainThread loader = ((Main) c.get()).mainLayout.mainthread;
			// Waits at most 20 seconds for the loader to reach stateMenu.
			long end = System.currentTimeMillis() + 20000;
			while (loader.state < loader.stateMenu && System.currentTimeMillis() < end)
				Thread.sleep(2);
		}
		// The same lifecycle steps a device runs after create, up to visible.
		c.start().postCreate(null).resume().visible();
		stack.add(c);
	}

	/** Runs what the app posted to the main thread, opens what it started, closes what finished. */
	public List<String> settle() throws Exception {
		List<String> events = new ArrayList<String>();
		// Five rounds let an opened activity's own posts, starts and finishes be handled as well;
		// anything deeper waits for the next settle.
		for (int round = 0; round < 5; round++) {
			// Also lets the frame (layout and drawing) that a change asked for run.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			Intent next;
			// Intents for this package's components open as activities; others, such as browser
			// links, are only logged.
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
					events.add("opened " + next.getComponent().getShortClassName());
					open(next);
				} else {
					events.add("intent " + next.getAction() + " " + next.getDataString());
				}
			}
			// Walks from the top, so removing an entry does not shift ones still to be checked.
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					events.add("closed " + stack.get(i).get().getClass().getSimpleName());
					stack.remove(i).pause().stop().destroy();
					// The one below is resumed only when the top was removed, with landscape when
					// just the game activity is left.
					if (i > 0 && i == stack.size()) {
						RuntimeEnvironment.setQualifiers(stack.size() == 1 ? LAND : PORT);
						stack.get(i - 1).resume();
					}
				}
			}
		}
		List<Toast> toasts = shadowOf(app).getShownToasts();
		// toastsSeen advances, so each prompt is logged once across calls.
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			// The toast text is read from a private shadow field by reflection.
			events.add("prompt " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
		}
		log.addAll(events);
		return events;
	}

	/** Game ticks, as the game loop runs them, then what they posted to the main thread. */
	public List<String> ticks(int n) throws Exception {
		for (int i = 0; i < n; i++)
			canvas().onTimer();
		return settle();
	}

	/** A new start of the app, up to its open screen. */
	public static Host started() throws Exception {
		Host host = new Host();
		host.launch();
		host.toOpenScreen();
		return host;
	}

	/** Waits for the login that the end of the loading starts. */
	public void awaitLogin() throws Exception {
		await(() -> !com.cytabex.playplus2.ExternalMethods.userId.equals("-1"));
	}

	/** Ticks through the logo and the loading until the open screen shows. */
	public void toOpenScreen() throws Exception {
		// At most 60 ticks.
		for (int i = 0; i < 60 && GameCanvas.gamestate != Common.GAMEOPEN; i++)
			canvas().onTimer();
		settle();
	}

	/** Waits (the app's worker threads run) until the condition holds, at most 20 seconds. */
	public void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// Returns once the condition holds or 20 seconds pass; a timeout does not throw, so the
		// caller's next assertion reports it.
		long end = System.currentTimeMillis() + 20000;
		// The main thread keeps up with what the app's threads post, as on a device.
		while (!condition.call() && System.currentTimeMillis() < end) {
			Thread.sleep(2);
			settle();
		}
		settle();
	}

	/** Plays on, untouched, until the hero's end opens the score panel (endless mode). */
	public void playToScorePanel() throws Exception {
		// At most 5000 ticks; the assertion after fails if the panel never showed.
		for (int i = 0; i < 5000 && (byte) game("gamesecstate") != Common.SEC_NEWRANK; i++)
			canvas().onTimer();
		org.junit.Assert.assertEquals(Common.SEC_NEWRANK, (byte) game("gamesecstate"));
		settle();
	}

	/** Waits until Main shows the page, loaded. */
	public Main page(String page) throws Exception {
		settle();
		Main main = (Main) current();
		// Both must hold: the page number alone does not mean its data has loaded.
		await(() -> main.mainLayout.pageNumber.equals(page) && main.mainLayout.mainthread.state == main.mainLayout.mainthread.stateMenu);
		org.junit.Assert.assertEquals(page, main.mainLayout.pageNumber);
		return main;
	}

	@SuppressWarnings("unchecked")
	public static <T> T game(String field) {
		// The caller's expected type decides the cast, so a wrong type fails where the value is
		// used.
		return (T) ReflectionHelpers.getStaticField(GameCanvas.class, field);
	}

	public static void setGame(String field, Object value) {
		ReflectionHelpers.setStaticField(GameCanvas.class, field, value);
	}

	/** A finger down and up at screen coordinates, on a showing dialog if there is one. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up share one timestamp; the event goes to a showing dialog's decor view first.
		dialogOrWindow().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** The texts the current window (or a showing dialog) shows. */
	public List<String> texts() {
		List<View> views = new ArrayList<View>();
		collect(dialogOrWindow(), views);
		List<String> texts = new ArrayList<String>();
		for (View v : views)
			if (v instanceof TextView && v.isShown())
				texts.add(((TextView) v).getText().toString());
		return texts;
	}

	/** Taps the middle of the first shown view whose text is the given one. */
	public void tapText(String text) {
		List<View> views = new ArrayList<View>();
		collect(dialogOrWindow(), views);
		for (View v : views) {
			if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) {
				int[] at = new int[2];
				v.getLocationInWindow(at);
				// Taps the centre of the view in window coordinates.
				tap(at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
				return;
			}
		}
		throw new AssertionError("no " + text + " in " + texts());
	}

	/** The first view of the type in the current window. */
	public <T extends View> T find(Class<T> type) {
		List<View> views = new ArrayList<View>();
		collect(dialogOrWindow(), views);
		for (View v : views)
			if (type.isInstance(v))
				return type.cast(v);
		return null;
	}

	private static void collect(View v, List<View> into) {
		into.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), into);
	}

	public void back() {
		Activity a = current();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Presses a button of the showing alert dialog: yes (positive) or no (negative). */
	public void answer(boolean yes) {
		// The latest dialog must be an AlertDialog, or the cast throws.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
	}

	private View dialogOrWindow() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dialog counts only while showing, so a dismissed one falls back to the activity's
		// window.
		return d != null && d.isShowing() ? d.getWindow().getDecorView() : current().getWindow().getDecorView();
	}

	/** What the screen shows: the game drawn through its onDraw under the ad layers, or the window. */
	public Bitmap screen() {
		Activity a = current();
		View decor = a.getWindow().getDecorView();
		Bitmap bmp;
		Canvas c;
		if (a instanceof ValsavioActivity) {
			// The game draws itself through onDraw, then each other visible layer is drawn on top
			// at its own offset.
			bmp = Bitmap.createBitmap(ValsavioActivity.actWidth, ValsavioActivity.actHeight, Bitmap.Config.ARGB_8888);
			c = new Canvas(bmp);
			GameCanvas game = ((ValsavioActivity) a).canv;
			game.onDraw(c);
			ViewGroup layers = (ViewGroup) game.getParent();
			for (int i = 0; i < layers.getChildCount(); i++) {
				View v = layers.getChildAt(i);
				if (v != game && v.getVisibility() == View.VISIBLE) {
					c.save();
					c.translate(v.getLeft(), v.getTop());
					v.draw(c);
					c.restore();
				}
			}
		} else {
			// Math.max(1, ...) keeps createBitmap from throwing for a window not yet laid out.
			bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
			c = new Canvas(bmp);
			decor.draw(c);
		}
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			View dv = d.getWindow().getDecorView();
			c.save();
			// A showing dialog is drawn centred: a 400x200 dialog on 854x480 lands at (227, 140).
			c.translate((bmp.getWidth() - dv.getWidth()) / 2f, (bmp.getHeight() - dv.getHeight()) / 2f);
			dv.draw(c);
			c.restore();
		}
		return bmp;
	}
}
