package com.zalritor.diff1;

import android.app.Application;

import com.zalritor.diff1.infrastructure.BeanProvider;

/**
 * The process start: every service is reached through BeanProvider, so it is set up before any
 * activity is built.
 */
public class DiffApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		BeanProvider.init(this);
	}
}
