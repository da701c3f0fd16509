/*
 * Stand-in for the Baidu game SDK, a sign-in, billing and ad service that is not rebuilt here.
 * Login signs a local account in; payment answers unpaid unless payResult is set; the float
 * window's account switch and the server's session expiry are switchAccount and invalidateSession.
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

public class BDGameSDK {
	private static final String TAG = "BDGameSDK";
	public static int loginResult = 0;
	public static int payResult = -31;
	static IResponse<Void> changeAccountListener;
	static IResponse<Void> sessionInvalidListener;
	static String uid;
	static String accessToken;

	public static void initApplication(Context context) {
		Log.d(TAG, "initApplication");
	}

	public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
		response.onResponse(0, "init", null);
	}

	public static void getAnnouncementInfo(Activity activity) {
		Log.d(TAG, "getAnnouncementInfo");
	}

	public static void showFloatView(Activity activity) {
		Log.d(TAG, "showFloatView");
	}

	public static void closeFloatView(Activity activity) {
		Log.d(TAG, "closeFloatView");
	}

	public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
		changeAccountListener = listener;
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		sessionInvalidListener = listener;
	}

	public static void login(IResponse<Void> response) {
		if (loginResult == 0) {
			uid = "local";
			accessToken = UUID.randomUUID().toString();
		}
		response.onResponse(loginResult, "login", null);
	}

	public static String getLoginUid() {
		return uid;
	}

	public static String getLoginAccessToken() {
		return accessToken;
	}

	public static void pay(PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
		response.onResponse(payResult, payResult == 0 ? "paid" : "unpaid", order);
	}

	public static void gameExit(Activity activity, OnGameExitListener listener) {
		listener.onGameExit();
	}

	public static void switchAccount() {
		changeAccountListener.onResponse(0, "switchAccount", null);
	}

	public static void invalidateSession(int code) {
		sessionInvalidListener.onResponse(code, "invalidateSession", null);
	}

	public static void destroy() {
	}
}
