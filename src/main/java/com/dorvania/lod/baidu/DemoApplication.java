/*
 * Hooks the Baidu game SDK into application startup, before any activity is created.
 */
package com.dorvania.lod.baidu;

import android.app.Application;

import com.baidu.gamesdk.BDGameSDK;

public class DemoApplication extends Application {
	@Override
	public void onCreate() {
	  super.onCreate();
	  BDGameSDK.initApplication(DemoApplication.this);
	}
}
