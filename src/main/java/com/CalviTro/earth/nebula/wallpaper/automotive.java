package com.CalviTro.earth.nebula.wallpaper;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened by stuart's rate button: shows the shared interstitial when one is ready and fewer than
 * 3 ad clicks are counted today, then closes.
 */
public class automotive extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (AdHelper.isAdReady() && AdHelper.getLastAdTime(this) < 3)
		{
			AdHelper.showAdOrWait(0);
		}
		finish();
	}
}
