/*
 * Robolectric tests of SangoPoker_PlugIn2Activity, started through UnityHostExample.launch with a
 * chosen MAC address and server version. They check what the activity sends to the game: device
 * identity, the update check, in-app billing through BillingService and the store's local service,
 * saved purchase results, the AdMob and Tapjoy banners, and the Tapjoy points call. Private fields
 * such as checkUpdate, mBillingService and the banner views are read with ReflectionHelpers. idle
 * runs work posted to the main looper before each check.
 */
package com.milelix.sangopoker;

import static com.milelix.sangopoker.UnityHostExample.IMEI;
import static com.milelix.sangopoker.UnityHostExample.MAC;
import static com.milelix.sangopoker.UnityHostExample.VERSION;
import static com.milelix.sangopoker.UnityHostExample.launch;
import static com.milelix.sangopoker.UnityHostExample.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.view.View;

import com.android.vending.billing.MarketBillingService;
import com.google.ads.AdView;
import com.milelix.checkout.BillingService;
import com.milelix.checkout.Consts.PurchaseState;
import com.milelix.checkout.ResponseHandler;
import com.milelix.checkout.Security;
import com.tapjoy.TapjoyConnect;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SangoPokerActivityTest {
	/**
	 * The game message for a canceled or failed purchase; both billing tests expect it to be the
	 * last message.
	 */
	private static final String CANCELED = "GameManager.InAppResultBySDK(2)";

	/**
	 * Runs everything queued on the main looper, which is where Handler posts such as
	 * PurchaseObserver's callbacks land.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Throws when no message has been sent yet.
	 */
	private static String last() {
		return messages().get(messages().size() - 1);
	}

	@Test
	public void deviceIdentityIsSentOnResume() throws Exception {
		launch(MAC, VERSION);
		// The MAC is kept as Base64 without line breaks; the purchase test later finds this value
		// in the developer payload.
		assertEquals(Base64.encodeToString(MAC.getBytes(), Base64.NO_WRAP), Security.wifiInfo);
		assertTrue(messages().containsAll(Arrays.asList("GameManager.SetMacAddress(" + MAC + ")",
				"GameManager.SetIMEI(" + IMEI + ")")));
	}

	@Test
	public void noMacSwitchesWifiOnAndTheEnabledBroadcastSendsIdentity() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		SangoPoker_PlugIn2Activity activity = launch(null, VERSION).get();
		assertTrue(wifi.isWifiEnabled());
		// The message list is used as the failure text, so any stray GameManager.Set message shows
		// up in the report.
		assertTrue(messages().toString(), messages().stream().noneMatch(m -> m.startsWith("GameManager.Set")));

		// The MAC is made readable before the enabled broadcast, so the receiver has an address to
		// send.
		UnityHostExample.setMacAddress(MAC);
		activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		// The broadcast receiver runs on the main looper, so the looper is idled before the check.
		idle();
		assertTrue(messages().containsAll(Arrays.asList("GameManager.SetMacAddress(" + MAC + ")",
				"GameManager.SetIMEI(" + IMEI + ")")));
	}

	@Test
	public void newVersionShowsTheUpdateDialogWhoseButtonOpensTheStorePage() throws Exception {
		// The server answers 2.0 against the manifest's 1.0, so the check finds a newer version.
		SangoPoker_PlugIn2Activity activity = launch(MAC, "2.0").get();
		((Thread) ReflectionHelpers.getField(activity, "checkUpdate")).join(5000);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("market://details?id=com.milelix.sangopoker",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void sameVersionShowsNoDialogAndASecondStartThatDayChecksNothing() throws Exception {
		SangoPoker_PlugIn2Activity first = launch(MAC, VERSION).get();
		Thread check = ReflectionHelpers.getField(first, "checkUpdate");
		check.join(5000);
		idle();
		// The thread must have finished after the join, so the missing dialog can't be explained
		// by a slow check.
		assertFalse(check.isAlive());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		SangoPoker_PlugIn2Activity second = launch(MAC, "2.0").get();
		// Although the server now answers 2.0, the second activity's thread is never started
		// (state NEW), so a second check that day never runs.
		assertEquals(Thread.State.NEW, ((Thread) ReflectionHelpers.getField(second, "checkUpdate")).getState());
	}

	@Test
	public void purchaseUnpaidCancelsAndPaidShowsTheSecurityError() throws Exception {
		ActivityController<SangoPoker_PlugIn2Activity> controller = launch(MAC, VERSION);
		SangoPoker_PlugIn2Activity activity = controller.get();
		// The id given here becomes the start of the developer payload.
		activity.CheckOutInitFromUnity("player-7");
		activity.CheckOutGo("gold");
		idle();
		// The store's local service logs each request as method, product and payload. The payload
		// here is the player id, ';', then Security.wifiInfo.
		assertEquals("REQUEST_PURCHASE gold player-7;" + Security.wifiInfo,
				ShadowLog.getLogsForTag(MarketBillingService.TAG).get(0).msg);
		// Without paid set, the purchase ends as canceled: a toast is shown, then CANCELED is
		// sent.
		assertEquals(" 購買請求已經取消. ", ShadowToast.getTextOfLatestToast());
		assertEquals(CANCELED, last());

		// paid is static, so it is reset in finally to keep a failed assertion from leaking into
		// other tests.
		MarketBillingService.paid = true;
		try {
			activity.CheckOutGo("gold");
			idle();
		} finally {
			MarketBillingService.paid = false;
		}
		// A paid answer reaches Security.verifyPurchase; its refusal leaves error_msg non-empty,
		// and the dialog shows that text.
		assertFalse(Security.error_msg.isEmpty());
		assertEquals(" 購買發生錯誤: " + Security.error_msg,
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(CANCELED, last());
		// A refused check returns before ResponseHandler.purchaseResponse, so nothing was saved
		// and the saved state reads 0.
		activity.CheckInAppSuccess("gold");
		assertEquals("GameManager.GetSavedInappSuccessData(0gold)", last());

		controller.pause().stop();
		// Stopping the activity is expected to unbind two service connections.
		assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}

	@Test
	public void lostBillingConnectionIsReportedOnTheNextResume() throws Exception {
		ActivityController<SangoPoker_PlugIn2Activity> controller = launch(MAC, VERSION);
		BillingService service = ReflectionHelpers.getField(controller.get(), "mBillingService");
		// Called directly, as the system would call it, which sets
		// BillingService.ServiceDisconnected.
		service.onServiceDisconnected(null);
		// Resuming lets the activity see the flag, send CANCELED and reset the flag.
		controller.pause().resume();
		assertTrue(messages().contains(CANCELED));
		assertFalse(BillingService.ServiceDisconnected);
	}

	@Test
	public void savedPurchaseResultsAreSentAndDeleted() throws Exception {
		SangoPoker_PlugIn2Activity activity = launch(MAC, VERSION).get();
		activity.CheckInAppSuccess("gold");
		assertEquals("GameManager.GetSavedInappSuccessData(0gold)", last());
		// The saved state comes before the product id: 0 when nothing is saved, 1 for PURCHASED,
		// and 2 for any other state, such as REFUNDED.
		ResponseHandler.purchaseResponse(activity, PurchaseState.PURCHASED, "gold", 0, "");
		activity.CheckInAppSuccess("gold");
		assertEquals("GameManager.GetSavedInappSuccessData(1gold)", last());
		ResponseHandler.purchaseResponse(activity, PurchaseState.REFUNDED, "gold", 0, "");
		activity.CheckInAppSuccess("gold");
		assertEquals("GameManager.GetSavedInappSuccessData(2gold)", last());
		// Deleting the saved entry brings the read back to 0.
		activity.DeleteInappSave("gold");
		activity.CheckInAppSuccess("gold");
		assertEquals("GameManager.GetSavedInappSuccessData(0gold)", last());
	}

	@Test
	public void adMobBannerIsShownAndHiddenAndItsEventsSent() throws Exception {
		SangoPoker_PlugIn2Activity activity = launch(MAC, VERSION).get();
		AdView adView = ReflectionHelpers.getField(activity, "adView");
		assertTrue(messages().contains("AdMobPlugIn.onReceiveAd()"));
		// The ad loads at launch but is not attached to any layout until ShowAdMobBanner runs.
		assertNull(adView.getParent());
		activity.ShowAdMobBanner();
		// A second show must not fail or move the view, even though the view already has a parent.
		activity.ShowAdMobBanner();
		idle();
		assertSame(ReflectionHelpers.getField(activity, "adMobBannerLayout"), adView.getParent());
		activity.HideAdMobBanner();
		idle();
		assertNull(adView.getParent());
	}

	@Test
	public void tapjoyBannerIsScaledToTheScreenAndRemoved() throws Exception {
		SangoPoker_PlugIn2Activity activity = launch(MAC, VERSION).get();
		// A null message makes the handler show the banner, and the later non-null message removes
		// it.
		TapjoyConnect.getHandler().handleMessage(null);
		idle();
		View banner = ReflectionHelpers.getField(activity, "bannerView");
		int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		assertEquals(screenWidth, banner.getLayoutParams().width);
		// The height keeps the 480:72 ratio to the screen width; for example, a 320-pixel screen
		// gives 48.
		assertEquals(screenWidth * 72 / 480, banner.getLayoutParams().height);
		assertSame(ReflectionHelpers.getField(activity, "tapjoyBannerLayout"), banner.getParent());

		TapjoyConnect.getHandler().handleMessage(Message.obtain());
		idle();
		assertNull(banner.getParent());
	}

	@Test
	public void tapPointsAreAskedForOnTheSecondResume() throws Exception {
		ActivityController<SangoPoker_PlugIn2Activity> controller = launch(MAC, VERSION);
		// The first resume asks for no points; only the second one does.
		assertTrue(ShadowLog.getLogsForTag(TapjoyConnect.TAG).isEmpty());
		controller.pause().resume();
		assertEquals("getTapPoints", ShadowLog.getLogsForTag(TapjoyConnect.TAG).get(0).msg);
	}
}
