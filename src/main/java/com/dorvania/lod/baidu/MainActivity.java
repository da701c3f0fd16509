/*
 * Unity host activity that wires the Baidu game SDK into the game: it initializes the SDK with its
 * ad-page and analytics helpers, and exposes login, payment, update and exit methods that the
 * Unity side calls by name. Results go back to Unity through UnitySendMessage to the MainScript
 * object, usually with a toast. The account-switch and session-invalid listeners set mIsRestart
 * and then call finish(), and onDestroy reads that flag to relaunch the app. For that reason the
 * flag must be set before finish() runs.
 */
package com.dorvania.lod.baidu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity 
{
	String TAG = "BAIDU";
	protected Activity	mActivity;
	private ActivityAdPage mActivityAdPage;
	private ActivityAnalytics mActivityAnalytics;
	
	String mCurrentUID = "";
	boolean mIsRestart = false; // 为true时，onDestroy中重启应用

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so SDK callbacks can pass the activity without qualifying MainActivity.this.
		mActivity = this;

		// SDK settings and init come first, then the account-switch and session-invalid listeners
		// are registered.
		initBDGameSDK();

		setDkSuspendWindowCallBack();
		setSessionInvalidListener();
		Log.d(TAG, "onCreate");
	}
	
	/**
	 * Called from Unity with a JSON string holding updateUrl and packName. A missing key, bad JSON
	 * or a non-string value throws, is only printed, and no update starts.
	 */
	public void Update(String para) {

		Log.e("SdkMainActivity", "Update()");
		// Logs whether the call arrives on the main looper thread.
		Log.e("SdkMainActivity", Looper.myLooper() == Looper.getMainLooper() ? "ture" : "false");
		
		String updateUrl = "";
		String packName = "";
		
		try {
			JSONObject json = new JSONObject(para);
			Log.d("Update", json.toString());
			updateUrl = (String) json.get("updateUrl");
			packName = (String) json.get("packName");
			Log.e("SdkMainActivity", updateUrl);
			Log.e("SdkMainActivity", packName);

			UpdateManager manager = new UpdateManager(this, this);
			manager.setPackNameAndUrl(packName, updateUrl);
			manager.update();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("NewApi")
	private void initBDGameSDK() {
		Log.d(TAG, "initBDGameSDK");

		// PausePageCheck also creates these helpers if either is still null when a lifecycle
		// callback runs.
		mActivityAnalytics = new ActivityAnalytics(this);
		mActivityAdPage = new ActivityAdPage(this, new ActivityAdPage.Listener(){
            @SuppressLint("NewApi")
			@Override
            public void onClose() {
                Toast.makeText(MainActivity.this, "\u7f01\u0445\u753b\u5a13\u544a\u5799", Toast.LENGTH_LONG).show();
            }
        });
		  
		  
		BDGameSDKSetting setting = new BDGameSDKSetting();
		setting.setAppID(0); // 百度游戏平台分配的AppID

		setting.setAppKey("YOUR_APP_KEY");

		setting.setDomain(BDGameSDKSetting.Domain.RELEASE);

		setting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);

		BDGameSDK.init(MainActivity.this, setting, new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc,
					Void extraData) {
				// Only code 0 counts as success and fetches the announcement; any other code is
				// just logged, with no retry.
				switch (resultCode) {
				case 0:
					Log.d(TAG, "Init success");
					BDGameSDK.getAnnouncementInfo(mActivity);
					break;
				default:
					Log.d(TAG, "Init failed");
					break;
				}
			}
		});
	}

	// 设置多酷相关回调
	private void setDkSuspendWindowCallBack() {

		//设置切换账号回调接口，切换账号后重启应用
		BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {

			@SuppressLint("NewApi")
			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				// The flag is set before finish() so that onDestroy relaunches the app after the
				// account switch. This callback ignores resultCode.
				mIsRestart = true;
				finish();
				Log.d(TAG, "setDkSuspendWindowCallBack");
			}
		});
		
		
		
	}

	
	@SuppressLint("NewApi")
	private void setSessionInvalidListener() {
		BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc,
					Void extraData) {
				// Unlike the account-switch listener, this restarts only on resultCode 0; other
				// codes are ignored.
				if (resultCode == 0) {
					mIsRestart = true;
					finish();
					Log.d(TAG, "setSessionInvalidListener");
				}
			}
		});
	}
	
	
	/**
	 * Called from Unity. MainScript gets OnSid with a JSON object of Uid and Token on code 0,
	 * OnQuitLogin on -20, and OnLoginFailed on any other code.
	 */
	@SuppressLint("NewApi")
	public void duokuLogin()
    {
		Log.d(TAG, "Login start");
		BDGameSDK.login(new IResponse<Void>(){
			@SuppressLint("NewApi")
			@Override
			public void onResponse(int resultCode, String resultDesc,
					Void extraData)
			{
				Log.d("login", "this resultCode is " + resultCode);
                String resultStr = "";
				switch(resultCode)
				{
				case 0:
					resultStr = "\u9427\u8bf2\u7d8d\u93b4\u612c\u59db";
					// The floating SDK window is shown only after a successful login; finish()
					// closes it.
					BDGameSDK.showFloatView(mActivity);
					JSONObject json = new JSONObject();
					// If building the JSON fails, the error is logged and the fields added so far
					// are still sent, possibly an empty object "{}".
					try {
					    json.put("Uid", BDGameSDK.getLoginUid());
						json.put("Token", BDGameSDK.getLoginAccessToken());
					} catch (JSONException e) {
						e.printStackTrace();
						Log.d(TAG,"Failed while composing json data for verification receipt.");
					}
					Log.d(TAG, "duokuLogin");
					UnityPlayer.UnitySendMessage("MainScript", "OnSid",json.toString() );
					break;
				case -20:
				    resultStr = "\u9359\u6828\u79f7\u9427\u8bf2\u7d8d";
				    UnityPlayer.UnitySendMessage("MainScript", "OnQuitLogin",  "");
				    break;
				default:
				    resultStr = "\u9427\u8bf2\u7d8d\u6fb6\u8fab\u89e6";
					UnityPlayer.UnitySendMessage("MainScript", "OnLoginFailed", "" );
					break;
					
				}
				Toast.makeText(getApplicationContext(), resultStr, Toast.LENGTH_LONG)
                .show();
			}
		});
    }
   
	/**
	 * totalAmount is the price in cents as a decimal string; for example, "600" becomes 600. A
	 * non-numeric value throws NumberFormatException before the SDK is called.
	 */
	public void pay(String cpOrderId, String goodsName, String totalAmount, int ratio, String extInfo)
    {
		PayOrderInfo payOrderInfo = new PayOrderInfo();
		payOrderInfo.setCooperatorOrderSerial(cpOrderId);		//CP订单号
		payOrderInfo.setProductName(goodsName);		//商品名称
		payOrderInfo.setTotalPriceCent(Long.parseLong(totalAmount));		//订单总金额（分）
		payOrderInfo.setRatio(ratio);		//CP方人民币与游戏币的兑换比例
		payOrderInfo.setExtInfo(extInfo);		// 扩展信息
		BDGameSDK.pay(payOrderInfo, null,  new IResponse<PayOrderInfo>() {
			@SuppressLint("NewApi")
			@Override
			public void onResponse(int resultCode, String resultDesc,
					PayOrderInfo extraData)
			{
				String resultStr = "";
				// Only code 0 notifies Unity, through WaitPayResult; -30, -31 and -32 just show a
				// toast.
				switch(resultCode)
				{
				case 0:
					resultStr = "\u93c0\ue219\u7caf\u93b4\u612c\u59db:" + resultDesc;
					UnityPlayer.UnitySendMessage("MainScript", "WaitPayResult", " ");
					break;
				case -30:
					resultStr = "\u9359\u6828\u79f7\u93c0\ue219\u7caf";
					break;
				case -31:
					resultStr = "\u93c0\ue219\u7caf\u6fb6\u8fab\u89e6\u951b\ufffd" + resultDesc ;
					break;
					
				case -32:
					resultStr = "\u7481\u3220\u5d1f\u5bb8\u832c\u7ca1\u93bb\u612a\u6c26\u951b\u5c7e\u656e\u6d60\u6a3c\u7ca8\u93cb\u6ec4\u6e6d\u942d\ufffd";
					break;
				}
				Toast.makeText(getApplicationContext(), resultStr, Toast.LENGTH_LONG)
                .show();
			}
		});
    }

    public void gameQuit() 
    {
    	// finish() runs only if the SDK calls onGameExit.
    	BDGameSDK.gameExit(this, new OnGameExitListener() {
			@Override
			public void onGameExit() {
				finish();
			}
		});
    }
   
    @Override
    protected void onPause(){
        super.onPause();
				Log.d(TAG, "onPause");
        // PausePageCheck runs first so the ad-page and analytics calls never hit null fields.
        PausePageCheck();
        mActivityAdPage.onPause();
        mActivityAnalytics.onPause();    
    }
    
    @Override
	protected void onResume() {
		super.onResume();

		Log.d(TAG, "onResume");

        PausePageCheck();
        mActivityAdPage.onResume();
        mActivityAnalytics.onResume();

    }

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");

        PausePageCheck();
        mActivityAdPage.onStop();
	}

	@Override
	public void finish() {
		super.finish();

		// Closing the float view here covers the restart listeners and gameQuit, since all of them
		// leave through finish().
		BDGameSDK.closeFloatView(this);
		Log.d(TAG, "finish");
	}

	@Override
	@SuppressLint("NewApi")
	protected void onDestroy() {
		// 在销毁Activity前要确保其他Page View也被正常销毁。
		BDGameSDK.destroy();
		mActivityAdPage.onDestroy();
		
		Log.d(TAG, "onDestroy");
		
		// The flag is cleared before Restart, so a relaunch happens at most once per restart
		// request.
		if (mIsRestart) {
			mIsRestart = false;
			// 切换账号或会话失效后需要重启
			Restart();
		}

		super.onDestroy();
	}
	
	//重启应用
	@SuppressLint("NewApi")
	void Restart() {
		Log.d(TAG, "Restart");
		BDGameSDK.destroy();
		mActivityAdPage.onDestroy();
		// Starts this package's launch intent with NEW_TASK, CLEAR_TOP and RESET_TASK_IF_NEEDED so
		// the launcher activity comes up fresh while this one is being destroyed.
		Intent i = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(
						getBaseContext().getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		startActivity(i);
	}
    
	/**
	 * Recreates the analytics and ad-page helpers when they are null, with the same close toast as
	 * initBDGameSDK. onPause, onResume and onStop call it before forwarding.
	 */
	void PausePageCheck() {
		if (mActivityAnalytics==null) {
			mActivityAnalytics = new ActivityAnalytics(this);
		}
		if (mActivityAdPage==null) {
		    mActivityAdPage = new ActivityAdPage(this, new ActivityAdPage.Listener(){
	            @SuppressLint("NewApi")
				@Override
	            public void onClose() {
	                Toast.makeText(MainActivity.this, "\u7f01\u0445\u753b\u5a13\u544a\u5799", Toast.LENGTH_LONG).show();
	            }
	        });
		}
	}
	
	public void sendProgress(int progress){
		// Sends download progress to Unity's DownProgress handler as a decimal string; for
		// example, 42 becomes "42".
		UnityPlayer.UnitySendMessage("MainScript", "DownProgress", Integer.toString(progress));
	}

}
