/*
 * Robolectric tests drive MainActivity through its public methods against the stub SDK, and check
 * the results through logs, toasts and started intents. The stub UnityPlayer logs Unity messages
 * under the tag "Unity", and the stub BDGameSDK logs its calls under "BDGameSDK". Each test gets a
 * fresh activity from the field initialisers. Static SDK result codes outlive a test, so resetSdk
 * restores them. The unity helper is shared with UpdateManagerTest.
 */
package com.dorvania.lod.baidu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.gamesdk.BDGameSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * setup() has already run create, start and resume, so the initialisation logs exist before
	 * any test body runs.
	 */
	ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	MainActivity activity = controller.get();

	@After
	public void resetSdk() {
		// These are the stub's starting values; because the fields are static, a test that changes
		// them would otherwise affect the tests after it.
		BDGameSDK.loginResult = 0;
		BDGameSDK.payResult = -31;
	}

	/**
	 * Returns the message texts logged under the tag, in the order they were logged.
	 */
	static List<String> unity(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void startInitialisesSdk() {
		assertTrue(activity.getApplication() instanceof DemoApplication);
		assertTrue(unity("BDGameSDK").contains("initApplication"));
		assertTrue(unity("BAIDU").contains("Init success"));
		assertTrue(unity("BDGameSDK").contains("getAnnouncementInfo"));
	}

	@Test
	public void loginSendsSidOrFailure() throws Exception {
		activity.duokuLogin();
		String sid = unity("Unity").get(0);
		assertTrue(sid.startsWith("MainScript.OnSid("));
		// Index 17 skips "MainScript.OnSid(", and length-1 drops the closing parenthesis, which
		// leaves the JSON body.
		JSONObject json = new JSONObject(sid.substring(17, sid.length() - 1));
		assertEquals(BDGameSDK.getLoginUid(), json.getString("Uid"));
		assertEquals(BDGameSDK.getLoginAccessToken(), json.getString("Token"));
		assertTrue(unity("BDGameSDK").contains("showFloatView"));

		// A result of -20 should produce OnQuitLogin and -1 should produce OnLoginFailed. Each of
		// the three logins shows one toast.
		BDGameSDK.loginResult = -20;
		activity.duokuLogin();
		BDGameSDK.loginResult = -1;
		activity.duokuLogin();
		assertEquals(List.of("MainScript.OnQuitLogin()", "MainScript.OnLoginFailed()"), unity("Unity").subList(1, 3));
		assertEquals(3, ShadowToast.shownToastCount());
	}

	@Test
	public void payNotifiesUnityOnlyWhenPaid() {
		// With the default payResult of -31 the stub answers unpaid, so Unity gets nothing and
		// only a toast appears.
		activity.pay("order1", "gems", "600", 10, "ext");
		assertTrue(unity("Unity").isEmpty());
		assertEquals(1, ShadowToast.shownToastCount());

		BDGameSDK.payResult = 0;
		activity.pay("order2", "gems", "600", 10, "ext");
		assertEquals(List.of("MainScript.WaitPayResult( )"), unity("Unity"));
		// "6.00" throwing NumberFormatException shows that the price string is parsed as an
		// integer.
		assertThrows(NumberFormatException.class, () -> activity.pay("order3", "gems", "6.00", 10, "ext"));
	}

	@Test
	public void quitFinishesAndClosesFloatView() {
		activity.gameQuit();
		assertTrue(activity.isFinishing());
		assertTrue(unity("BDGameSDK").contains("closeFloatView"));
	}

	@Test
	public void accountSwitchRestartsApp() {
		BDGameSDK.switchAccount();
		// The restart intent appears only once the activity is destroyed.
		controller.pause().stop().destroy();
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
		// Masking checks that these three flags are set and ignores any others.
		assertEquals(flags, restart.getFlags() & flags);
	}

	@Test
	public void onlySessionCodeZeroRestarts() {
		// Code 1 leaves the activity running; only code 0 finishes it, and the restart shows after
		// destroy.
		BDGameSDK.invalidateSession(1);
		assertFalse(activity.isFinishing());
		BDGameSDK.invalidateSession(0);
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		assertNotNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void resumeAfterPauseShowsAdPageClose() {
		// Pause then resume makes the stub ActivityAdPage report the page closed, which leads to
		// exactly one toast.
		controller.pause().resume();
		assertEquals(1, ShadowToast.shownToastCount());
	}
}
