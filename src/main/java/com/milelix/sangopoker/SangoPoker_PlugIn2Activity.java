/*
 * Hosts the Unity player and bridges it to Android services. On creation it reads the Wi-Fi MAC
 * address and device ID, starts a background version check at most once per 24 hours, hooks Tapjoy
 * banner messages, and builds a hidden AdMob banner layer over the game view. Unity calls the
 * public methods to start purchases, query saved purchase results and show or hide the AdMob
 * banner. Results go back through UnityPlayer.UnitySendMessage to the "GameManager" and
 * "AdMobPlugIn" objects. Billing binds to BillingService in onResume and unbinds in onStop; once
 * bound, the connection callback registers the purchase observer, whose responses become "1"
 * (success) or "2" (failure) codes for Unity.
 */
package com.milelix.sangopoker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.milelix.checkout.BillingService;
import com.milelix.checkout.Consts;
import com.milelix.checkout.PurchaseObserver;
import com.milelix.checkout.ResponseHandler;
import com.milelix.checkout.Security;
import com.milelix.checkout.util.Base64;
import com.google.ads.Ad;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.tapjoy.TapjoyConnect;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Implements the AdMob listener so ad events are forwarded to Unity, and View.OnClickListener so a
 * click dismisses myDialog.
 */
public class SangoPoker_PlugIn2Activity extends UnityPlayerActivity implements com.google.ads.AdListener, View.OnClickListener
{

	private static final String TAG = "Unity_Activity";

	/******************* Ad Mob Ad **************************/
	/*
	 * Ad unit ID. Replace with your publisher ID and ad unit ID from the AdMob
	 * dashboard.
	 */
	private String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";

	/** Ad view to display an ad. */
	private AdView adView;

	/** Ad request used to load ads. */
	private AdRequest request = new AdRequest();

	/**
	 * Full-screen vertical layer with bottom gravity, added over the game content once in
	 * SetupAdMob; showing and hiding the banner adds or removes adView inside it rather than
	 * recreating the layer.
	 */
	LinearLayout adMobBannerLayout = null;
	private String UrlToShow = "";

	/**
	 * Stays empty until a MAC address is read in onCreate or by the Wi-Fi receiver; the receiver
	 * fills it only while it is still empty, and onResume forwards it only when it is not empty.
	 */
	private String macAddress = "";
	private String imei = "";
	/**
	 * Set true in onServiceConnected and false on disconnect; onStop calls unbindService only
	 * while this is true.
	 */
	boolean mBound = false;

	LinearLayout tapjoyBannerLayout = null;

	/**
	 * Replaced in onCreate; the update thread posts showUpdateDialog through it so the dialog is
	 * built on the main thread rather than the background thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * False for the first onResume, so only later resumes ask Tapjoy to refresh the player's
	 * points.
	 */
	private boolean needUpdatePoint = false;

	private Dialog myDialog;
	/**
	 * Used by the purchase observer for toasts and dialogs and by the saved-purchase methods to
	 * open preferences; cleared in onDestroy.
	 */
	private Context currentContext;

	private BillingService mBillingService;
	private CheckOutPurchaseObserver mPurchaseObserver;

	
	/**
	 * BillingService hands back a LocalBinder; the connected service is stored before
	 * BindToBillingService runs, because that method calls into mBillingService.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			BillingService.LocalBinder binder = (BillingService.LocalBinder) service;
			mBillingService = binder.getService();
			BindToBillingService();
			mBound = true;
		}

		public void onServiceDisconnected(ComponentName className) {
			Log.e(TAG, "In app Billing is unbinded");
			mBound = false;
		}
	};

	/**
	 * Registered in onResume and unregistered in onDestroy. Only the ENABLED state does work: the
	 * first time Wi-Fi comes on without a known MAC, it reads the MAC and device ID and sends both
	 * to Unity. This covers the case where onCreate turned Wi-Fi on because no MAC was available.
	 */
	private BroadcastReceiver WifiStateChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int extraWifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
					WifiManager.WIFI_STATE_UNKNOWN);
			switch (extraWifiState) {
			case WifiManager.WIFI_STATE_DISABLED:
				break;
			case WifiManager.WIFI_STATE_DISABLING:
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				if (macAddress == "") {
					WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
					WifiInfo info = wifi.getConnectionInfo();
					TelephonyManager mTelephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					imei = mTelephony.getDeviceId();
					macAddress = info.getMacAddress();
					// The Base64 form of the MAC bytes becomes the second half of the purchase
					// payload built in CheckOutGo.
					Security.wifiInfo = Base64.encode(macAddress.getBytes());
					UnityPlayer.UnitySendMessage("GameManager",
							"SetMacAddress", macAddress);
					UnityPlayer.UnitySendMessage("GameManager", "SetIMEI",
							imei);
				}
				break;
			case WifiManager.WIFI_STATE_ENABLING:
				break;
			case WifiManager.WIFI_STATE_UNKNOWN:
				break;
			}
		}
	};

	/**
	 * Reads the version server's whole response one byte at a time into a growable buffer that
	 * starts at 50 bytes, then compares it with this package's versionName. Any exception, such as
	 * no network, ends the check silently and shows no dialog.
	 */
	private Thread checkUpdate = new Thread() {
		public void run() {
			try {
				URL updateURL = new URL(
						"http://mobileapitest.example/sango_ver.php");
				Log.e(TAG, "go to web server");
				URLConnection conn = updateURL.openConnection();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = bis.read()) != -1) {
					baf.append(current);
				}
				bis.close();

				/* Convert the Bytes read to a String. */
				final String newVersion = new String(baf.toByteArray());
				String curVersion = getPackageManager().getPackageInfo(
						"com.milelix.sangopoker", 0).versionName;

				Log.e(TAG, "get ver num : " + newVersion + "Curr ver num : "
						+ curVersion);
				// The check is a substring test: with installed version "1.0" and response "1.1",
				// the response does not contain "1.0", so the dialog is posted.
				if (!newVersion.contains(curVersion)) {
					// Posted through mHandler because this code runs on the worker thread, and the
					// dialog must be created on the main thread.
					mHandler.post(showUpdateDialog);
				}

			} catch (Exception e) {

			}
		}
	};

	/**
	 * Builds the update prompt. The positive button opens the store details page for this package
	 * through an ACTION_VIEW intent; the negative button only lets the dialog close.
	 */
	private Runnable showUpdateDialog = new Runnable() {
		@Override
		public void run() {
			Log.e(TAG, "show update dialog");
			AlertDialog.Builder builder = new AlertDialog.Builder(
					SangoPoker_PlugIn2Activity.this);
			Log.e(TAG, "create new update dialog");

			// The icon is looked up by resource name at run time; getIdentifier returns 0 when no
			// drawable of that name exists.
			builder.setIcon(getResources().getIdentifier("app_icon",
					"drawable", "com.milelix.sangopoker"));

			Log.e(TAG, "set icon ");
			builder.setTitle("更新通知");
			Log.e(TAG, "set title ");
			builder.setMessage(" 有新版本,需要前往 Google Play了解詳情嗎?? ");

			Log.e(TAG, "set Msg ");
			builder.setPositiveButton("前往",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							Intent intent = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("market://details?id=com.milelix.sangopoker"));
							startActivity(intent);

						}
					});

			Log.e(TAG, "Ok Btn ");
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

						}
					});

			Log.e(TAG, "set  update dialog");
			AlertDialog alert = builder.create();
			alert.show();

		}
	};

	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			Log.e("Ad Mob", "show tapjoy Banner ");
			updateResultsInUi();
		}
	};

	/**
	 * Removes only the view currently held in bannerView, leaving tapjoyBannerLayout itself in the
	 * window.
	 */
	final Runnable removeBannerAd = new Runnable() {
		public void run() {
			Log.e("Ad Mob", "remove tapjoy Banner ");
			if (tapjoyBannerLayout != null)
				tapjoyBannerLayout.removeView(bannerView);
		}
	};

	/**
	 * Holds the last banner fetched from Tapjoy in updateResultsInUi, so removeBannerAd can take
	 * that same view out again.
	 */
	View bannerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Log.e(TAG, "Plugin Oncreate");

		WifiManager wifi = (WifiManager) this
				.getSystemService(this.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();

		// When a MAC is available, the MAC, its Base64 payload form and the device ID are captured
		// now; otherwise Wi-Fi is switched on, and the Wi-Fi receiver fills them in once the
		// ENABLED broadcast arrives.
		if (info.getMacAddress() != "" && info.getMacAddress() != null) {
			TelephonyManager mTelephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			macAddress = info.getMacAddress();

			Security.wifiInfo = Base64.encode(macAddress.getBytes());

			imei = mTelephony.getDeviceId();
		} else {
			wifi.setWifiEnabled(true);
		}

		mHandler = new Handler();
		// The observer is built with the freshly created handler, so mHandler must be assigned
		// before this line.
		mPurchaseObserver = new CheckOutPurchaseObserver(mHandler);

		currentContext = this;

		// Called after the device values are captured and before any preference or window work;
		// SetupAdMob below adds views to the window that this call sets up.
		super.onCreate(savedInstanceState);

		SharedPreferences updatePreferences = getPreferences(MODE_PRIVATE);
		long lastUpdateTime = updatePreferences.getLong("lastUpdateTime", 0);

		Log.e(TAG, "last update Time  " + lastUpdateTime + "System time : "
				+ System.currentTimeMillis());

		// Throttles the version check to one per day. On a first run lastUpdateTime is 0, so 0 +
		// 86,400,000 is below the current time and the check runs. The time is saved before the
		// thread starts, so a check that fails still waits another 24 hours.
		if ((lastUpdateTime + DateUtils.DAY_IN_MILLIS) < System.currentTimeMillis()) {
			Log.e(TAG, "save current update time   "
					+ (lastUpdateTime + DateUtils.DAY_IN_MILLIS));

			lastUpdateTime = System.currentTimeMillis();

			SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE)
					.edit();
			editor.putLong("lastUpdateTime", lastUpdateTime);
			editor.commit();

			Log.e(TAG, " Need Check !!");
			checkUpdate.start();
		}
		boolean isDebug = false;
		if (isDebug)
			checkUpdate.start();

		// Given to Tapjoy as its banner channel: a non-null message posts removeBannerAd and a
		// null one posts mUpdateResults, so both run on this handler's main-thread queue.
		Handler handler = new Handler() {
			// A message removes the Tapjoy banner, null shows it
			public void handleMessage(Message msg) {
				if (msg != null) {
					post(removeBannerAd);
				} else {
					post(mUpdateResults);
				}
			}
		};

		TapjoyConnect.setHandler(handler);
		
		SetupAdMob();
	}


	@Override
	public void onResume() {
		Log.e(TAG, "onResume()");
		
		// Both values are re-sent on every resume, so Unity receives them again after coming back
		// to the foreground.
		if (macAddress != "") {
			UnityPlayer.UnitySendMessage("GameManager", "SetMacAddress",
					macAddress);
		}
		if (imei != "") {
			UnityPlayer.UnitySendMessage("GameManager", "SetIMEI", imei);
		}

		
		// A static flag on BillingService marks a lost service; it is reported to Unity once as
		// failure "2" and then cleared so later resumes do not repeat it.
		if(BillingService.ServiceDisconnected)
		{
			UnityPlayer.UnitySendMessage("GameManager",
				"InAppResultBySDK", "2");
			BillingService.ServiceDisconnected = false;	
		}
		
		// Binds on every resume to match the unbind done in onStop; the service arrives
		// asynchronously through mConnection.
		CheckOutInit();

		registerReceiver(WifiStateChangedReceiver, new IntentFilter(
				WifiManager.WIFI_STATE_CHANGED_ACTION));
		// The first resume only arms the flag; each later resume asks Tapjoy for the current
		// points when a Tapjoy instance exists.
		if (needUpdatePoint) {
			if (TapjoyConnect.getTapjoyConnectInstance() != null)
				TapjoyConnect.getTapjoyConnectInstance().getTapPoints();
		} else {
			needUpdatePoint = true;
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Releases the ad view, drops the context and handler, and unregisters the Wi-Fi receiver
		// before the superclass teardown.
		if (adView != null) {
			adView.destroy();
		}
		currentContext = null;
		mHandler = null;

		Log.e(TAG, "onDestroy()");
		unregisterReceiver(WifiStateChangedReceiver);
		super.onDestroy();
		// Ends the whole application process after teardown, so static state such as Security
		// fields and BillingService flags does not survive into a later launch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onStop() {
		Log.e(TAG, "onStop():");
		// Tear-down runs in reverse of setup: first the observer is unregistered so no responses
		// are routed to it, then the service is asked to unbind, and finally the connection is
		// released if it is still bound.
		if (mPurchaseObserver != null)
			ResponseHandler.unregister(mPurchaseObserver);

		if (mBillingService != null)
			mBillingService.unbind();
		
		if (mConnection != null && mBound)
			unbindService(mConnection);

		super.onStop();
	}

	@Override
	public void onPause() {
		Log.e(TAG, "onPause():");
	
		
		super.onPause();
	}

	public void onClick(View v) {
		myDialog.dismiss();

		UrlToShow = "";
	}

	/**
	 * Maps the outcome to Unity's result codes: "1" for success and "2" for failure, both sent to
	 * GameManager.InAppResultBySDK.
	 */
	public void NotifyUnityInAppResult(boolean IsSuccess) {
		if (IsSuccess) {
			UnityPlayer.UnitySendMessage("GameManager", "InAppResultBySDK", "1");
		} else {
			UnityPlayer.UnitySendMessage("GameManager",
					"InAppResultBySDK", "2");
		}
	}

	/**
	 * Stores the Unity account ID, which becomes the first part of every purchase payload; it
	 * binds only while no billing service has been received yet.
	 */
	public void CheckOutInitFromUnity(String uid) {
		Security.AccountId = uid;
		if (mBillingService == null) {
			CheckOutInit();
		}

	}

	public void CheckOutGo(String productId) {

		if (mBillingService == null) {
			CheckOutInit();
		}

		// The payload joins the account ID and the Base64 MAC with a semicolon; for example,
		// account "u42" and wifiInfo "xyz" give "u42;xyz".
		if (!mBillingService.requestPurchase(productId, Security.AccountId
				+ ";" + Security.wifiInfo)) {
			CheckOutDeInit();
		} 
		
		NotifyUnityInAppResult(false);
		
		CheckOutDeInit();
	}

	/**
	 * BIND_AUTO_CREATE starts BillingService if it is not running; the bound instance is delivered
	 * later to mConnection.onServiceConnected.
	 */
	private void CheckOutInit() {
		if (SangoPoker_PlugIn2Activity.this != null) {
			Intent intent = new Intent(this, BillingService.class);
			bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Registers the observer so ResponseHandler routes billing responses to it; the support result
	 * is logged here, and the observer's onBillingSupported logs it again.
	 */
	public void BindToBillingService() {
		ResponseHandler.register(mPurchaseObserver);
		if (!mBillingService.checkBillingSupported()) {
			Log.e(TAG, "Billing Service Not Support");
		}
	}

	private void CheckOutDeInit() {
		
	}
	/**
	 * Turns billing responses into user feedback and Unity result codes; it is constructed with
	 * this activity and the handler created in onCreate.
	 */
	private class CheckOutPurchaseObserver extends PurchaseObserver {

		public CheckOutPurchaseObserver(Handler handler) {
			super(SangoPoker_PlugIn2Activity.this, handler);
		}

		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState,
				String itemId, int quantity, long purchaseTime,
				String developerPayload) {
		}

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
				Consts.ResponseCode responseCode) {
			// A RESULT_OK response counts as success only when Security.error_msg holds no
			// message. In that case a toast is shown and "1" is sent; otherwise the message is
			// shown in a dialog and "2" is sent.
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				if (Security.error_msg == "") {
					Toast.makeText(currentContext, " 已經成功購買 ", Toast.LENGTH_LONG)
							.show();

					NotifyUnityInAppResult(true);

				} else {
					AlertDialog.Builder alertbox = new AlertDialog.Builder(
							currentContext);
					alertbox.setMessage(" 購買發生錯誤: " + Security.error_msg);
					alertbox.setNeutralButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {

								}
							});

					alertbox.show();

					NotifyUnityInAppResult(false);
				}
			}

			else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
				// A user cancel is reported to Unity as failure before the toast appears.
				NotifyUnityInAppResult(false);
				Toast.makeText(currentContext, " 購買請求已經取消. ", Toast.LENGTH_LONG)
						.show();
			} else {
				// Any other response code is logged by name and reported as failure "2".
				Log.e(TAG, responseCode.toString());

				NotifyUnityInAppResult(false);
			}

			CheckOutDeInit();
		}

		@Override
		public void onBillingSupported(boolean supported) {
			if (supported) {
				Log.e(TAG, "In app Billing is supported");
			} else {
				Log.e(TAG, "In app Billing Not support");
			}
		}
	}

	/**
	 * Removes a product's saved result from the "SangoInappSave" preferences; commit writes
	 * synchronously, so the logged contains() check sees the new state.
	 */
	public void DeleteInappSave(String productId) {
		SharedPreferences mypreferences = currentContext.getSharedPreferences(
				"SangoInappSave", Context.MODE_PRIVATE);

		if (mypreferences.contains(productId)) {
			mypreferences.edit().remove(productId).commit();

			Log.e(TAG,
					"Delete Product ID :" + productId + "is Contain Now :"
							+ mypreferences.contains(productId));
		}
	}

	/**
	 * Sends Unity a status prefix followed by the product ID. The prefix is the saved string, or
	 * "0" when nothing is saved. For example, product "gold100" with no entry gives "0gold100",
	 * and a saved "1" gives "1gold100".
	 */
	public void CheckInAppSuccess(String productId) {
		SharedPreferences mypreferences = currentContext.getSharedPreferences(
				"SangoInappSave", Context.MODE_PRIVATE);

		String value = "";

		if (mypreferences.contains(productId)) {
			value = mypreferences.getString(productId, "2");
		} else {
			value = "0";
		}

		value += productId;
		Log.e(TAG, "Return Check Value :" + value);

		UnityPlayer.UnitySendMessage("GameManager", "GetSavedInappSuccessData",
				value);
	}

	// /////////////////TapJoyAd///////////////////////

	private void updateResultsInUi() {
		// Fetches Tapjoy's banner and shows it in a fresh full-screen layer; any exception,
		// including no Tapjoy instance, is logged and leaves the screen as it was.
		try {
			Log.e("Ad Mob", "update tapjoy Banner ");

			WindowManager mW = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			int screenWidth = mW.getDefaultDisplay().getWidth();
			int screenHeight = mW.getDefaultDisplay().getHeight();

			bannerView = TapjoyConnect.getTapjoyConnectInstance()
					.getBannerAdView();
			if (bannerView != null) {
				int ad_width = bannerView.getLayoutParams().width;
				int ad_height = bannerView.getLayoutParams().height;

				// Scale the banner down to the screen width, keeping its aspect ratio
				if (screenWidth < ad_width) {
					// For example, a 480×75 banner on a 320-pixel-wide screen becomes 320 × 75 /
					// 480 = 50, so the result is 320×50. Banners narrower than the screen keep
					// their size.
					ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(screenWidth,
							(screenWidth * ad_height) / ad_width);

					bannerView.setLayoutParams(layout);
				}

				// Drops the previous layer before adding a new one, so repeated show messages do
				// not stack overlays in the content view.
				if (tapjoyBannerLayout != null) {
					tapjoyBannerLayout.removeAllViews();
					((ViewGroup) findViewById(android.R.id.content)).removeView(tapjoyBannerLayout);
				}

				tapjoyBannerLayout = new LinearLayout(this);
				tapjoyBannerLayout.setLayoutParams(new ViewGroup.LayoutParams(
						screenWidth, screenHeight));
				// Left and top padding place the banner at the X and Y position Tapjoy reports,
				// inside a layer that covers the screen.
				tapjoyBannerLayout.setPadding(TapjoyConnect.getTapjoyConnectInstance()
					.getBannerX(), TapjoyConnect.getTapjoyConnectInstance()
					.getBannerY(), 0, 0);
				tapjoyBannerLayout.addView(bannerView);

				getWindow().addContentView(tapjoyBannerLayout,
						new ViewGroup.LayoutParams(screenWidth, screenHeight));
			}
		} catch (Exception e) {
			Log.e("TapjoyPluginActivity",
					"exception adding banner: " + e.toString());
		}
	}

	// ////////////////TapJoyAd///////////////////////

	// ////////////////AdMob Ad///////////////////////

	public void SetupAdMob() {
		// Builds the AdMob layer once: a full-screen layer whose bottom gravity pins the banner to
		// the screen bottom. adView is not placed in the layer here; it is added only when the
		// banner is shown.
		WindowManager mW = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = mW.getDefaultDisplay().getWidth();
		int screenHeight = mW.getDefaultDisplay().getHeight();

		// Create an ad.
		adView = new AdView(this, AdSize.BANNER, MY_AD_UNIT_ID);

		// Create a layout
		adMobBannerLayout = new LinearLayout(this);
		adMobBannerLayout.setOrientation(LinearLayout.VERTICAL);
		adMobBannerLayout.setGravity(Gravity.BOTTOM);
		adMobBannerLayout
				.setLayoutParams(new ViewGroup.LayoutParams(screenWidth,
						screenHeight));

		this.getWindow().addContentView(adMobBannerLayout,
				new ViewGroup.LayoutParams(screenWidth, screenHeight));

		// Create an ad request. Check logcat output for the hashed device ID to
		// get test ads on a physical device.
		request.addTestDevice(AdRequest.TEST_EMULATOR);
		request.addTestDevice("4377DA0A54E86D52DD8DF51DA8F1F689");
		
		// Initiate a generic request to load it with an ad

		adView.loadAd(request);

		// Events from the load started above reach this activity's callbacks, which forward them
		// to Unity.
		adView.setAdListener(this);

		// Starts hidden; removing adView from a layer that does not contain it has no effect.
		HideAdMobBanner();
	}
	
	/**
	 * Adds adView only when it has no parent, because adding a view that already has a parent
	 * throws. Each show also requests a new ad.
	 */
	public void StartAdMobActivity() {
		Log.e("Ad Mob", "Start Ad mob Banner ");

		if (adView.getParent() == null)
			adMobBannerLayout.addView(adView);

		adView.loadAd(request);	

	}
	
	/**
	 * Show and hide call handleMessage directly, with null meaning show. The work is posted so it
	 * runs on the main thread that created this field with the activity.
	 */
	final Handler adMobBannerHandler = new Handler() {
		// A message removes the AdMob banner, null shows it
		public void handleMessage(Message msg) {
			if (msg != null) {
				post(removeAdMobBannerAd);
			} else {
				post(mUpdateAdMob);
			}

		}
	};

	public void ShowAdMobBanner() {
		Log.e("Ad Mob", "Show Ad mob Banner ");

		adMobBannerHandler.handleMessage(null);
	}

	public void HideAdMobBanner() {
		Log.e("Ad Mob", "Hide Ad mob Banner ");

		// Message.obtain() always returns a non-null message, which selects the removal path.
		adMobBannerHandler.handleMessage(Message.obtain());
	}

	final Runnable mUpdateAdMob = new Runnable() {
		public void run() {
			StartAdMobActivity();
		}
	};

	/**
	 * Takes adView out of its layer but keeps the view and layer alive, so StartAdMobActivity can
	 * add it back.
	 */
	final Runnable removeAdMobBannerAd = new Runnable() {
		public void run() {
			Log.e("Ad Mob", "Remove Ad mob Banner ");
			if (adMobBannerLayout != null) {
				adMobBannerLayout.removeView(adView);
			}

		}
	};

	// ////////////////AdMob Ad///////////////////////

	@Override
	public void onReceiveAd(Ad ad) {
		Log.d(TAG, "onReceiveAd");

		// Each AdMob callback calls the AdMobPlugIn method of the same name in Unity with an empty
		// argument; onFailedToReceiveAd instead passes the error code's text.
		UnityPlayer.UnitySendMessage("AdMobPlugIn", "onReceiveAd", "");
	}

	@Override
	public void onPresentScreen(Ad ad) {
		Log.d(TAG, "onPresentScreen");

		UnityPlayer.UnitySendMessage("AdMobPlugIn", "onPresentScreen", "");
	}

	@Override
	public void onDismissScreen(Ad ad) {
		Log.d(TAG, "onDismissScreen");

		UnityPlayer.UnitySendMessage("AdMobPlugIn", "onDismissScreen", "");
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		Log.d(TAG, "onLeaveApplication");

		UnityPlayer.UnitySendMessage("AdMobPlugIn", "onLeaveApplication", "");
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		Log.d(TAG, "failed to receive ad (" + errorCode + ")");

		UnityPlayer.UnitySendMessage("AdMobPlugIn", "onFailedToReceiveAd",
				errorCode.toString());
	}

	/** An interface for listening to ad events. */
	public static interface AdListener {
		/**
		 * Called when an ad is received from the server.
		 * 
		 * @param ad
		 *            The ad from which this event occurred.
		 */
		public void onReceiveAd(Ad ad);

		/**
		 * Called when an ad fails to be received from the server.
		 * 
		 * @param ad
		 *            The ad from which this event occurred.
		 * @param errorCode
		 *            The error code describing the failure.
		 */
		public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);

		/**
		 * Called when the user is about to return to the application after
		 * clicking on an ad.
		 * 
		 * @param ad
		 *            The ad from which this event occurred.
		 */
		public void onDismissScreen(Ad ad);

		/**
		 * Called when an ad presents a full screen after being clicked.
		 * 
		 * @param ad
		 *            The ad from which this event occurred.
		 */
		public void onPresentScreen(Ad ad);

		/**
		 * Called when the user is about to leave the application by clicking on
		 * an ad.
		 * 
		 * @param ad
		 *            The ad from which this event occurred.
		 */
		public void onLeaveApplication(Ad ad);
	}
}
