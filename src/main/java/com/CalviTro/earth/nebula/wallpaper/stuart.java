/*
 * Shows the message and counters that specialist left in the shared preferences and offers a rate
 * button, a skip button and an initially hidden close button. onCreate rebuilds an AdConfig from
 * stored keys and picks the rating or alternate artwork. In a narrower case it hides skip, centres
 * rate, shows close and raises spite. Rate opens the store listing, the publisher page or
 * automotive, and skip may show an ad through AdHelper. onResume finishes the activity when the
 * user comes back from what a button launched.
 */
package com.CalviTro.earth.nebula.wallpaper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

public class stuart extends Activity
{
	private InterstitialAd interstitialAd;
	SharedPreferences.Editor editor;
	/**
	 * Snapshots of stored counters taken in onCreate; the listeners raise the in-memory copies
	 * whenever they write the matching key.
	 */
	long yankeesCount,zakiyCount,crowdsCount,latinoCount,wallpaperCount,downloadCount,installedCount,soundCount,openCount,browseCount,spiteCount;
	/** Whether onCreate showed the rating art; spiteCount may since have reached 3. */
	boolean ratingArt;
	String message;
	Button rateButton;
	Button skipButton;
	
	public Activity activity;
	SharedPreferences prefs;
	AdConfig config;
	String storeId;
   /**
    * Counts onResume calls; the first one is the initial display.
    */
   long resumeCount;
   /**
    * Zero until skip shows an ad; a non-zero value lets onResume allow one more resume before
    * finishing.
    */
   long waitTime;
   
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		resumeCount = 0;
		
		config = new AdConfig();
		prefs = getSharedPreferences(stuart.this.getString(R.string.wore), Context.MODE_PRIVATE);
		// specialist.onCreate writes these keys; noticeable, peso and sweater are dereferenced
		// below, so they must be present.
		config.diabetes = prefs.getString("devices", null);
		config.noticeable = prefs.getString("report", null);
		config.mcgregor = prefs.getLong("resident", 0);
		config.wilson = prefs.getLong("divers", 0);
		config.hewitt = prefs.getLong("implied", 0);
		config.symposium = prefs.getLong("poppy", 0);
		config.referenced = prefs.getLong("cousins", 0);
		config.peso = prefs.getString("nauru", null);
		config.sweater = prefs.getString("comparable", null);
		config.roadway = prefs.getString("peugeot", null);
      yankeesCount = prefs.getLong("yankees", 0);
      latinoCount =  prefs.getLong("latino", 0);
      zakiyCount =  prefs.getLong("zakiy", 0);
		crowdsCount = prefs.getLong("crowds", 0);
		wallpaperCount = prefs.getLong("beth",0);
		downloadCount = prefs.getLong("isps",0);
		installedCount = prefs.getLong("harman",0);
		soundCount = prefs.getLong("sound",0);
		openCount = prefs.getLong("loses",0);
		browseCount = prefs.getLong("reels",0);
		spiteCount = prefs.getLong("spite",0);
		
		setContentView(R.layout.oldsmobile);
		rateButton = findViewById(R.id.sachit);
		skipButton = findViewById(R.id.wolfe);
		rateButton.setOnClickListener(new StoreClickListener(this));
		skipButton.setOnClickListener(new SkipClickListener(this));
		ImageView rateImage = findViewById(R.id.rate_5star_img);
		Button closeButton = findViewById(R.id.rfid);
		closeButton.setVisibility(View.GONE);
		closeButton.setOnClickListener(new CloseClickListener(this));
		
		// Rating art appears when no ad was counted this launch, the store was never opened from
		// here, and the forced layout has run fewer than 3 times.
		if (yankeesCount + latinoCount == 0 && browseCount<1 && spiteCount < 3)
		{
			rateImage.setImageResource(R.drawable.curly);
			ratingArt = true;
			// Forced layout examples: wilson 0, referenced 2, beth 3 and peso "RATE" qualify, and
			// so do harman + sound of 11 with beth + isps of 2. Because || short-circuits, report
			// is only checked when wilson is non-zero.
			if (((config.wilson == 0 || config.noticeable.equals("")) && 
					wallpaperCount > config.referenced && 
					config.peso.equals("RATE")) 
					|| ((installedCount + soundCount > 10) && 
					(wallpaperCount + downloadCount > 1))
					)
			{
				skipButton.setVisibility(View.GONE);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rateButton.getLayoutParams();
				// Dropping ALIGN_PARENT_RIGHT and adding CENTER_IN_PARENT moves the rate button to
				// the middle once skip is gone.
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				rateButton.setLayoutParams(layoutParams);
				closeButton.setVisibility(View.VISIBLE);
				editor = prefs.edit();
				editor.putLong("spite", 1 + prefs.getLong("spite", 0));
				editor.apply();
				// The local copy is raised too, so the ad gate below counts this showing.
				spiteCount++;
			}
		}
		else
		{
			rateImage.setImageResource(R.drawable.lithuanian);
		}
		
		TextView messageView = findViewById(R.id.symbolic);
		messageView.setText(prefs.getString("towards", null));
		
		// AdHelper is set up only with a non-empty report and non-zero poppy, plus one of: the AD
		// fallback when wilson is 0 and beth exceeds referenced, a positive wilson, or any forced
		// showing so far.
		if (!config.noticeable.equals("") && 
				config.symposium != 0 && 
				((config.wilson == 0 && 
				wallpaperCount > config.referenced && 
				config.peso.equals("AD"))
				|| config.wilson > 0
				|| spiteCount > 0))
		{
			AdHelper.setAdType(config.diabetes);
			AdHelper.init(config.noticeable, this);
		}
	}
	
	class StoreClickListener implements View.OnClickListener
	{
		final stuart owner;
		StoreClickListener(stuart o)
		{
			owner = o;
		}
		@Override
		public void onClick(View v)
		{
			// Same gate as the rating art in onCreate, whose spite check ran before spiteCount was
			// raised. browseCount is bumped after a store launch, so later clicks take the else branch.
			if (yankeesCount + latinoCount == 0 && browseCount<1 && ratingArt)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
				try
				{
					startActivity(intent);
					editor = prefs.edit();
		   		editor.putLong("reels", 1 + prefs.getLong("reels", 0));
		   		editor.apply();
		   		browseCount++;
				}
				catch (ActivityNotFoundException e)
				{
					finish();
				}
			}
			else
			{
				// With sweater "both", beth + isps of 2 opens the publisher page and 3 opens
				// automotive; "publisher" always opens the page.
				if (((wallpaperCount + downloadCount) % 2 == 0 && 
						config.sweater.toLowerCase().equals("both")) || 
						config.sweater.toLowerCase().equals("publisher"))
				{
					Intent launch = new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/developer?id=" + prefs.getString("peugeot", null)));
					launch.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
					try
					{
						startActivity(launch);
					}
					catch (ActivityNotFoundException e)
					{
						finish();
					}
				}
				else
				{
					Intent intent = new Intent(stuart.this, automotive.class);
		   		startActivity(intent);
				}
			}
			// Every path, including a failed store launch, ends the activity.
			finish();
		}
	}
	
	class SkipClickListener implements View.OnClickListener
	{
		final stuart owner;
		SkipClickListener(stuart o)
		{
			owner = o;
		}
		@Override
		public void onClick(View v)
		{
			// poppy caps skip ads per launch, since latino restarts at 0 in specialist.onCreate.
			// With poppy 1, the first skip may show an ad and raise latino to 1, and later skips
			// finish at once.
			if (!(prefs.getLong("poppy", 0) > prefs.getLong("latino", 0)))
			{
				finish();
			}
			else
			{
				if (((config.wilson == 0 && 
						wallpaperCount > config.referenced && 
						config.peso.equals("AD")) 
						|| prefs.getLong("divers", 0) > 0 
						|| spiteCount > 0 ) 
						&& AdHelper.getLastAdTime(owner) < 3 && 
						prefs.getLong("reels", 0) < 1)
				{
					// Each failed check finishes the activity instead of showing an ad.
					if (AdHelper.isAdReady())
					{
						if (AdHelper.getLastAdTime(owner) < 3)
						{
							editor = prefs.edit();
							editor.putLong("latino", 1 + prefs.getLong("latino", 0));
							editor.putLong("crowds", 1 + prefs.getLong("crowds", 0));
							editor.apply();
							latinoCount++;
							crowdsCount++;
							String[] parts = prefs.getString("english", "").split(",");
				   		// Setting waitTime changes onResume's limit, so the resume after the ad
				   		// does not finish the activity.
				   		waitTime = Long.parseLong(parts[1]);
				   		AdHelper.showAdOrWait(waitTime);
						}
						else
						{
							finish();
						}
					}
					else
					{
						finish();
					}
				}
				else
				{
					finish();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// destroyAd runs before super.onDestroy; specialist.onResume sets AdHelper up again
		// afterwards.
		AdHelper.destroyAd();
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		resumeCount++;
		// Example: with waitTime 0, coming back from the store or automotive is the second resume
		// and finishes. After a skip ad set waitTime, the second resume stays open and the third
		// finishes.
		if(waitTime == 0)
		{
			if(resumeCount > 1)
				finish();
		}
		else
		{
			if(resumeCount > 2)
				finish();
		}
	}

	class CloseClickListener implements View.OnClickListener
	{
		final stuart owner;
		CloseClickListener(stuart o)
		{
			owner = o;
		}
		@Override
		public void onClick(View v)
		{
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Activity results are handed only to AdHelper.
		AdHelper.onActivityResultHandled(requestCode,resultCode,data);
		
	}
}
