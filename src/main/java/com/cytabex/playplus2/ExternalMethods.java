/*
 * Static entry points a game calls into the platform, sharing all their state through static
 * fields. init or initAdView must run first, because every path uses instance and subUrl, and
 * initPlayPlusSet must run before achievements are synced or unlocked. insetWelcome logs in on a
 * worker thread, then syncs achievements and resends any waiting score. Score uploads, unlocks,
 * challenge requests and the pause notice run HttpConnect requests off the main thread and report
 * back through showPrompt, which posts a Toast to the main looper. Opening the ranking, more games
 * or a challenge result stores the mode and a page type, pauses the ads and starts Main.
 */
package com.cytabex.playplus2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cytabex.playplus2.page.ChallengePage;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

// 游戏调用平台的入口，全部为静态成员
public class ExternalMethods {
	/**
	 * Context for every prompt, view, request thread and startActivity here; set by init.
	 */
	public static Activity instance;
	public static String appName, gameId, factoryType, productKey;
	public static Achievement[] achievement;
	public static int achievementIdIndex;
	public static String subUrl, CHANNEL_TYPE, versionName, android_ID;
	/**
	 * The exact string "-1" means not logged in; readWelcome, insetWelcome and sendUpScoreData all
	 * compare against it.
	 */
	public static String userId = "-1";
	/**
	 * Read at login; a value of 2 makes insetWelcome show a prompt instead of syncing achievements
	 * and scores.
	 */
	public static byte userType;
	// 上传的分数及其模式；beforeScore是已发起过挑战的分数
	public static String scoreModel;
	public static int score, beforeScore;
	// 打开平台时的模式和页面
	public static String modelId;
	public static int modelNumber;
	public static byte modelType;
	/**
	 * Set to 0 by gotoRanker, 6 by gotoMoreGame and 4 after a finished challenge, always just
	 * before Main is started.
	 */
	public static int gotoPlayPlusType;
	// 挑战
	public static String gameChallengeCode, isChallengeGameModel,
			gameChallengeResultText, challengePageMessage, challengePageHoner;
	public static ChallengeListener challengeListener;
	/**
	 * When true, the next upScoreData submits a challenge result instead of a score; it is cleared
	 * at once, so only that one upload is treated this way.
	 */
	private static boolean challengeGame;
	// 分数在登录前或上传失败时留待sendUpScoreData重发
	private static boolean scoreWaiting;
	private static String downLoadServiceName;
	private static Advertising advertising;
	/**
	 * Set on the first init only, so a later init keeps the session's start time; quitInfo reports
	 * it next to the quit time.
	 */
	private static String inTime;
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Builds the achievement table from two parallel arrays; achievementNames needs at least as
	 * many entries as achievementIds or the loop throws ArrayIndexOutOfBoundsException. Calling it
	 * again replaces the table and drops every achieved flag.
	 */
	public static void initPlayPlusSet(String appName, String gameId,
			String factoryType, String productKey, String[] achievementIds,
			String[] achievementNames) {
		ExternalMethods.appName = appName;
		ExternalMethods.gameId = gameId;
		ExternalMethods.factoryType = factoryType;
		ExternalMethods.productKey = productKey;
		achievement = new Achievement[achievementIds.length];
		for (int i = 0; i < achievementIds.length; i++) {
			achievement[i] = new Achievement(achievementIds[i],
					achievementNames[i]);
		}
	}

	public static void init(Activity activity) {
		instance = activity;
		subUrl = activity.getString(R.string.subUrl);
		CHANNEL_TYPE = activity.getString(R.string.CHANNEL_TYPE);
		try {
			versionName = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package leaves the version as "0" instead of failing init.
			versionName = "0";
		}
		android_ID = Settings.Secure.getString(activity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// A null ANDROID_ID becomes empty, so quitInfo's report never contains the text "null" for
		// it.
		if (android_ID == null)
			android_ID = "";
		if (inTime == null)
			inTime = TIME_FORMAT.format(new Date());
	}

	// 广告层包住游戏界面并设为内容视图，然后读取广告
	public static void initAdView(Activity activity, View view, int width,
			int height) {
		// init runs first, so the request context is ready before the ad fetch thread starts.
		init(activity);
		advertising = new Advertising(activity);
		advertising.init(view, width, height);
		advertising.adGetThread();
	}

	/**
	 * These ad wrappers all use the Advertising built in initAdView; calling one before it throws
	 * NullPointerException.
	 */
	public static void stopAd() {
		advertising.stopAd();
	}

	public static void setAdView(byte type) {
		advertising.setAdView(type);
	}

	public static void showAdView() {
		advertising.showAdView();
	}

	public static void showCenterAdView() {
		advertising.showCenterAdView();
	}

	public static void closeAd() {
		advertising.closeAd();
	}

	public static String getAdInfo() {
		return advertising.getAdInfo();
	}

	public static void setEnterPlayPlus(boolean enter) {
		advertising.setEnterPlayPlus(enter);
	}

	public static void setChallengeListener(ChallengeListener listener) {
		challengeListener = listener;
	}

	public static void setChallengeGame(boolean isChallenge) {
		challengeGame = isChallenge;
	}

	public static void setDownLoadServiceName(String name) {
		downLoadServiceName = name;
	}

	public static String getDownLoadServiceName() {
		return downLoadServiceName;
	}

	// 游戏加载完成：在后台登录，登录后同步成就并补传分数
	public static void insetWelcome() {
		// Runs on a new thread because the login and the follow-up requests wait on HttpConnect.
		new Thread(new Runnable() {
			public void run() {
				readWelcome();
				// userType 2 stops here with a prompt, so that user gets no achievement sync and
				// no score resend.
				if (userType == 2) {
					showPrompt(PlayPlusText.text337, instance);
				} else if (!userId.equals("-1")) {
					initGameUserAchievement(instance);
					sendUpScoreData();
				}
			}
		}).start();
	}

	// 未登录时登录(-2)，得到userId和userType
	public static synchronized void readWelcome() {
		// Together with synchronized, this makes concurrent or repeated calls log in once at most.
		if (!userId.equals("-1"))
			return;
		HttpConnect http = new HttpConnect();
		if (http.sendUrl(subUrl, http.CMD_ENTER_GAME, 1)) {
			try {
				String id = http.dis.readUTF();
				// userId is assigned last, after both reads succeed, so a failed read leaves the
				// user logged out and the next call tries again.
				userType = http.dis.readByte();
				userId = id;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 读取当前用户已获得的成就(-126)
	public static void initGameUserAchievement(Activity activity) {
		HttpConnect http = new HttpConnect();
		if (http.sendUrl(subUrl, http.CMD_GAME_ACH_SYN, 1)) {
			try {
				// Each id read is compared with every achievement; unknown ids are ignored and
				// flags already true stay true. A negative count skips the loop.
				short n = http.dis.readShort();
				for (int i = 0; i < n; i++) {
					String id = http.dis.readUTF();
					for (Achievement a : achievement) {
						if (a.achievementID.equals(id))
							a.achieved = true;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 上传分数；接受了挑战时改为提交挑战结果并打开挑战记录
	public static void upScoreData(String modelId, int score) {
		// Stored before the branch so both request paths, and gotoChallenge's zero check, see this
		// score.
		scoreModel = modelId;
		ExternalMethods.score = score;
		if (challengeGame) {
			// Cleared before the thread starts, so an upload made while this request runs takes
			// the plain score path.
			challengeGame = false;
			new Thread(new Runnable() {
				public void run() {
					HttpConnect http = new HttpConnect();
					if (http.sendUrl(subUrl, http.CMD_CHALLENGE_FINISH, 1)) {
						try {
							gameChallengeResultText = http.dis.readUTF();
							// Set before openMain so the Main it starts sees type 4.
							gotoPlayPlusType = 4;
							openMain();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						// A failed challenge submission only prompts; nothing marks it for a later
						// resend.
						showPrompt(PlayPlusText.text2, instance);
					}
				}
			}).start();
		} else {
			// Set before the thread, so a score uploaded before login keeps waiting until
			// insetWelcome calls sendUpScoreData.
			scoreWaiting = true;
			new Thread(new Runnable() {
				public void run() {
					sendUpScoreData();
				}
			}).start();
		}
	}

	// 登录后补传等待中的分数(-4)
	public static synchronized void sendUpScoreData() {
		// Only the latest score can wait, since each upScoreData overwrites score and scoreModel;
		// synchronized keeps two flushes from sending it twice.
		if (!scoreWaiting || userId.equals("-1"))
			return;
		HttpConnect http = new HttpConnect();
		if (http.sendUrl(subUrl, http.CMD_UPLOAD_SCORE, 1)) {
			// The flag clears only on success, so a failed upload stays waiting for the next call.
			scoreWaiting = false;
		} else {
			showPrompt(PlayPlusText.text2, instance);
		}
	}

	// 完成成就(-5)，每个成就只提交一次
	public static void unLockAchievement(final String id) {
		new Thread(new Runnable() {
			public void run() {
				// The class lock orders unlocks with each other and with readWelcome and
				// sendUpScoreData, so achievementIdIndex keeps its value while its request runs.
				synchronized (ExternalMethods.class) {
					for (int i = 0; i < achievement.length; i++) {
						if (achievement[i].achievementID.equals(id)
								&& !achievement[i].achieved) {
							// Set right before sendUrl; the request call itself passes nothing
							// naming the achievement.
							achievementIdIndex = i;
							HttpConnect http = new HttpConnect();
							if (http.sendUrl(subUrl, http.CMD_UPLOAD_GAME_ACH, 1)) {
								// Marked only on success, so a failed unlock is sent again by a
								// later call, while an id already achieved sends nothing.
								achievement[i].achieved = true;
								showPrompt(PlayPlusText.text1
										+ achievement[i].achievementName, instance);
							}
						}
					}
				}
			}
		}).start();
	}

	public static void gotoRanker(String modelId, int modelNumber, byte modelType) {
		setModel(modelId, modelNumber, modelType);
		gotoPlayPlusType = 0;
		openMain();
	}

	public static void gotoMoreGame(String modelId, int modelNumber, byte modelType) {
		setModel(modelId, modelNumber, modelType);
		gotoPlayPlusType = 6;
		openMain();
	}

	private static void setModel(String modelId, int modelNumber, byte modelType) {
		ExternalMethods.modelId = modelId;
		ExternalMethods.modelNumber = modelNumber;
		ExternalMethods.modelType = modelType;
	}

	// 进入平台时广告停下，Main关闭时恢复
	private static void openMain() {
		stopAd();
		setEnterPlayPlus(false);
		instance.startActivity(new Intent(instance, Main.class));
	}

	// 发起挑战：先取挑战说明和荣誉(-66)，再打开挑战页
	public static void gotoChallenge() {
		// Both checks run on the caller's thread, zero first, before any request is made.
		if (score == 0) {
			showPrompt(PlayPlusText.text354, instance);
		} else if (score == beforeScore) {
			showPrompt(PlayPlusText.text357, instance);
		} else {
			new Thread(new Runnable() {
				public void run() {
					HttpConnect http = new HttpConnect();
					if (http.sendUrl(subUrl, http.CMD_SEND_CHALLENGE, 1)) {
						try {
							challengePageMessage = http.dis.readUTF();
							challengePageHoner = http.dis.readUTF();
							// Both texts are stored before the page is started from this worker
							// thread.
							instance.startActivity(new Intent(instance,
									ChallengePage.class));
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						showPrompt(PlayPlusText.text120, instance);
					}
				}
			}).start();
		}
	}

	// 提示文字，可在任何线程调用
	public static void showPrompt(final String text, final Context context) {
		// Posting to the main looper lets worker threads show a Toast; the context is held until
		// the post runs.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 数据交互中的等待框内容
	public static View initProgressBar() {
		// Built anew on each call with instance as context, so init must have run.
		LinearLayout layout = new LinearLayout(instance);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(new ProgressBar(instance));
		TextView text = new TextView(instance);
		text.setText(PlayPlusText.text369);
		layout.addView(text);
		return layout;
	}

	// 游戏暂停时通知服务器(-125)
	public static void GameQuitRequest() {
		// The result of sendUrl is ignored and nothing is retried.
		new Thread(new Runnable() {
			public void run() {
				HttpConnect http = new HttpConnect();
				http.sendUrl(subUrl, http.CMD_GAME_OUT, 1);
			}
		}).start();
	}

	// 退出游戏：上报退出信息后关闭游戏
	public static void quitInfo() {
		// Fields are joined by | in a fixed order; an empty ip or ANDROID_ID leaves an empty field
		// instead of shifting the others.
		String info = gameId + "|" + CHANNEL_TYPE + "|" + android_ID + "|"
				+ userId + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE
				+ "|" + getIp() + "|" + inTime + "|"
				+ TIME_FORMAT.format(new Date());
		// The report runs on the calling thread, so the activity finishes only after
		// Gamews.quitInfo returns.
		new Gamews().quitInfo(info);
		instance.finish();
	}

	/**
	 * Returns the first non-loopback 4-byte (IPv4) address over all interfaces, in the order they
	 * are listed, or an empty string when none exists or listing throws.
	 */
	private static String getIp() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface
					.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress()
							&& address.getAddress().length == 4)
						return address.getHostAddress();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
