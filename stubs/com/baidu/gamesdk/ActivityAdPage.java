/*
 * Stand-in for the Baidu game SDK's ad page: it shows no ad, so on a resume after a pause it
 * reports the page closed at once.
 */
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAdPage {
	public interface Listener {
		void onClose();
	}

	private final Listener listener;
	private boolean paused;

	public ActivityAdPage(Activity activity, Listener listener) {
		this.listener = listener;
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		if (paused) {
			paused = false;
			listener.onClose();
		}
	}

	public void onStop() {
	}

	public void onDestroy() {
	}
}
