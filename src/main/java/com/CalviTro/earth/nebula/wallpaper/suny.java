package com.CalviTro.earth.nebula.wallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

/**
 * Wait screen started by AdHelper.showAdOrWait: waits "finishes" ms, then returns RESULT_OK so
 * that the host's onActivityResult shows the ad. Back before then leaves RESULT_CANCELED.
 */
public class suny extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(new ProgressBar(this));
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run()
			{
				if (!isFinishing())
				{
					setResult(RESULT_OK);
					finish();
				}
			}
		}, getIntent().getLongExtra("finishes", 0));
	}
}
