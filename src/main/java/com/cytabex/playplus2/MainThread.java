package com.cytabex.playplus2;

public class MainThread extends Thread {
	public byte state;
	private volatile boolean running;
	public final byte state1 = 0;
	public final byte state2 = 1;
	public final byte state3 = 2;
	public final byte state4 = 3;
	public final byte state5 = 4;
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
				case state1:
					state = state2;
					break;

				case state2:
					mainLayout.showLoading.sendEmptyMessage(0);
					state = state3;
					break;

				case state3:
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
							state = state4;
						} else {
							ExternalMethods.showPrompt("读取数据失败，请重试！",mainLayout.main);
							state = state5;
							mainLayout.closeLoading.sendEmptyMessage(0);
						}
					} else {
						ExternalMethods.showPrompt("读取数据失败，请重试！",mainLayout.main);
						state = state5;
						mainLayout.closeLoading.sendEmptyMessage(0);
					}
					break;
				case state4:
					mainLayout.bottomButtonTag = mainLayout.bottomButtonTagTemp;
					mainLayout.changePage.sendEmptyMessage(0);
					state = state5;
					break;
				case state5:
					mainLayout.flashPage70button();
					mainLayout.readPlayPlusAd();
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
			} catch (Exception localException) {
			}
		}
	}
}
