/*
 * Covers the more-games pages and the download service against local HTTP servers. The long test
 * installs two packages in Robolectric's package manager so that catalogue rows show different
 * states. It opens the hot, newest and detail pages by page id and follows paging and icon loading
 * by waiting on server log lines. It then checks that the update and client-bar taps end in VIEW
 * intents recorded in Host's log. The second test serves a cut-off chunked response from its own
 * socket and requires the download to end in the failure state with no install started.
 */
package valsavio.playplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ListView;

import com.cytabex.playplus2.DownLoadService;
import com.cytabex.playplus2.Main;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/** More games, the platform-client bar, and leaving Main. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.LAND)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreGamesTest {

	@Test
	public void catalogueDetailDownloadClientBarAndExit() throws Exception {
		StandInServer server = StandInServer.start(StandInServer.PORT, System.out);
		Host host = new Host();
		// An older version of one catalogue game is installed.
		PackageInfo tank = new PackageInfo();
		tank.packageName = "com.example.tank";
		tank.versionName = "1.0";
		// Installed at 1.0, this game later shows 更新 (update) on its rows and on its detail page.
		shadowOf(host.app.getPackageManager()).installPackage(tank);
		// Another is installed at the catalogue's version, written with three parts.
		PackageInfo cards = new PackageInfo();
		cards.packageName = "com.example.cards";
		cards.versionName = "2.2.0";
		// At 2.2.0 this game shows 已安装 (installed) on the newest page.
		shadowOf(host.app.getPackageManager()).installPackage(cards);
		host.launch();
		host.toOpenScreen();
		host.awaitLogin();
		host.tap(427, 240);
		host.tap(109, 446); // the menu's more-games icon
		Main main = host.page("33");
		assertTrue(host.texts().contains("斗地主"));
		ListView list = host.find(ListView.class);
		assertEquals(11, list.getCount()); // ten games and the "more" row
		// Selecting the last row loads page 2; the server log must show 3 of its 13 games
		// returned.
		list.setSelection(list.getCount() - 1);
		host.await(() -> !server.logged("hot games page 2").isEmpty());
		assertEquals(1, server.logged("hot games page 2 channel 1001: 3 of 13").size());

		// Newest: the states of the rows.
		host.tapText("最新游戏");
		host.page("34");
		assertTrue(host.texts().contains("已安装"));
		assertTrue(host.texts().contains("暂无下载"));
		assertTrue(host.texts().contains("测试中..."));
		// The newest game's row shows its icon, which the hot list has cached on the card.
		Bitmap served = BitmapFactory.decodeStream(
				new URL("http://localhost:" + StandInServer.PORT + "/files/game_g13.png").openStream());
		ListView newest = host.find(ListView.class);
		java.util.concurrent.Callable<Boolean> iconShown = () -> newest.getChildAt(0)
				.findViewById(com.cytabex.playplus2.R.id.itemtype10text1).getBackground() instanceof BitmapDrawable icon
				&& icon.getBitmap().sameAs(served);
		host.await(iconShown);
		assertTrue(iconShown.call());
		// Scrolled to its end, the list loads the rest; scrolled again, the last rows show.
		newest.setSelection(newest.getCount() - 1);
		// 13 is the full count that the server reported for this list.
		host.await(() -> newest.getCount() == 13);
		newest.setSelection(newest.getCount() - 1);
		host.await(() -> host.texts().contains("更新"));
		assertTrue(host.texts().toString(), host.texts().contains("更新"));

		// Detail of the game to update, then back to its list.
		host.tapText("坦克大战");
		host.page("35");
		assertEquals(1, server.logged("detail g01").size());
		assertTrue(host.texts().contains("经典坦克对战。"));
		host.await(() -> host.texts().contains("更新"));
		host.tapText("更新");
		host.settle();
		assertTrue(host.log.contains("intent android.intent.action.VIEW http://localhost:18080/files/tank.apk"));
		host.tap(60, 75 + 40); // the top bar's back, under the client bar
		host.page("34");

		// The platform-client bar: its client is not installed, a tap downloads it.
		host.tap(200, 35);
		host.await(() -> host.log.contains("intent android.intent.action.VIEW file:///sdcard/update/update.apk"));
		assertEquals(1, server.logged("GET /files/gamehome.apk").size());
		NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(notifications).size());

		// Leaving Main asks first: Back, no; the top bar's exit, yes.
		host.back();
		host.settle();
		host.answer(false);
		host.settle();
		assertTrue(!main.isFinishing());
		host.tap(60, 40);
		host.settle();
		host.answer(true);
		host.settle();
		// Accepting the exit returns to the game activity.
		assertTrue(host.current() instanceof ValsavioActivity);
		server.stop();
	}

	/** A download that the network cuts short fails, and nothing is installed. */
	@Test
	public void downloadCutShortFails() throws Exception {
		Host host = new Host();
		// Port 0 lets the system choose a free port, which the service URL then reads back.
		ServerSocket cut = new ServerSocket(0);
		new Thread(() -> {
			// The request is read and ignored; the reply sends one 0x400 = 1024-byte chunk with no
			// closing zero chunk, and closing the socket at the end of the try cuts the body
			// short.
			try (Socket s = cut.accept()) {
				s.getInputStream().read(new byte[4096]);
				// One chunk of the file, then the connection drops.
				s.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\n"
						+ "x".repeat(1024) + "\r\n").getBytes());
			} catch (Exception e) {
			}
		}).start();
		DownLoadService service = Robolectric.buildService(DownLoadService.class).create().get();
		service.setUrl("http://localhost:" + cut.getLocalPort() + "/files/gamehome.apk");
		service.download();
		// The test waits for the failure value instead of a fixed time, because the download runs
		// off the test thread.
		host.await(() -> service.getValue() == service.DOWNLOAD_FALL);
		assertTrue(host.log.contains("prompt 下载失败"));
		// No update.apk intent may be logged, which shows that no install was started.
		assertTrue(!host.log.toString().contains("update.apk"));
		cut.close();
	}
}
