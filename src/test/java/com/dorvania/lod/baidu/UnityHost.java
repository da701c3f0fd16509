/*
 * Plays Unity's part: starts MainActivity and calls its public methods by name, as Unity's scripts
 * would. Run: mvn -q test -Dtest=UnityHost -Dcalls='duokuLogin; pay order1 gems 600 10 ext'
 */
package com.dorvania.lod.baidu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.gamesdk.BDGameSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class UnityHost {
	@Test
	public void run() throws Exception {
		// Sends every log line, including the "Unity" messages, to standard output.
		ShadowLog.stream = System.out;
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// Calls are separated by ";" and their words by spaces. An empty property yields one empty
		// name, which matches no method.
		for (String call : System.getProperty("calls", "").split(";")) {
			String[] words = call.trim().split(" +");
			// These two names are static BDGameSDK methods, so they are invoked with a null
			// receiver.
			boolean sdk = words[0].equals("switchAccount") || words[0].equals("invalidateSession");
			int toasts = ShadowToast.shownToastCount();
			// Every public method with the matching name is invoked. For example, "pay order1 gems
			// 600 10 ext" passes 10 as an Integer and the other words as strings.
			for (Method method : (sdk ? BDGameSDK.class : MainActivity.class).getMethods()) {
				if (!method.getName().equals(words[0])) {
					continue;
				}
				Object[] args = new Object[method.getParameterCount()];
				for (int i = 0; i < args.length; i++) {
					args[i] = method.getParameterTypes()[i] == int.class ? Integer.valueOf(words[i + 1]) : words[i + 1];
				}
				try {
					method.invoke(sdk ? null : activity, args);
				} catch (InvocationTargetException e) {
					// An exception thrown inside the method is printed, and the next call still
					// runs.
					System.out.println(words[0] + " threw " + e.getCause());
				}
			}
			// Comparing with the count taken before the call prints only a toast that this call
			// raised.
			if (ShadowToast.shownToastCount() > toasts) {
				System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			}
		}
		// Waits for any download thread and the main looper before the results are read.
		UpdateManagerTest.awaitDownload();
		// The restart intent is issued on destroy, so a finishing activity is driven through to
		// destroy.
		if (activity.isFinishing()) {
			controller.pause().stop().destroy();
		}
		// Drains and prints every intent the activity started.
		for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null;) {
			System.out.println("Started: " + started);
		}
	}
}
