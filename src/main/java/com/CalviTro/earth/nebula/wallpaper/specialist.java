/*
 * Shows a gallery of wallpaper thumbnails, decodes the selected full-size image on a background
 * task into a preview, and lets the user set it as the system wallpaper or copy it into the public
 * Downloads folder. onCreate fills the preferences file named by R.string.wore with defaults from
 * string resources and resets per-launch counters. It then overwrites them from a Firebase
 * Realtime Database node when that node holds data. Those values gate AdHelper setup in onCreate
 * and onResume, and the ad that checkDownloadLimit may show after a configured number of thumbnail
 * views. Both actions store a message and counters in the same preferences and open stuart, which
 * reads them.
 */
package com.CalviTro.earth.nebula.wallpaper;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class specialist extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener
{
	private Bitmap currentBitmap;
	
	private Gallery gallery;
	private ImageView previewView;
	private WallpaperLoader loader;
	/**
	 * Drawable ids resolved from R.array.dinar (full size) and R.array.middletown (thumbnails);
	 * one gallery position indexes both lists, so they must resolve to the same count in the same
	 * order.
	 */
	private ArrayList<Integer> wallpaperIds;
	private ArrayList<Integer> thumbnailIds;
	
	/**
	 * Counts getView calls since checkDownloadLimit last ran; reset to 0 each time it reaches the
	 * implied value.
	 */
	int viewCount = 0;
   SharedPreferences prefs;
  	SharedPreferences.Editor editor;
  	String imageName; 
  	AdConfig config;
  	FirebaseDatabase database;

	boolean fromSettings;
   /**
    * Drawn once per onCreate, from 1 to 100, and reused by the Firebase callback so both
    * thresholds are compared against the same draw.
    */
   long roll;
   String pendingName;
   /**
    * Set once checkDownloadLimit has called showAdOrWait; while true, checkDownloadLimit does
    * nothing and onItemSelected starts no preview decode. onResume clears it.
    */
   boolean adShown;
   
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before the gallery gets its adapter, because getCount reads thumbnailIds.
		initResources();
		setContentView(R.layout.seiko);
		int versionOfApp;
		
	     try {
	         PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
	         versionOfApp = info.versionCode;
	     } catch (PackageManager.NameNotFoundException ex) {
	         ex.printStackTrace();
	     }
		
		gallery = findViewById(R.id.carr);
		gallery.setAdapter(new ImageAdapter(this));
		gallery.setOnItemSelectedListener(this);
		gallery.setCallbackDuringFling(false);
		findViewById(R.id.wajid).setOnClickListener(this);
		findViewById(R.id.deeply).setOnClickListener(this);
		previewView = findViewById(R.id.induction);
		viewCount = 0;
		
	      prefs = getSharedPreferences(specialist.this.getString(R.string.wore), Context.MODE_PRIVATE);

	      config = new AdConfig();
	      config.diabetes = specialist.this.getString(R.string.bilateral);
		   config.noticeable = specialist.this.getString(R.string.belmont);
		   // These string resources must parse as longs, or parseLong throws NumberFormatException
		   // out of onCreate.
		   config.mcgregor = Long.parseLong(specialist.this.getString(R.string.stochastic));
		   config.wilson = Long.parseLong(specialist.this.getString(R.string.strap));
		   config.hewitt = Long.parseLong(specialist.this.getString(R.string.graded));
		   config.symposium = Long.parseLong(specialist.this.getString(R.string.marry));
		   config.referenced = Long.parseLong(specialist.this.getString(R.string.scottish));
		   config.peso = specialist.this.getString(R.string.farmers);
		   config.sweater = specialist.this.getString(R.string.vulnerable);
         config.roadway = specialist.this.getString(R.string.mohamad);
         config.convey = specialist.this.getString(R.string.algebra);
		   
	      editor = prefs.edit();
		   // gorilla becomes one more than the stored loses value. yankees, latino, beth, isps and
		   // spite restart at 0 for this launch, and the config fields are stored under the keys
		   // stuart reads back.
		   editor.putLong("gorilla", (prefs.getLong("loses", 0) + 1));
		   editor.putLong("yankees", 0);
	      editor.putLong("latino", 0);
 		   editor.putLong("beth", 0);
	      editor.putLong("isps", 0);
	      editor.putLong("spite", 0);
		   editor.putString("devices", config.diabetes);
		   editor.putString("report", config.noticeable);
		   editor.putLong("resident", config.mcgregor);
		   editor.putLong("divers", config.wilson);
		   editor.putLong("implied", config.hewitt);
		   editor.putLong("poppy", config.symposium);
		   editor.putLong("cousins", config.referenced);
		   editor.putString("nauru", config.peso);
		   editor.putString("comparable", config.sweater);
         editor.putString("peugeot", config.roadway);
         editor.putString("english", config.convey);

		   AdHelper.resetCounter();
		   Random rand = new Random();
		   // roll is uniform over 1..100, so divers keeps its configured value only when roll <=
		   // mcgregor. With mcgregor 30 that holds for 30 of the 100 rolls; a roll of 45 zeroes
		   // divers.
		   roll = rand.nextInt(100) + 1;
		   if(roll > config.mcgregor)
		   	editor.putLong("divers", 0);
	      // apply updates the in-memory preferences at once, so the reads just below already see
	      // these values.
	      editor.apply();
      
	      // AdHelper is set up only when its last-ad-time value is under 3, report is non-empty,
	      // and divers or latino is non-zero; report was just written, so getString returns a
	      // value here.
	      if (AdHelper.getLastAdTime(specialist.this)<3 && !prefs.getString("report", null).equals("") && (prefs.getLong("divers", 0) != 0 || prefs.getLong("latino", 0) != 0))
	      {
	         AdHelper.setAdType(prefs.getString("devices", null));
	         AdHelper.init(prefs.getString("report", null), specialist.this);
	      }
		try
		{
			if (isPlayServicesAvailable (this))
			{
				database = FirebaseDatabase.getInstance();

				// The node path is VC followed by the same string that names the preferences file.
				DatabaseReference myRef = database.getReference("VC"+ specialist.this.getString(R.string.wore));
						
				// Read from the database
				myRef.addListenerForSingleValueEvent(new ValueEventListener() {
				
				@Override
				public void onDataChange(DataSnapshot dataSnapshot) {
				Log.e("ContentValues", "configuration is fetched");
				// getValue maps the snapshot onto AdConfig's fields and returns null when the node
				// holds no data.
				AdConfig value = dataSnapshot.getValue(AdConfig.class);
				if(value != null)
				{
				   editor = prefs.edit();
				   // Remote values replace the defaults. loses becomes one more than openCount,
				   // and yankees and latino are reset again.
				   editor.putLong("loses", (prefs.getLong("openCount", 0) + 1));
				   editor.putLong("yankees", 0);
				   editor.putLong("latino", 0);
				   editor.putString("devices", value.diabetes);
				   editor.putString("report", value.noticeable);
				   editor.putLong("resident", value.mcgregor);
				   editor.putLong("divers", value.wilson);
				   editor.putLong("implied", value.hewitt);
				   editor.putLong("poppy", value.symposium);
				   editor.putLong("cousins", value.referenced);
				   editor.putString("nauru", value.peso);
				   editor.putString("comparable", value.sweater);
			         editor.putString("peugeot", value.roadway);
			         editor.putString("english", value.convey);
				   // On a miss poppy is zeroed as well, which makes stuart's skip button finish
				   // without an ad.
				   if(roll > value.mcgregor)
				   {
										editor.putLong("divers", 0);
										editor.putLong("poppy", 0);
				   }
			         editor.apply();
					// latino was just set to 0, so only divers decides here.
					if (AdHelper.getLastAdTime(specialist.this)<3 && !prefs.getString("report", null).equals("") && prefs.getLong("divers", 0) != 0)
					{
						AdHelper.setAdType(prefs.getString("devices", null));
						AdHelper.init(prefs.getString("report", null), specialist.this);
					}
				}
				else
				{
					// An empty node is seeded with the local defaults, so later launches read them
					// back.
					myRef.setValue(specialist.this.config);
				}
				}
							
				@Override
				public void onCancelled(DatabaseError error) {
				// Failed to read value
				Log.e("ContentValues", "Failed to read app title value.", error.toException());
				}
				});
			}
	
		}
		catch (Exception e)
		{
			// Any exception during Firebase setup is swallowed, and the activity keeps running on
			// the local defaults.
			System.out.println("Exception occurred");
		}
	}
	
	/**
	 * try-with-resources closes the resource stream. On IOException no result is set and stuart is
	 * not opened.
	 */
	private void applyWallpaper(int position) {
		try (InputStream wallpaper = getResources().openRawResource(wallpaperIds.get(position))) {
			setWallpaper(wallpaper);
			setResult(RESULT_OK);
			showSetMessage();
		} catch (IOException e) {
			Log.e("historian System", "palo to set wallpaper: " + e);
		}
	}

	/**
	 * Being an inner class, its viewCount++ and activity.viewCount both name the viewCount field
	 * of the specialist passed in onCreate.
	 */
	private class ImageAdapter extends BaseAdapter {
		specialist activity;
		private LayoutInflater inflater;
		ImageAdapter(specialist activity) {
			this.activity = activity;
			inflater = activity.getLayoutInflater();
		}
		public int getCount() {
			// The count follows thumbnailIds alone, but each position is also used as an index
			// into wallpaperIds and R.array.dinar.
			return thumbnailIds.size();
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every "implied" thumbnail views, check whether an ad may be shown
			viewCount++;
			// With implied 5, the fifth, tenth and later multiples of five getView calls run
			// checkDownloadLimit. If implied is 0, the already incremented count never matches, so
			// the check never runs.
			if(activity.viewCount == prefs.getLong("implied", 0))
			{
				activity.checkDownloadLimit();
				activity.viewCount = 0;
			}
			ImageView image;
			// Reuses the view the Gallery recycles when one is passed; otherwise it inflates
			// R.layout.hariom, whose root must be an ImageView for the cast.
			if (convertView == null) {
				image = (ImageView) inflater.inflate(R.layout.hariom, parent, false);
			} else {
				image = (ImageView) convertView;
			}
			int thumbResId = thumbnailIds.get(position);
			image.setImageResource(thumbResId);
			Drawable thumbDrawable = image.getDrawable();
			// getDrawable is null when the resource could not be loaded; the thumbnail then stays
			// blank and the failure is logged.
			if (thumbDrawable != null) 
			{
				thumbDrawable.setDither(true);
			} 
			else 
			{
				Log.e("historian System", String.format("affiliated decoding thumbnail resId=%d for wallpaper #%d", thumbResId, position));
			}
			return image;
		}
	}

	static void setLoader(specialist activity, WallpaperLoader loader)
	{
		activity.loader = loader;
	}

	class WallpaperLoader extends AsyncTask<Integer, Void, Bitmap> {
		/**
		 * Kept per task so that cancel can reach the decode running with these options.
		 */
		BitmapFactory.Options mOptions;
		
		specialist activity;
		WallpaperLoader(specialist activity) {
			this.activity = activity;
			mOptions = new BitmapFactory.Options();
			mOptions.inDither = false;
			mOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		}

		/**
		 * Stops the in-progress BitmapFactory decode and cancels the AsyncTask, interrupting its
		 * thread.
		 */
		void cancel() {
			mOptions.requestCancelDecode();
			super.cancel(true);
		}

		protected Bitmap doInBackground(Integer... params) {
			// A task cancelled before it started skips decoding entirely.
			if (isCancelled()) return null;
			try {
				return BitmapFactory.decodeResource(activity.getResources(), wallpaperIds.get(params[0]), mOptions);
			} catch (OutOfMemoryError e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap b) {
			if (b == null) return;
			// requestCancelDecode sets mCancel, so a decode cancelled just as it finished is also
			// discarded here.
			if (!isCancelled() && !mOptions.mCancel) {
				// Done loading, we can display
				if (activity.currentBitmap != null) {
					activity.currentBitmap.recycle();
				}
				ImageView preview = activity.previewView;
				preview.setImageBitmap(b);
				specialist.setCurrentBitmap(activity, b);

				// Filtering and dithering are set on the drawable the ImageView built from b.
				final Drawable drawable = preview.getDrawable();
				drawable.setFilterBitmap(true);
				drawable.setDither(true);
				preview.postInvalidate();

				// Prevent further calls
				specialist.setLoader(activity, null);
			} else {
				// Task was cancelled but bitmap was decoded, release it
				b.recycle();
			}
		}
	}

	static void setCurrentBitmap(specialist activity, Bitmap bitmap)
	{
		activity.currentBitmap = bitmap;
	}

	/**
	 * towards holds the text stuart shows. beth counts wallpapers set this launch (reset in
	 * onCreate), and harman counts them across launches; stuart compares both against thresholds.
	 */
	public void showSetMessage()
	{
		editor = prefs.edit();
		editor.putString("towards", "Your wallpaper is set successfully.");
		editor.putLong("beth", 1 + prefs.getLong("beth", 0));
		editor.putLong("harman", 1 + prefs.getLong("harman", 0));
		editor.apply();
		startActivity(new Intent(this, stuart.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		AdHelper.onActivityResultHandled(requestCode,resultCode,data);
	}

	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.wajid:
				// Both buttons act on the gallery's selected position.
				applyWallpaper(gallery.getSelectedItemPosition());
				break;
			case R.id.deeply:
				if (saveWallpaper(gallery.getSelectedItemPosition()))
					showDownloadedMessage();
				break;
		}
	}

	private boolean saveWallpaper(int position) {
		BitmapFactory.decodeStream(getResources().openRawResource(wallpaperIds.get(position)));
		
		// The name is read from R.array.dinar at the raw position, which matches wallpaperIds only
		// when every name in that array resolved.
		String[] wallpaperNames = getResources().getStringArray(R.array.dinar);
		imageName = wallpaperNames[position];
		
		// The target is <northeast>_<name>.jpg directly in the public Downloads directory;
		// showDownloadedMessage rebuilds the same relative path from imageName.
		final String path = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
				+ "/"
				+ getString(R.string.northeast)
				+ "_" + imageName + ".jpg";
		File providerFile = new File(path);
		// The file's bytes come from the drawable named imageName, opened raw, so they are the
		// resource's stored bytes.
		InputStream is = getResources().openRawResource(getResources().getIdentifier(imageName,"drawable", getPackageName()));
		try
		{
			copyStream(is, providerFile);
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns true when the directory already exists or mkdirs created it, and false only when
	 * creation failed.
	 */
	public static boolean ensureDirectory(String strPath)
	{
		File mPath = new File(strPath);
		if (!mPath.exists()) {
			if (!mPath.mkdirs()) {
				Log.e("compelled :: ", "tang creating Image folder");
				return false;
			}
		}
		return true;
	}

	public void onItemSelected(AdapterView parent, View v, int position, long id) 
	{
		// A decode that is still pending or running is cancelled, so its late result cannot
		// replace the newer selection.
		if (loader != null && loader.getStatus() != AsyncTask.Status.FINISHED) 
		{
			loader.cancel();
		}
		// After an ad during this resume, no preview is decoded until onResume clears adShown.
		if (!adShown)
		{
			loader = (WallpaperLoader) new WallpaperLoader(this).execute(position);
		}
	}

	public void showDownloadedMessage()
	{
		editor = prefs.edit();
		// isps counts downloads this launch (reset in onCreate), and sound counts them across
		// launches.
		editor.putString("towards", "Your wallpaper is downloaded as Download/" + getString(R.string.northeast)+"_" + imageName + ".jpg");
		editor.putLong("isps", 1 + prefs.getLong("isps", 0));
		editor.putLong("sound", 1 + prefs.getLong("sound", 0));
		editor.apply();
		startActivity(new Intent(this, stuart.class));
	}

	public void onNothingSelected(AdapterView parent) 
	{
	}

	public boolean isPlayServicesAvailable(Context context) 
	{
		int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
		if (resultCode == ConnectionResult.SUCCESS) 
		{
			return true;
		}
		else 
		{
			return false;
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// The loader is cancelled with AsyncTask.cancel(true), not the no-argument cancel, so
		// requestCancelDecode is not called here.
		AdHelper.destroyAd();
		super.onDestroy();
		if (loader != null && loader.getStatus() != AsyncTask.Status.FINISHED) 
		{
			loader.cancel(true);
			loader = null;
		}
	}
	
	/**
	 * Acts at most once per resume (adShown), and only while yankees < divers or latino != 0. Example:
	 * with divers 2, it can act in two resumes of one launch, since yankees restarts at 0 in
	 * onCreate.
	 */
	private void checkDownloadLimit()
   {		
   	// yankees counts ads shown from here this launch and divers caps it; a non-zero latino lifts
   	// the cap. Example: with divers 2 and yankees 1 the check passes, and it becomes 2.
   	long downloads = prefs.getLong("yankees", 0);
   	long limit = prefs.getLong("divers", 0);
		if (downloads < limit || prefs.getLong("latino", 0) != 0)
		{
			if (prefs.getLong("ratingCount", 0) < 1)
			{
				if (AdHelper.isAdReady())
				{
					if (AdHelper.getLastAdTime(specialist.this) < 3)
					{
			   		if (!adShown)
			   		{
			   			// english is a comma-separated list; its first field, a long, goes to
			   			// showAdOrWait, and stuart's skip button reads the second. An empty value
			   			// makes parseLong throw.
			   			String[] parts = prefs.getString("english", "").split(",");
			   			AdHelper.showAdOrWait(Long.parseLong(parts[0]));
			   			editor = prefs.edit();
			   			editor.putLong("yankees", 1 + prefs.getLong("yankees", 0));
			   			editor.putLong("wendy", (1 + prefs.getLong("zakiy", 0)));
		      			editor.apply();
			   			adShown = true;
			   		}
					}
				}
			}
		}
   }

	@Override
	protected void onResume()
	{
		super.onResume();
		fromSettings = false;
		// Clearing adShown on every resume re-enables preview loading and checkDownloadLimit after
		// returning from stuart.
		adShown = false;
		// Same gate as in onCreate, run on every resume so AdHelper is set up again after stuart's
		// onDestroy has called AdHelper.destroyAd.
		if (AdHelper.getLastAdTime(specialist.this)<3 && !prefs.getString("report", null).equals("") && (prefs.getLong("divers", 0) != 0 || prefs.getLong("latino", 0) != 0))
		{
			AdHelper.setAdType(prefs.getString("devices", null));
			AdHelper.init(prefs.getString("report", null), this);
		}
	}
	
	/**
	 * Overwrites any existing file. Both streams are closed, whether or not copying completes.
	 */
	public void copyStream(final InputStream stream,final File providerFile)
			throws IOException {
		// Create needed directories
		providerFile.getParentFile().mkdirs();
		// Create file into its new image path
		providerFile.createNewFile();

		// Save the image
		final byte[] buffer = new byte[1024];
		int read = -1;
		// The parameter stream is effectively final, so it can be listed as a resource and is
		// closed together with output. Opening with append false truncates an existing file.
		try (stream; final FileOutputStream output = new FileOutputStream(providerFile, false)) {
			// read returns -1 at end of stream, which ends the loop. scanMedia runs only after
			// both streams closed without an exception.
			while ((read = stream.read(buffer)) > 0) {
				output.write(buffer, 0, read);
			}
		}

		// Register the image with the media store
		scanMedia(providerFile);
	}
	
	/**
	 * Inserts a MediaStore row for the written path, typed image/jpeg, dated with the current
	 * time; the returned Uri is not kept.
	 */
	private void scanMedia(final File providerFile) {
		// Adds the file to the media store
		ContentValues image = new ContentValues();
		image.put(MediaStore.Images.Media.DATA, providerFile.getAbsolutePath());
		image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		image.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,image);
	}

	/**
	 * getIdentifier returns 0 for a name with no drawable and such names are skipped, so each list
	 * holds only resolved ids in array order.
	 */
	private void loadIds(Resources res, String pkg,	int originalsId, int thumbnailsId) {
		String[] originals;
		String[] thumbnails;

		originals = res.getStringArray(originalsId);
		thumbnails = res.getStringArray(thumbnailsId);
		int resId;
		
		for (int i = 0; i < originals.length; i++) {
			resId = res.getIdentifier(originals[i], "drawable", pkg);
			if (resId != 0) wallpaperIds.add(resId);
		}

		for (int i = 0; i < thumbnails.length; i++) {
			resId = res.getIdentifier(thumbnails[i], "drawable", pkg);
			if (resId != 0) thumbnailIds.add(resId);
		}
	}

	private void initResources() {
		// 24 is only the initial capacity; the lists grow to the array lengths.
		thumbnailIds = new ArrayList<Integer>(24);
		wallpaperIds = new ArrayList<Integer>(24);
		loadIds(getResources(), getApplication().getPackageName(), R.array.dinar, R.array.middletown);
	}
}
