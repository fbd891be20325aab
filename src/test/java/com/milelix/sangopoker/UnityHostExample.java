/*
 * Provides the Android side of every test. launch grants permissions, sets the device identity,
 * registers the binders that BillingService and the store's local service return, routes HTTP
 * through a local VersionServer, and starts the activity under Robolectric. messages reads the
 * game messages back from the log under UnityPlayer's tag, and await polls that list while idling
 * the main looper. Its one test plays a game script from Facebook login to a purchase and a
 * banner, then prints every message.
 */
package com.milelix.sangopoker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.vending.billing.MarketBillingService;
import com.facebook.android.Facebook;
import com.milelix.checkout.BillingService;
import com.milelix.checkout.Consts;
import com.milelix.facebook.FacebookPlugin;
import com.unity3d.player.UnityPlayer;

import gameserver.VersionServer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The start: Robolectric plays Android and this class plays Unity, which loads the plug-in. Run it
 * with `mvn -q test -Dtest=UnityHostExample`; it prints every UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	/**
	 * The identity the tests compare against; SetMacAddress and SetIMEI carry these values.
	 */
	public static final String MAC = "00:11:22:33:44:55";
	public static final String IMEI = "356938035643809";

	/** The manifest's versionName. */
	public static final String VERSION = "1.0";

	/**
	 * Created on the first launch and kept for later launches, which only change the version it
	 * answers.
	 */
	private static VersionServer versionServer;

	@Test
	public void run() throws Exception {
		SangoPoker_PlugIn2Activity activity = launch(MAC, VERSION).get();

		// The game's scripts
		FacebookPlugin facebook = new FacebookPlugin();
		// init is reached by reflection with setAccessible, which works whatever the method's
		// access level.
		Method init = FacebookPlugin.class.getDeclaredMethod("init", String.class);
		init.setAccessible(true);
		init.invoke(facebook, "YOUR_APP_ID");
		facebook.login();
		// The answer for "me" must be in place before getPlayerNameId reads it.
		Facebook.graph.put("me", "{\"name\":\"Player One\",\"id\":\"1001\"}");
		facebook.getPlayerNameId();
		await("FacebookEventManager.onGetPlayerIdDidComplete(1001)");

		activity.CheckOutInitFromUnity("player-1001");
		activity.CheckOutGo("gold_100");
		activity.CheckInAppSuccess("gold_100");
		activity.ShowAdMobBanner();
		// Runs the posted billing and banner work before the messages are printed.
		shadowOf(Looper.getMainLooper()).idle();

		for (String message : messages())
			System.out.println(message);
	}

	/**
	 * Android's part: the manifest's permissions, the device's MAC address (null for none) and
	 * IMEI, the binders of the local services, the version server answering serverVersion; then
	 * the activity's launch.
	 */
	public static ActivityController<SangoPoker_PlugIn2Activity> launch(String mac, String serverVersion)
			throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE,
				Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.READ_PHONE_STATE,
				"com.android.vending.BILLING");
		// A null MAC leaves the Wi-Fi info with no address, which is the case where the activity
		// turns Wi-Fi on.
		setMacAddress(mac);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		// Registers what bindService hands out for each intent: the activity gets BillingService's
		// LocalBinder, and BillingService gets the store's binder.
		bind(new Intent(app, BillingService.class), BillingService.class);
		bind(new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage(Consts.MARKET_PACKAGE),
				MarketBillingService.class);
		if (versionServer == null)
			versionServer = new VersionServer(serverVersion);
		// Set on every launch, including the first, so each test chooses the version the update
		// check sees.
		versionServer.version = serverVersion;
		// Plain HTTP requests go through the local VersionServer as a proxy, so the update check
		// reads serverVersion.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(versionServer.getPort()));
		ActivityController<SangoPoker_PlugIn2Activity> controller =
				Robolectric.buildActivity(SangoPoker_PlugIn2Activity.class).setup();
		// Work posted during start-up runs before the controller is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	public static void setMacAddress(String mac) {
		// A fresh WifiInfo each time, so a MAC from an earlier call is not kept.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress(mac);
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
				.setConnectionInfo(info);
	}

	private static void bind(Intent intent, Class<? extends Service> serviceClass) {
		// create() runs the service's onCreate, and onBind then supplies the binder that is
		// registered for this intent.
		Service service = Robolectric.buildService(serviceClass, intent).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				intent, new ComponentName(service, serviceClass), service.onBind(intent));
	}

	/** Every UnitySendMessage so far, as "Object.method(argument)". */
	public static List<String> messages() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG))
			messages.add(item.msg);
		return messages;
	}

	/** Runs the main thread until the message is sent, for at most five seconds. */
	public static void await(String message) throws InterruptedException {
		// Checks every 10 ms and idles the looper between checks; after 5000 ms it fails and lists
		// the messages seen.
		for (long end = System.currentTimeMillis() + 5000; !messages().contains(message); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("No " + message + " in " + messages());
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
