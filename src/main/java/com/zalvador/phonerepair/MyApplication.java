/*
 * Initializes the Baidu map SDK with the application context when the process starts.
 */
package com.zalvador.phonerepair;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

public class MyApplication extends Application{

	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(getApplicationContext());
	}

}
