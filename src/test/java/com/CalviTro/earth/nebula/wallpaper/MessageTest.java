/*
 * Checks the stuart message screen that specialist starts after a set. Each test launches a
 * gallery, sets a wallpaper, and builds stuart from the recorded intent, so stuart sees the
 * preferences the gallery just updated. Editing those preferences before the set decides the
 * outcome: whether the rating layout or the plain layout with a skip button appears, where rate
 * leads, and whether skip shows an ad. art reads the rate image's top-left pixel to tell which
 * artwork is shown.
 */
package com.CalviTro.earth.nebula.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageTest
{
	/**
	 * Rebuilt before each test, and its prefs are the store that the stuart screens read too.
	 */
	specialist gallery;

	@Before
	public void launchGallery()
	{
		gallery = Robolectric.buildActivity(specialist.class).setup().get();
	}

	/** Sets a wallpaper in the gallery and opens the message screen it starts. */
	ActivityController<stuart> openAfterSet()
	{
		gallery.findViewById(R.id.wajid).performClick();
		// Building from the recorded intent delivers any extras the set attached.
		return Robolectric.buildActivity(stuart.class, shadowOf(gallery).getNextStartedActivity()).setup();
	}

	/** With no ads allowed ("divers" 0), the second wallpaper set asks for a rating. */
	stuart openRatingVariant()
	{
		// The first set, made with divers 0, is never opened; the second set, opened by
		// openAfterSet, is the rating variant.
		gallery.prefs.edit().putLong("divers", 0).commit();
		gallery.findViewById(R.id.wajid).performClick();
		return openAfterSet().get();
	}

	static int art(stuart screen)
	{
		// One pixel is enough to tell the two rate images apart by their expected values.
		return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.rate_5star_img)).getDrawable()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void ratingVariantShowsTheMessageCentresRateAndStartsTheAd()
	{
		stuart screen = openRatingVariant();
		assertEquals("Your wallpaper is set successfully.", ((TextView) screen.findViewById(R.id.symbolic)).getText().toString());
		assertEquals(0xFFFFC107, art(screen));
		assertEquals(View.GONE, screen.findViewById(R.id.wolfe).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rfid).getVisibility());
		// In the rating variant the rate button loses its right-alignment rule and is centred in
		// its parent.
		int[] rules = ((RelativeLayout.LayoutParams) screen.findViewById(R.id.sachit).getLayoutParams()).getRules();
		assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_IN_PARENT]);
		assertEquals(1, screen.prefs.getLong("spite", 0));
		// That screen becomes AdHelper's static activity.
		assertEquals(screen, ReflectionHelpers.getStaticField(AdHelper.class, "activity"));
	}

	@Test
	public void plainVariantAfterAnAdThisVisitAndNoRatingLayoutWithoutItsRule()
	{
		stuart screen = openAfterSet().get();
		assertEquals(0xFFFFC107, art(screen));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.wolfe).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.rfid).getVisibility());
		assertEquals(0, screen.prefs.getLong("spite", -1));

		// yankees 1 with poppy 0 changes the rate image, and AdHelper's activity stays on the
		// first screen.
		gallery.prefs.edit().putLong("yankees", 1).putLong("poppy", 0).commit();
		stuart first = screen;
		screen = openAfterSet().get();
		assertEquals(0xFF9E9E9E, art(screen));
		assertEquals(first, ReflectionHelpers.getStaticField(AdHelper.class, "activity"));
	}

	@Test
	public void rateOpensTheStorePageTheFirstTime()
	{
		stuart screen = openAfterSet().get();
		screen.findViewById(R.id.sachit).performClick();
		Intent store = shadowOf(screen).getNextStartedActivity();
		// The first rate opens the store page for the app's package, sets reels to 1, and closes
		// the screen.
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://play.google.com/store/apps/details?id=com.CalviTro.earth.nebula.wallpaper", store.getDataString());
		assertEquals(1, screen.prefs.getLong("reels", 0));
		assertTrue(screen.isFinishing());

		// Clearing reels makes the rating variant's rate button open the same page again.
		gallery.prefs.edit().putLong("reels", 0).putLong("spite", 2).commit();
		screen = openRatingVariant();
		screen.findViewById(R.id.sachit).performClick();
		assertEquals(store.getDataString(), shadowOf(screen).getNextStartedActivity().getDataString());
	}

	/** What the rate button opens once the store was visited, for a "comparable" value and beth + isps. */
	String rateTarget(String comparable, long setsAndSaves)
	{
		// The set inside openAfterSet raises beth from 0 to 1, so beth plus isps equals
		// setsAndSaves.
		gallery.prefs.edit().putLong("reels", 1).putString("comparable", comparable).putLong("beth", 0).putLong("isps", setsAndSaves - 1).commit();
		stuart screen = openAfterSet().get();
		screen.findViewById(R.id.sachit).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		// A web page start has a data URI, while an activity start has only a component.
		return next.getData() != null ? next.getDataString() : next.getComponent().getClassName();
	}

	@Test
	public void laterRatesFollowComparable()
	{
		String page = "https://play.google.com/store/apps/developer?id=CalviTro";
		// "both" with a total of 2 and "publisher" with 1 open the developer page, while "Both"
		// with 3 and "other" with 2 start automotive.
		assertEquals(page, rateTarget("both", 2));
		assertEquals(automotive.class.getName(), rateTarget("Both", 3));
		assertEquals(page, rateTarget("publisher", 1));
		assertEquals(automotive.class.getName(), rateTarget("other", 2));
	}

	@Test
	public void skipCountsAndShowsTheAdAfterTheSecondWaitThenCloses()
	{
		stuart screen = openAfterSet().get();
		int before = AdHelperTest.shown();
		// The first skip keeps the screen open, counts latino and crowds, and starts the wait
		// screen with 3000 ms.
		screen.findViewById(R.id.wolfe).performClick();
		assertFalse(screen.isFinishing());
		assertEquals(1, screen.prefs.getLong("latino", 0));
		assertEquals(1, screen.prefs.getLong("crowds", 0));
		assertEquals(3000, shadowOf(screen).peekNextStartedActivityForResult().intent.getLongExtra("finishes", 0));
		// The ad shows only once the wait screen has ended with RESULT_OK.
		AdHelperTest.finishWait(screen, 3000);
		assertEquals(before + 1, AdHelperTest.shown());

		// The second skip closes the screen and leaves latino at 1.
		screen.findViewById(R.id.wolfe).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(1, screen.prefs.getLong("latino", 0));
	}

	@Test
	public void skipJustClosesWhenTheGateFails()
	{
		// reels 1 makes skip's gate fail, so the screen closes at once and latino stays 0.
		gallery.prefs.edit().putLong("reels", 1).commit();
		stuart screen = openAfterSet().get();
		screen.findViewById(R.id.wolfe).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(0, screen.prefs.getLong("latino", 0));
	}

	@Test
	public void closeButtonCloses()
	{
		stuart screen = openRatingVariant();
		screen.findViewById(R.id.rfid).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void closesOnSecondResumeOrThirdAfterASkip()
	{
		ActivityController<stuart> controller = openAfterSet();
		// Without a skip, the second resume closes the screen; after a skip, closing takes a third
		// resume.
		controller.pause().resume();
		assertTrue(controller.get().isFinishing());

		controller = openAfterSet();
		controller.get().findViewById(R.id.wolfe).performClick();
		controller.pause().resume();
		assertFalse(controller.get().isFinishing());
		controller.pause().resume();
		assertTrue(controller.get().isFinishing());
	}
}
