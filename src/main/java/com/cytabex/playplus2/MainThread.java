/*
 * Runs a background loop that steps the main screen through loading, data reading and page
 * display, then keeps polling in a menu state. Each tick runs one state step and sleeps 16 ms, and
 * work that touches views is posted through MainLayout's Handlers. closeThread clears the volatile
 * running flag, which the loop checks once per tick.
 */
package com.cytabex.playplus2;

public class MainThread extends Thread {
	public byte state;
	private volatile boolean running;
	public final byte stateStart = 0;
	public final byte stateShowLoading = 1;
	public final byte stateReadData = 2;
	public final byte stateShowPage = 3;
	public final byte stateMenu = 4;
	private long sleepTime = 16;
	private short loadingImageWaitingTime;
	private MainLayout mainLayout;

	public MainThread(MainLayout mlout) {
		running = true;
		mainLayout = mlout;
	}

	public void closeThread() {
		running = false;
	}

	public void run() {
		while (running) {
			switch (state) {
				case stateStart:
					state = stateShowLoading;
					break;

				case stateShowLoading:
					mainLayout.showLoading.sendEmptyMessage(0);
					state = stateReadData;
					break;

				case stateReadData:
					// A userId of "-1" means no user yet, so the welcome data is read first;
					// userType 2 shows a prompt, finishes the activity and ends this thread by
					// returning.
					if (ExternalMethods.userId.equals("-1")) {
						ExternalMethods.readWelcome();
						if (ExternalMethods.userType == 2) {
							ExternalMethods.showPrompt(PlayPlusText.text337,
									mainLayout.main);
							mainLayout.main.finish();
							return;
						} else {
							ExternalMethods.initGameUserAchievement(ExternalMethods.instance);
							ExternalMethods.sendUpScoreData();
						}
					}

					if (!ExternalMethods.userId.equals("-1")&& ExternalMethods.userType != 2) {
						if (mainLayout.writeData()) {
							state = stateShowPage;
						} else {
							ExternalMethods.showPrompt("读取数据失败，请重试！",mainLayout.main);
							state = stateMenu;
							mainLayout.closeLoading.sendEmptyMessage(0);
						}
					} else {
						ExternalMethods.showPrompt("读取数据失败，请重试！",mainLayout.main);
						state = stateMenu;
						mainLayout.closeLoading.sendEmptyMessage(0);
					}
					break;
				case stateShowPage:
					mainLayout.bottomButtonTag = mainLayout.bottomButtonTagTemp;
					mainLayout.changePage.sendEmptyMessage(0);
					state = stateMenu;
					break;
				case stateMenu:
					mainLayout.flashPage70button();
					mainLayout.readPlayPlusAd();
					// The icon is reloaded once every 52 ticks: the counter climbs from 0 to 51,
					// and the next tick resets it, about 0.8 s at 16 ms per tick.
					if (loadingImageWaitingTime > 50) {
						loadingImageWaitingTime = 0;
						mainLayout.loadingIconImage();
					} else {
						loadingImageWaitingTime++;
					}
					break;
			}
			try {
				Thread.sleep(sleepTime);
			} catch (Exception e) {
			}
		}
	}
}
