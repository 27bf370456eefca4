/*
 * Keeps the running Application in a static field and hands its context to AppContextHolder at
 * startup, before ThemeManager needs it.
 */
package com.rendalia.ime;

import android.app.Application;

import unnamed.AppContextHolder;

public class MainApp extends Application {
	private static MainApp instance;

	public static MainApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		AppContextHolder.setContext(getApplicationContext());
	}
}
