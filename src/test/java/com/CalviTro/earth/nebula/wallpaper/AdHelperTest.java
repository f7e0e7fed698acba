/*
 * Drives AdHelper's static ad state through a specialist host under Robolectric. Each test loads
 * an ad type, shows an ad either at once or through the suny wait screen, and counts shows by the
 * log lines the ad classes write. clicksToday writes the per-day click count straight into
 * preferences. finishWait plays the wait screen to its end and returns its result to the host, so
 * a test that shows after a wait must call it after showAdOrWait. AdHelper keeps its state in
 * static fields, so every test first builds a specialist.
 */
package com.CalviTro.earth.nebula.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest
{
	/**
	 * The key is "lastly" followed by today's date as yyyyMMdd, in the "erect" preferences file.
	 * The editor is returned uncommitted, so the caller must commit. Writing 0 and reading 0
	 * through getLastAdTime shows that AdHelper reads this same key.
	 */
	static SharedPreferences.Editor clicksToday(Context context, long clicks)
	{
		return context.getSharedPreferences("erect", Context.MODE_PRIVATE).edit()
				.putLong("lastly" + new SimpleDateFormat("yyyyMMdd").format(new Date()), clicks);
	}

	/**
	 * The AdMob and Facebook interstitials log one line under their tag for each successful show.
	 * The difference in this count before and after a call is therefore the number of ads shown,
	 * which is why tests compare against a saved before value.
	 */
	static int shown()
	{
		return ShadowLog.getLogsForTag("AdMob").size() + ShadowLog.getLogsForTag("FacebookAds").size()
				+ ShadowLog.getLogsForTag("IronSource").size();
	}

	/** Runs the wait screen that host started, as the system would, and hands its result back. */
	static void finishWait(Activity host, long waited)
	{
		// This is the start-for-result that showAdOrWait recorded on the host, and its intent
		// carries the "finishes" delay that suny reads.
		Intent wait = shadowOf(host).getNextStartedActivityForResult().intent;
		suny screen = Robolectric.buildActivity(suny.class, wait).setup().get();
		// suny posts its finish on the main looper with that delay, so waited must be at least the
		// extra or the isFinishing assert fails.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waited));
		assertTrue(screen.isFinishing());
		// Hands suny's result code back with the same intent, reaching the host's onActivityResult
		// as the system would.
		shadowOf(host).receiveResult(wait, shadowOf(screen).getResultCode(), null);
	}

	@Test
	public void eachTypeLoadsShowsAtOnceOrAfterTheWaitAndReloads()
	{
		ActivityController<specialist> controller = Robolectric.buildActivity(specialist.class).setup();
		specialist host = controller.get();
		for (String type : new String[] {"admob", "facebook", "ironsource"})
		{
			int before = shown();
			AdHelper.setAdType(type);
			AdHelper.resetCounter();
			AdHelper.init("unit-" + type, host);
			assertTrue(type, AdHelper.isAdReady());
			// With a zero wait the ad shows directly, with no wait screen, adding one log line.
			AdHelper.showAdOrWait(0);
			assertEquals(type, before + 1, shown());
			// The ad classes leave an ad unloaded after show, so this still being ready means
			// AdHelper loaded again after the ad closed.
			assertTrue(type, AdHelper.isAdReady());
			AdHelper.showAdOrWait(1500);
			assertEquals(1500, shadowOf(host).peekNextStartedActivityForResult().intent.getLongExtra("finishes", 0));
			assertEquals(789, shadowOf(host).peekNextStartedActivityForResult().requestCode);
			finishWait(host, 1500);
			assertEquals(type, before + 2, shown());
		}
		AdHelper.setAdType("facebook");
		AdHelper.init("unit", host);
		// Destroying the host after a Facebook init clears readiness, and the Facebook ad's
		// destroy clears its loaded flag.
		controller.destroy();
		assertFalse(AdHelper.isAdReady());
	}

	@Test
	public void unknownTypeOrFailedLoadShowsNothing()
	{
		specialist host = Robolectric.buildActivity(specialist.class).setup().get();
		int before = shown();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// init with an unknown type reports on System.out, so output is captured here and restored
		// in finally even when an assertion fails.
		System.setOut(new PrintStream(printed));
		try
		{
			AdHelper.setAdType("other");
			AdHelper.init("unit", host);
			assertFalse(AdHelper.isAdReady());
			AdHelper.showAdOrWait(0);
		}
		finally
		{
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("voltage dwell TYPE"));
		assertEquals(before, shown());

		AdHelper.setAdType("facebook");
		// An empty placement id makes the Facebook ad call onError during load, leaving nothing
		// ready and toasting a message with this prefix.
		AdHelper.init("", host);
		assertFalse(AdHelper.isAdReady());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("affiliated: "));
	}

	@Test
	public void waitScreenWaitsAndBackBeforeTheEndShowsNoAd()
	{
		specialist host = Robolectric.buildActivity(specialist.class).setup().get();
		int before = shown();
		AdHelper.showAdOrWait(2000);
		Intent wait = shadowOf(host).getNextStartedActivityForResult().intent;
		suny screen = Robolectric.buildActivity(suny.class, wait).setup().get();
		// 1000 ms into the 2000 ms delay, the screen is still open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertFalse(screen.isFinishing());
		// Back finishes the screen first, so the posted runnable later sees isFinishing, sets no
		// result, and RESULT_CANCELED remains.
		screen.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		shadowOf(host).receiveResult(wait, shadowOf(screen).getResultCode(), null);
		assertEquals(before, shown());
	}

	@Test
	public void adClicksCountForTodayAndStopAdsAtThree()
	{
		specialist host = Robolectric.buildActivity(specialist.class).setup().get();
		// Reads by reflection the listener that AdHelper registered on its static AdMob ad, so a
		// click can be simulated.
		AdListener admob = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(AdHelper.class, "admobAd"), "listener");
		admob.onAdLeftApplication();
		AdHelper.setAdType("facebook");
		AdHelper.init("unit", host);
		InterstitialAdListener facebook = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(AdHelper.class, "facebookAd"), "listener");
		facebook.onAdClicked(null);
		// One AdMob leave plus one Facebook click gives 2 for today.
		assertEquals(2, AdHelper.getLastAdTime(host));
		clicksToday(host, 0).commit();
		assertEquals(0, AdHelper.getLastAdTime(host));
		// From a stored 2, the next click makes 3, which fails automotive's fewer-than-3 check, so
		// it finishes without showing even though an ad is ready.
		clicksToday(host, 2).commit();

		facebook.onAdClicked(null);
		int before = shown();
		assertTrue(AdHelper.isAdReady());
		assertTrue(Robolectric.buildActivity(automotive.class).setup().get().isFinishing());
		assertEquals(before, shown());
	}

	@Test
	public void automotiveShowsTheReadyAdOnceAndCloses()
	{
		Robolectric.buildActivity(specialist.class).setup();
		// With no clicks counted on a fresh host, automotive shows the ready ad exactly once and
		// finishes.
		int before = shown();
		assertTrue(Robolectric.buildActivity(automotive.class).setup().get().isFinishing());
		assertEquals(before + 1, shown());
	}
}
