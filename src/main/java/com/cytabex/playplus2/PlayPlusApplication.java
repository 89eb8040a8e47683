/*
 * Application class whose onCreate performs no startup work at all.
 */
package com.cytabex.playplus2;

import android.app.Application;

public class PlayPlusApplication extends Application {
	
	@Override
	public void onCreate() {
	}
}
