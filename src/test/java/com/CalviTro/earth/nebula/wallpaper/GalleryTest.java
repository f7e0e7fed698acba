/*
 * Exercises the specialist gallery under Robolectric with native graphics: thumbnails, preview
 * decoding, the set and save buttons, the remote settings node, and the ad gate driven by
 * thumbnail views. launch replaces the AsyncTask executor with a list, so background work runs
 * only when runBackground drains it; this lets a test inspect or cancel tasks before they run. The
 * in-memory database is one shared instance that keeps values across tests, so the VCnebula node
 * is cleared after each test.
 */
package com.CalviTro.earth.nebula.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Gallery;
import android.widget.ImageView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest
{
	/**
	 * Holds AsyncTask bodies queued by launch's executor in arrival order until runBackground runs
	 * them.
	 */
	final List<Runnable> background = new ArrayList<Runnable>();
	/**
	 * FirebaseDatabase returns one shared instance, so this reference reads and writes the same
	 * map the activity uses.
	 */
	final DatabaseReference node = FirebaseDatabase.getInstance().getReference("VCnebula");

	ActivityController<specialist> launch()
	{
		// Installed before setup, so tasks started during creation are queued instead of running.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command)
			{
				background.add(command);
			}
		});
		return Robolectric.buildActivity(specialist.class).setup();
	}

	void runBackground()
	{
		while (!background.isEmpty()) background.remove(0).run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void emptyDatabase()
	{
		// Gson writes null as the JSON text null, and DataSnapshot reads that back as a null
		// value, so the next test finds no settings.
		node.setValue(null);
	}

	@Test
	public void galleryOpensWithThumbnailsSeededSettingsAndResetCounters()
	{
		// Values written before launch: beth and spite are expected back at 0 and harman kept at 4
		// once the gallery opens.
		SharedPreferences old = RuntimeEnvironment.getApplication().getSharedPreferences("nebula", Context.MODE_PRIVATE);
		old.edit().putLong("beth", 5).putLong("spite", 2).putLong("harman", 4).commit();
		specialist activity = launch().get();
		assertEquals(3, ((Gallery) activity.findViewById(R.id.carr)).getAdapter().getCount());
		// The child count matching the adapter count shows the Gallery laid out every thumbnail.
		assertEquals(3, ((Gallery) activity.findViewById(R.id.carr)).getChildCount());
		// These are the defaults expected when no remote settings are present: admob, divers 2 and
		// english "2000,3000".
		assertEquals("admob", activity.prefs.getString("devices", null));
		assertEquals(2, activity.prefs.getLong("divers", -1));
		assertEquals("2000,3000", activity.prefs.getString("english", null));
		assertEquals(0, activity.prefs.getLong("beth", -1));
		assertEquals(0, activity.prefs.getLong("spite", -1));
		assertEquals(4, activity.prefs.getLong("harman", -1));
		// roll is expected within 1 to 100 inclusive.
		assertTrue(activity.roll >= 1 && activity.roll <= 100);
	}

	@Test
	public void selectingAThumbnailPreviewsItsWallpaperAndCancelsTheEarlierDecode()
	{
		specialist activity = launch().get();
		// divers 0 keeps the ad gate from acting, so a selection goes straight to a preview
		// decode.
		activity.prefs.edit().putLong("divers", 0).commit();
		Gallery gallery = (Gallery) activity.findViewById(R.id.carr);
		// Drops the tasks queued during launch, so only the decodes started by the selections
		// below run.
		background.clear();
		gallery.setSelection(1);
		// The selection change arrives through the main looper, and 100 ms lets it and any delayed
		// callback run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Keeps the first decode task, read from the private loader field, to check that the
		// second selection cancels it.
		specialist.WallpaperLoader first = (specialist.WallpaperLoader) ReflectionHelpers.getField(activity, "loader");
		gallery.setSelection(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		runBackground();
		assertTrue(first.isCancelled());
		// Only the decode for position 2 reaches the preview, checked by the expected value of its
		// top-left pixel.
		BitmapDrawable preview = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.induction)).getDrawable();
		assertEquals(0xFF1B5E20, preview.getBitmap().getPixel(0, 0));
	}

	@Test
	public void setButtonSetsTheWallpaperAndOpensTheMessage()
	{
		specialist activity = launch().get();
		activity.findViewById(R.id.wajid).performClick();
		// The set button writes the selected image as the system wallpaper, compared by its
		// top-left pixel.
		assertEquals(0xFF1A237E, shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
		// It then starts stuart, stores the success text in towards, and raises beth and harman to
		// 1.
		assertEquals(stuart.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Your wallpaper is set successfully.", activity.prefs.getString("towards", null));
		assertEquals(1, activity.prefs.getLong("beth", 0));
		assertEquals(1, activity.prefs.getLong("harman", 0));
	}

	@Test
	public void saveButtonWritesTheFileRegistersItAndOpensTheMessage() throws Exception
	{
		specialist activity = launch().get();
		// The save target is named after the selected wallpaper in the public Downloads folder.
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "nebula_wallpaper_1.jpg");
		// A directory at the file's path makes the write fail; that failure must start nothing and
		// leave isps at 0.
		assertTrue(saved.mkdirs());
		activity.findViewById(R.id.deeply).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(0, activity.prefs.getLong("isps", 0));

		// With the directory removed, the save writes the raw resource bytes unchanged and inserts
		// a MediaStore row whose DATA is the file path.
		assertTrue(saved.delete());
		activity.findViewById(R.id.deeply).performClick();
		assertArrayEquals(activity.getResources().openRawResource(R.drawable.wallpaper_1).readAllBytes(), Files.readAllBytes(saved.toPath()));
		assertEquals(saved.getAbsolutePath(), shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DATA));
		assertEquals(stuart.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Your wallpaper is downloaded as Download/nebula_wallpaper_1.jpg", activity.prefs.getString("towards", null));
		assertEquals(1, activity.prefs.getLong("isps", 0));
		assertEquals(1, activity.prefs.getLong("sound", 0));
	}

	@Test
	public void remoteSettingsAreUploadedWhenMissingAndTakenWhenPresent()
	{
		// With an empty node, launch uploads its defaults; the single-value read is answered on
		// the main looper, hence the idle before the checks.
		node.setValue(null);
		launch();
		final AdConfig[] stored = new AdConfig[1];
		node.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot)
			{
				// Gson maps the stored JSON back into AdConfig by field name.
				stored[0] = snapshot.getValue(AdConfig.class);
			}

			@Override
			public void onCancelled(DatabaseError error)
			{
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("admob", stored[0].diabetes);
		assertEquals(2, stored[0].wilson);

		// Editing the node and relaunching checks the other direction: stored values replace the
		// preferences, set AdHelper's type, and load the Facebook ad.
		stored[0].diabetes = "facebook";
		stored[0].wilson = 1;
		stored[0].convey = "10,20";
		node.setValue(stored[0]);
		specialist activity = launch().get();
		assertEquals("facebook", activity.prefs.getString("devices", null));
		assertEquals(1, activity.prefs.getLong("divers", 0));
		assertEquals("10,20", activity.prefs.getString("english", null));
		assertEquals("facebook", ReflectionHelpers.getStaticField(AdHelper.class, "adType"));
		assertTrue(AdHelper.isAdReady());
	}

	/** Views thumbnails until the next one reaches "implied". */
	static void viewUntilCheck(specialist activity)
	{
		Gallery gallery = (Gallery) activity.findViewById(R.id.carr);
		while (activity.viewCount + 1 < activity.prefs.getLong("implied", 0)) gallery.getAdapter().getView(0, null, gallery);
		// When each getView adds one to viewCount, the loop stops one short of implied (implied 5
		// from 0: four calls reach 4), and this call is the one that reaches it.
		gallery.getAdapter().getView(0, null, gallery);
	}

	@Test
	public void adGateActsOncePerResumeWhileBelowDivers()
	{
		ActivityController<specialist> controller = launch();
		specialist activity = controller.get();
		ShadowActivity shadow = shadowOf(activity);
		// Cleared so the emptiness check later on sees only tasks started after the gate first
		// acts.
		background.clear();
		viewUntilCheck(activity);
		// The first check, with divers 2 and no yankees yet, starts suny for request code 789 with
		// a 2000 ms wait and records yankees 1.
		ShadowActivity.IntentForResult wait = shadow.getNextStartedActivityForResult();
		assertEquals(789, wait.requestCode);
		assertEquals(2000, wait.intent.getLongExtra("finishes", 0));
		assertEquals(1, activity.prefs.getLong("yankees", 0));

		// adShown: no second act and no preview load in the same resume
		viewUntilCheck(activity);
		((Gallery) activity.findViewById(R.id.carr)).setSelection(1);
		// Within the same resume the gate does not act again, and selecting a thumbnail queues no
		// decode.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertNull(shadow.getNextStartedActivityForResult());
		assertTrue(background.isEmpty());

		// Pausing and resuming re-arms the gate, and its second act brings yankees to 2.
		controller.pause().resume();
		viewUntilCheck(activity);
		assertEquals(2, activity.prefs.getLong("yankees", 0));
		assertTrue(shadow.getNextStartedActivityForResult() != null);

		// yankees reached divers
		controller.pause().resume();
		// With yankees 2 equal to divers 2, the gate stays shut.
		viewUntilCheck(activity);
		assertNull(shadow.getNextStartedActivityForResult());
	}

	@Test
	public void adGateStopsAtThreeClicksTodayAndWithoutDivers()
	{
		ActivityController<specialist> controller = launch();
		specialist activity = controller.get();
		// divers 0 alone is enough to block the gate.
		activity.prefs.edit().putLong("divers", 0).commit();
		viewUntilCheck(activity);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		activity.prefs.edit().putLong("divers", 2).commit();
		// With divers back at 2, three clicks recorded for today also block the gate; the key is
		// written through AdHelperTest's helper.
		AdHelperTest.clicksToday(activity, 3).commit();
		viewUntilCheck(activity);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void ensureDirectoryCreatesFoldersAndReportsFailure() throws Exception
	{
		File root = Files.createTempDirectory("gallery").toFile();
		// ensureDirectory creates missing parents and returns true again for an existing
		// directory. It returns false when a path component is a regular file.
		assertTrue(specialist.ensureDirectory(root + "/a/b"));
		assertTrue(new File(root, "a/b").isDirectory());
		assertTrue(specialist.ensureDirectory(root + "/a/b"));
		assertTrue(new File(root, "file").createNewFile());
		assertFalse(specialist.ensureDirectory(root + "/file/c"));
	}
}
