/*
 * Shows a horizontal gallery of bundled thumbnail drawables and decodes the matching full-size
 * resource in a background task to fill a large preview. Buttons set that image as wallpaper, save
 * it to the public Downloads folder, or share a PNG copy through a FileProvider URI. onCreate
 * first fills the "cornwall" preferences from a bundled raw resource decoded by decodeXor, then
 * reads many string settings from it. It then compares a cached JSON config timestamp with one in
 * Firebase Realtime Database and keeps, pushes or fetches the config, after which applyConfig
 * drives AdHelper. Gallery scrolling (ImageAdapter.getView) and later resumes run further ad
 * checks against the same cached config.
 */
package com.hd.brown.wallpaper.images;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

public class shelving extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener
{
	
	/**
	 * Decodes the full-size resource for one gallery position off the UI thread and shows it in
	 * previewView. The Options object is kept so cancelDecode can abort a decode that is already
	 * running.
	 */
	class PreviewTask extends AsyncTask<Integer, Void, Bitmap> {
		shelving activity;
		BitmapFactory.Options options;

		PreviewTask(shelving activity) {
			this.activity = activity;
			this.options = new BitmapFactory.Options();
			// ARGB_8888 keeps full colour for the preview; dithering is instead turned on for the
			// resulting drawable in onPostExecute.
			this.options.inDither = false;
			this.options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		}

		/**
		 * Both steps are needed: requestCancelDecode stops BitmapFactory partway through a decode,
		 * and cancel(true) marks the task so onPostExecute discards any bitmap it still gets.
		 */
		void cancelDecode() {
			this.options.requestCancelDecode();
			super.cancel(true);
		}

		@Override // android.os.AsyncTask
		protected Bitmap doInBackground(Integer... params) {
			if (isCancelled()) {
				return null;
			}
			try {
				// params[0] is the gallery position, used as an index into resourceIds (full
				// images), not drawableIds (thumbnails). An OutOfMemoryError yields null, so the
				// preview simply keeps its previous image.
				return BitmapFactory.decodeResource(this.activity.getResources(), this.activity.resourceIds.get(params[0]).intValue(), this.options);
			} catch (OutOfMemoryError e) {
				return null;
			}
		}

		@Override // android.os.AsyncTask
		protected void onPostExecute(Bitmap b) {
			// A null result means the task was cancelled before decoding or ran out of memory, so
			// there is nothing to show or recycle.
			if (b == null) {
				return;
			}
			// mCancel is set by requestCancelDecode, so a decode superseded by a newer selection
			// is recycled here instead of replacing the newer preview.
			if (!isCancelled() && !this.options.mCancel) {
				// The old preview bitmap is recycled to free its pixel memory; setPreviewBitmap
				// then records the new one so the next task can release it in turn.
				if (this.activity.previewBitmap != null) {
					this.activity.previewBitmap.recycle();
				}

				ImageView view = this.activity.previewView;
				view.setImageBitmap(b);
				shelving.setPreviewBitmap(this.activity, b);
				Drawable d = view.getDrawable();
				d.setFilterBitmap(true);
				d.setDither(true);
				view.postInvalidate();

				// Clearing loadTask tells onItemSelected and onDestroy that no decode is pending.
				shelving.setLoadTask(this.activity, null);
			} else {
				b.recycle();
			}
		}
	}

	/**
	 * Handles the one-shot read of the server "chittesh" timestamp started in onCreate and chooses
	 * between the cached config, a freshly pushed default, or a full remote fetch.
	 */
	class TimestampListener implements ValueEventListener {
		TimestampListener() {

		}
		public void onDataChange(DataSnapshot dataSnapshot) {
			shelving.this.listenerDone = true;
			serverTimestamp = dataSnapshot.getValue(Long.class);
			// With no timestamp on the server, a default config node is written there and
			// filtering stands in as the timestamp for the comparison below.
			if (serverTimestamp == null) {
				pushNewConfig();
				serverTimestamp = filtering;
			}
			// Equal timestamps mean the cached "monks" JSON is current. A server value of 999 also
			// keeps the local config when the cached timestamp reaches filtering, e.g. server 999,
			// cached 5, filtering 1 applies without a fetch. Any other mismatch fetches the whole
			// node through ConfigListener.
			if (serverTimestamp.equals(cachedTimestamp)) {
				applyConfig();
			} else if (serverTimestamp == 999 && cachedTimestamp >= filtering) {
				applyConfig();
			} else {
				fetchRemoteData();
			}
		}

		/**
		 * On a failed read the cached config is applied only when its timestamp reaches filtering;
		 * the error text is shown only when the "rammstein" preference is true.
		 */
		public void onCancelled(DatabaseError databaseError) {
			listenerDone = true;
			if (getSharedPreferences("cornwall", 0).getBoolean("rammstein", false)) {
				Toast.makeText(shelving.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
			}
			if (cachedTimestamp >= filtering) {
				applyConfig();
			}
		}
	}

	/**
	 * Reads the whole config node, caches its "washer" part as JSON under "monks" and its
	 * "chittesh" timestamp under "etiquette", then applies it. A null snapshot value leaves the
	 * old cache alone and applies nothing.
	 */
	class ConfigListener implements ValueEventListener {
		ConfigListener() {

		}

		public void onDataChange(DataSnapshot dataSnapshot) {
			remoteData = null;
			remoteData = dataSnapshot.getValue(ConfigNode.class);
			if (remoteData != null) {
				editor = prefs.edit();
				editor.putString("monks", new Gson().toJson(remoteData.washer));
				editor.putLong("etiquette", remoteData.chittesh);
				editor.apply();
				prefs = getSharedPreferences("cornwall", 0);
				applyConfig();
			}
		}

		public void onCancelled(DatabaseError databaseError) {
			Toast.makeText(shelving.this, "asset", Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Supplies thumbnail ImageViews from drawableIds and also counts scrolling: each getView call
	 * is one viewed item toward the next refreshAfterScroll.
	 */
	private class ImageAdapter extends BaseAdapter {
		shelving activity;
		private LayoutInflater inflater;

		ImageAdapter(shelving activity) {
			this.activity = activity;
			this.inflater = activity.getLayoutInflater();
		}

		@Override
		public int getCount() {
			return this.activity.drawableIds.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewsSinceCheck++;

			// The config is re-parsed on every call so a config cached after the adapter was
			// attached is picked up; when it parses to null, only the counter moves.
			config = new Gson().fromJson(prefs.getString("monks", emptyString), RemoteConfig.class);
			if (config != null) {
				// The first check needs more than originals + 5 views, later ones more than
				// timothy. Example: originals 10 fires on the 16th view (16 - 5 = 11 > 10); after
				// the reset, timothy 8 fires on the 9th view.
				if (refreshCount == 0)
				{
					if (this.activity.viewsSinceCheck-5 > config.originals)
					{
						this.activity.refreshAfterScroll();
						this.activity.viewsSinceCheck = 0;
						refreshCount++;
					}
				} else {
					if (this.activity.viewsSinceCheck > config.timothy)
					{
						this.activity.refreshAfterScroll();
						this.activity.viewsSinceCheck = 0;
						refreshCount++;
					}
				}
			}

			ImageView image = null;
			// Reuses convertView when given; otherwise inflates layout esther, whose root must be
			// an ImageView for the cast to succeed.
			if (convertView == null) {
				image = (ImageView) this.inflater.inflate(R.layout.esther, parent, false);
			} else {
				image = (ImageView) convertView;
			}
			int imageRes = this.activity.drawableIds.get(position).intValue();
			image.setImageResource(imageRes);
			Drawable drawable = image.getDrawable();
			if (drawable != null) {
				drawable.setDither(true);
				return image;
			}
			// Reached when the resource produced no drawable; the view is still returned so the
			// gallery keeps one view per item.
			Log.e("milind", String.format("total", imageRes, position));
			return image;
		}
	}


	FirebaseDatabase database;
	ConfigNode localData;
	ConfigNode cachedData;
	ConfigNode remoteData;
	/**
	 * serverTimestamp comes from Firebase; cachedTimestamp comes from "etiquette", or becomes
	 * filtering once storeDefaultConfig has stored a default.
	 */
	Long serverTimestamp;
	Long cachedTimestamp;
	DatabaseReference configRef;
	boolean listenerDone;

	/**
	 * Count of getView calls since the last scroll-triggered ad check; refreshCount counts how
	 * many such checks have fired.
	 */
	int viewsSinceCheck = 0;
	/**
	 * Which button is waiting for the storage grant: 1 means save, 2 means share;
	 * onRequestPermissionsResult resumes that action.
	 */
	int permissionAction;
	int permissionRequestCode;

	/**
	 * resumeCount counts onResume calls on this instance; onResume skips the first, which directly
	 * follows onCreate.
	 */
	long resumeCount, refreshCount;
	/**
	 * Parsed from the "filtering" preference; it is the timestamp given to default configs and the
	 * threshold cached timestamps must reach before being applied offline.
	 */
	long filtering;
	long casa;
	/**
	 * Random value in 1..limit drawn once per create; applyConfig compares it with config.attn to
	 * decide whether ads stay enabled.
	 */
	long randomSlot;

	boolean isnt;
	/**
	 * Only the first grant result is checked, and the gallery position is read when the grant
	 * arrives, not when the button was pressed.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
			if(permissionAction == 1) {
				saveToDownloads(gallery.getSelectedItemPosition());
				openPromptAfterSave();
			}
			if(permissionAction == 2) {
				saveAndShare(gallery.getSelectedItemPosition());

			}
		}
	}

	/**
	 * The "cornwall" preferences hold both the decoded settings and the counters; editor is shared
	 * by many methods, and prefs is re-fetched after each write.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	String emptyString;
	String relaxation;
	String erickson;
	String mesa;
	String hunter;
	String might;
	String capita;
	String pine;
	String graduate;
	String cass;
	String bridges;
	String crash;
	String service;
	String papa;
	String priya;
	String userPath;
	String alhad;
	String mbps;
	String debugOperators;
	String pertinent;
	String movements;
	String flop;
	String bulletin;
	String solve;
	String apostle;
	String sorted;
	String fuad;
	String lover;
	String rulings;
	String vibe;
	String mcdonald;
	String denotes;
	String predicts;
	String defType;
	String chooserTitle;

	/**
	 * Parsed from the same "filtering" preference as filtering; it bounds the random values drawn
	 * in onCreate and is passed as the quality argument to Bitmap.compress, which PNG ignores.
	 */
	int limit;

	/**
	 * Resource name of the last image saved, set by saveToDownloads and reused by
	 * openPromptAfterSave.
	 */
	String selectedName;
	private Gallery gallery;
	private Bitmap previewBitmap;
	private ImageView previewView;

	/**
	 * drawableIds (thumbnails) and resourceIds (full images) are filled from two name arrays and
	 * matched by index, which holds only while every name in both arrays resolves.
	 */
	private ArrayList<Integer> drawableIds;
	private ArrayList<Integer> resourceIds;
	/**
	 * While true, selecting an item no longer starts a preview decode.
	 */
	boolean loadDisabled;
	private PreviewTask loadTask;

	static void setPreviewBitmap(shelving activity, Bitmap b) {
		activity.previewBitmap = b;
	}

	static void setLoadTask(shelving activity, PreviewTask task) {
		activity.loadTask = task;
	}

	/**
	 * Streams the raw full-size resource straight into setWallpaper; on success it sets RESULT_OK
	 * and opens the follow-up screen, while an IOException is only logged and no follow-up screen
	 * opens.
	 */
	private void setWallpaperFromResource(int index) {
		try (InputStream image = getResources().openRawResource(this.resourceIds.get(index).intValue())) {
			setWallpaper(image);
			setResult(RESULT_OK);
			openPromptAfterSet();
		} catch (IOException e) {
			Log.e("bake", e.getMessage());
		}
	}


	/**
	 * Launches a graduate-placement ad only when impression and click counts are under the caps
	 * parsed from yuvaraj22, "lola" is below 1, "charts" is true, AdHelper.shouldShowAd allows it
	 * and an ad is already loaded. A null slot string is replaced first so AdSlot always receives
	 * a string.
	 */
	private void refreshAfterScroll()
	{
		config = new Gson().fromJson(prefs.getString("monks", emptyString), RemoteConfig.class);
		if (config.yuvaraj22 == null)
		{
			config.yuvaraj22 = "";
		}
		AdSlot match = new AdSlot(config.yuvaraj22);
		if (AdHelper.getImpressionCount(this, graduate) < match.impressionCap && AdHelper.getClickCount(this, graduate) < match.clickCap && prefs.getLong("lola", 0) < 1 && prefs.getBoolean("charts", false) && AdHelper.shouldShowAd(this, graduate, match.allowedOpens, match.repeat, match.maxItem) && AdHelper.isAdReady(this))
		{
			AdHelper.launchAd(this, match.delay, graduate);
		}
	}


	/**
	 * Resolves each name with getIdentifier using defType; names that resolve to 0 (no such
	 * resource) are skipped, so a list can end up shorter than its array.
	 */
	private void collectResourceIds(Resources res, String pkgName, int resourceNamesId, int drawableNamesId) {
		for (String name : res.getStringArray(resourceNamesId)) {
			int id = res.getIdentifier(name, this.defType, pkgName);
			if (id != 0) {
				this.resourceIds.add(id);
			}
		}
		for (String name : res.getStringArray(drawableNamesId)) {
			int id = res.getIdentifier(name, this.defType, pkgName);
			if (id != 0) {
				this.drawableIds.add(id);
			}
		}
	}

	/**
	 * 24 is only the starting capacity; both lists grow as needed.
	 */
	private void loadResourceLists() {
		this.drawableIds = new ArrayList<>(24);
		this.resourceIds = new ArrayList<>(24);
		collectResourceIds(getResources(), getApplication().getPackageName(), R.array.gary, R.array.curse);
	}

	/**
	 * Copies "coca" into "steele", bumps the "retired" counter (reset to 0 on each create) and the
	 * "stop" counter (never reset here), then opens the follow-up activity.
	 */
	public void openPromptAfterSet() {
		this.editor = this.prefs.edit();
		this.editor.putString("steele", this.prefs.getString("coca", this.emptyString));
		this.editor.putLong("retired", 1 + this.prefs.getLong("retired", 0));
		this.editor.putLong("stop", 1 + this.prefs.getLong("stop", 0));
		this.editor.apply();
		this.prefs = getSharedPreferences("cornwall", 0);
		startActivity(new Intent(this, cambodia.class));
	}

	/**
	 * "steele" gets the same name tail as the saved file path (drilled + apostle + name + solve +
	 * rulings), prefixed by "sydney" instead of the Downloads folder; "fridge" and "future" count
	 * saves.
	 */
	public void openPromptAfterSave() {
		this.editor = this.prefs.edit();
		this.editor.putString("steele", this.prefs.getString("sydney", this.emptyString) + this.prefs.getString("drilled", this.emptyString) + this.apostle + this.selectedName + this.solve + this.rulings);
		this.editor.putLong("fridge", 1 + this.prefs.getLong("fridge", 0));
		this.editor.putLong("future", 1 + this.prefs.getLong("future", 0));
		this.editor.apply();
		this.prefs = getSharedPreferences("cornwall", 0);
		startActivity(new Intent(this, cambodia.class));
	}

	/**
	 * From API 23 storage access needs a runtime grant, so save and share first check it; without
	 * it the pending button is recorded and the request result finishes the action. Earlier
	 * versions run the action directly.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sliced:
				setWallpaperFromResource(this.gallery.getSelectedItemPosition());
				return;
			case R.id.tolerant:
				if (Build.VERSION.SDK_INT >= 23) {
					if (hasStoragePermission()) {
						saveToDownloads(this.gallery.getSelectedItemPosition());
						openPromptAfterSave();
						return;
					}
					this.permissionAction = 1;
					requestStoragePermissions();
					return;
				}
				saveToDownloads(this.gallery.getSelectedItemPosition());
				openPromptAfterSave();
				return;
			case R.id.gorilla:
				if (Build.VERSION.SDK_INT >= 23) {
					if (hasStoragePermission()) {
						saveAndShare(this.gallery.getSelectedItemPosition());
						return;
					} else {
						this.permissionAction = 2;
						requestStoragePermissions();
						return;
					}
				}
				saveAndShare(this.gallery.getSelectedItemPosition());
				return;
			default:
				return;
		}
	}

	/**
	 * Decodes the full image, writes it as PNG into the cache subfolder named bulletin, and shares
	 * it through FileProvider with the package name as authority. The write path is tempDir + fuad
	 * + name while the URI uses new File(imagePath, name), so both point at the same file only
	 * when fuad is a path separator.
	 */
	private void saveAndShare(int index) {
		InputStream image = getResources().openRawResource(this.resourceIds.get(index).intValue());
		Bitmap b = BitmapFactory.decodeStream(image);
		try {
			image.close();
			File tempDir = new File(getCacheDir(), this.bulletin);
			tempDir.mkdirs();
			try (FileOutputStream out = new FileOutputStream(tempDir + this.fuad + this.flop + this.solve + this.lover)) {
				b.compress(Bitmap.CompressFormat.PNG, this.limit, out);
			}
		} catch (IOException e) {
			// Nothing is shared when the image could not be written.
			e.printStackTrace();
			return;
		}
		File imagePath = new File(getCacheDir(), this.bulletin);
		Uri contentUri = FileProvider.getUriForFile(this, "com.hd.brown.wallpaper.images", new File(imagePath, this.flop + this.solve + this.lover));
		if (contentUri != null) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.SEND");
			// Lets the chosen app read the cached file.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// The MIME type is taken from the content resolver, which asks FileProvider for the
			// type of the shared file.
			intent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
			intent.putExtra("android.intent.extra.STREAM", contentUri);
			startActivity(Intent.createChooser(intent, this.chooserTitle));
		}
	}



	/**
	 * Ads are released first; a still-running preview task is then cancelled so its result is not
	 * delivered to this destroyed activity.
	 */
	@Override // android.app.Activity
	protected void onDestroy() {
		AdHelper.destroyAds(this);
		super.onDestroy();
		if (this.loadTask != null && this.loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			this.loadTask.cancel(true);
			this.loadTask = null;
		}
	}

	/**
	 * Aborts any unfinished decode before starting one for the new position; since setupViews
	 * turns off callbacks during flings, this runs once a fling settles.
	 */
	@Override // android.widget.AdapterView.OnItemSelectedListener
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		if (this.loadTask != null && this.loadTask.getStatus() != AsyncTask.Status.FINISHED) {
			this.loadTask.cancelDecode();
		}
		if (!this.loadDisabled) {
			this.loadTask = (PreviewTask) new PreviewTask(this).execute(position);
		}
	}

	/**
	 * From the second resume on, ok is set true in both branches, and the graduate ad is reloaded
	 * under the same caps as applyConfig: a ready ad for another placement is destroyed and
	 * replaced, and if none is ready one is loaded.
	 */
	@Override // android.app.Activity
	protected void onResume() {
		super.onResume();
		this.prefs = getSharedPreferences("cornwall", 0);
		this.resumeCount++;
		if (this.resumeCount > 1) {
			boolean ok = false;
			if (this.resumeCount == 2) {
				this.prefs.getString("organising", this.emptyString).equals(this.mbps);
				ok = true;
			}
			if (this.resumeCount > 2) {
				ok = true;
			}
			if (ok) {
				if (this.config.yuvaraj22 == null) {
					this.config.yuvaraj22 = "";
				}
				AdSlot match = new AdSlot(this.config.yuvaraj22);
				if (AdHelper.getImpressionCount(this, graduate) < match.impressionCap &&  AdHelper.getClickCount(this, graduate) < match.clickCap && this.prefs.getLong("lola", 0) < 1 && this.prefs.getBoolean("charts", false))
				{
					if (AdHelper.isAdReady(this))
					{
						if (!AdHelper.placementId.equals(graduate))
						{
							AdHelper.destroyAds(this);
							AdHelper.setAdType(match.adType);
							AdHelper.loadAdOnly(match.adUnitId, this, graduate);
						}
					} else {
						AdHelper.setAdType(match.adType);
						AdHelper.loadAdOnly(match.adUnitId, this, graduate);
					}
				}
			}
			if (!ok) {
				finish();
			}
		}
	}

	/**
	 * Hands every activity result to AdHelper.
	 */
	@Override // android.app.Activity
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AdHelper.onResult(requestCode, resultCode, data);
	}

	/**
	 * Builds a path in the public Downloads folder from stored pieces and the name at index in
	 * array gary, then copies that resource's raw bytes, looked up again by name, so the file
	 * holds the original encoding. Errors are only printed, and the caller still opens the
	 * follow-up screen.
	 */
	private void saveToDownloads(int index) {
		InputStream image = getResources().openRawResource(this.resourceIds.get(index).intValue());
		BitmapFactory.decodeStream(image);
		this.selectedName = getResources().getStringArray(R.array.gary)[index];
		File photo = new File((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + this.fuad + this.prefs.getString("drilled", this.emptyString)) + this.apostle + this.selectedName + this.solve + this.rulings);
		InputStream inputStream = getResources().openRawResource(getResources().getIdentifier(this.selectedName, this.defType, getPackageName()));
		try {
			image.close();
			copyToFile(inputStream, photo);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates missing parent folders, copies in 1 KiB chunks until read returns 0 or -1, closes
	 * both streams even on failure, then registers the file with MediaStore; a thrown IOException
	 * skips that registration.
	 */
	public void copyToFile(InputStream input, File copyFile) throws IOException {
		copyFile.getParentFile().mkdirs();
		copyFile.createNewFile();
		// Overwrites a file already there, so saving the same image again leaves one copy.
		FileOutputStream output = new FileOutputStream(copyFile);
		byte[] buffer = new byte[1024];
		try {
			while (true) {
				int bytesRead = input.read(buffer);
				if (bytesRead <= 0) {
					break;
				}
				output.write(buffer, 0, bytesRead);
			}
		} finally {
			input.close();
			output.close();
		}
		insertMediaRecord(copyFile);
	}

	private void insertMediaRecord(File copyFile) {
		ContentValues values = new ContentValues();
		values.put(this.apostle + this.vibe, copyFile.getAbsolutePath());
		values.put(this.denotes, this.flop + "/*");
		values.put(this.mcdonald, Long.valueOf(System.currentTimeMillis()));
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * Returns true when the folder already exists or could be created, and logs otherwise.
	 */
	public static boolean ensureDirectory(String dirPath) {
		File dir = new File(dirPath);
		if (dir.exists() || dir.mkdirs()) {
			return true;
		}
		Log.e("flashing :: ", "gonzalez");
		return false;
	}

	/**
	 * Only SUCCESS counts; any other status makes onCreate skip Firebase and fall back to the
	 * cached config.
	 */
	public boolean isPlayServicesAvailable(Context context) {
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
	}

	// Decodes the bundled raw resource and stores its quoted key/value pairs in the preferences
	private String loadPrefsFromRaw() {
		// The whole resource is read with one read call into a buffer sized by available().
		// decodeXor turns the hex text into lines, and each line is split on double quotes so
		// parts 1 and 3 become key and value: a line "k" : "v" splits into "", k, " : ", v and
		// stores k = v. Lines with three or fewer parts are skipped.
		BufferedReader buffreader = null;
		try {
			InputStream inputStream = getResources().openRawResource(R.raw.proves);
			buffreader = new BufferedReader(new InputStreamReader(inputStream));
			char[] buff = new char[inputStream.available()];
			buffreader.read(buff);
			buffreader.close();
			// The key given to decodeXor is the hex text that xorKey builds from the two literals.
			String readText = decodeXor(new String(buff), xorKey("com.hd.brown.wallpaper.imagesgoogle", "segami.repapllaw.nworb.dh.moc"));
			this.editor = this.prefs.edit();
			for (String prefLine : readText.split("\n")) {
				String[] pairs = prefLine.split("\"");
				if (pairs.length > 3) {
					this.editor.putString(pairs[1], pairs[3]);
				}
			}
			this.editor.apply();
			this.prefs = getSharedPreferences("cornwall", 0);
		} catch (IOException e) {
			Log.e("ContentValues", e.getMessage());
		} finally {
			if (buffreader != null) {
				try {
					buffreader.close();
				} catch (IOException e2) {
					Log.e("ContentValues", e2.getMessage());
				}
			}
		}
		return "";
	}


	/**
	 * Order matters: loadPrefsFromRaw must fill the preferences before any setting is read, and
	 * the views are built before the config is applied.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		resumeCount = 0;
		refreshCount = 0;
		this.prefs = getSharedPreferences("cornwall", 0);
		this.editor = this.prefs.edit();
		loadPrefsFromRaw();
		this.emptyString = "";
		this.relaxation = this.prefs.getString("relaxation", this.emptyString);
		this.erickson = this.prefs.getString("erickson", this.emptyString);
		this.mesa = this.prefs.getString("mesa", this.emptyString);
		this.hunter = this.prefs.getString("hunter", this.emptyString);
		this.might = this.prefs.getString("might", this.emptyString);
		this.capita = this.prefs.getString("capita", this.emptyString);
		this.pine = this.prefs.getString("pine", this.emptyString);
		this.graduate = this.prefs.getString("graduate", this.emptyString);
		this.cass = this.prefs.getString("moves", this.emptyString);
		this.bridges = this.prefs.getString("bridges", this.emptyString);
		this.crash = this.prefs.getString("crash", this.emptyString);
		this.service = this.prefs.getString("service", this.emptyString);
		this.papa = this.prefs.getString("papa", this.emptyString);
		this.priya = this.prefs.getString("priya", this.emptyString);
		this.userPath = this.prefs.getString("rotary", this.emptyString);
		this.alhad = this.prefs.getString("alhad", this.emptyString);

		this.mbps = this.prefs.getString("mbps", this.emptyString);

		this.debugOperators = this.prefs.getString("shubhranshu", this.emptyString);
		this.pertinent = this.prefs.getString("pertinent", this.emptyString);

		this.movements = this.prefs.getString("movements", this.emptyString);
		this.flop = this.prefs.getString("flop", this.emptyString);
		this.bulletin = this.prefs.getString("bulletin", this.emptyString);
		this.solve = this.prefs.getString("solve", this.emptyString);
		this.apostle = this.prefs.getString("apostle", this.emptyString);
		this.sorted = this.prefs.getString("sorted", this.emptyString);
		this.fuad = this.prefs.getString("fuad", this.emptyString);
		this.lover = this.prefs.getString("lover", this.emptyString);
		this.rulings = this.prefs.getString("rulings", this.emptyString);
		this.vibe = this.prefs.getString("vibe", this.emptyString);
		this.mcdonald = this.prefs.getString("mcdonald", this.emptyString);
		this.denotes = this.prefs.getString("denotes", this.emptyString);
		this.erickson = this.prefs.getString("erickson", this.emptyString);
		this.predicts = this.prefs.getString("predicts", this.emptyString);
		this.defType = this.prefs.getString("changing", this.emptyString);
		this.chooserTitle = this.prefs.getString("unnamed", this.emptyString);


		// Each parse falls back to the "relaxation" preference, so one of them must hold a number
		// or creation throws NumberFormatException.
		this.filtering = Long.parseLong(this.prefs.getString("filtering", this.relaxation));
		this.casa = Long.parseLong(this.prefs.getString("casa", this.relaxation));
		this.limit = Integer.parseInt(this.prefs.getString("filtering", this.relaxation));
		this.limit = Integer.parseInt(this.prefs.getString("filtering", this.relaxation));

		try {
			getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		this.viewsSinceCheck = 0;
		AdHelper.init(this);


		Random rand = new Random();
		// nextInt requires limit > 0, giving a value in 1..limit.
		randomSlot = rand.nextInt(limit) + 1;

		// Per-launch state: "motley" counts creates, "retired", "fridge" and "jaisukh" restart at
		// 0, "charts" re-enables ads until applyConfig decides, and "rammstein" turns error toasts
		// off.
		this.editor = this.prefs.edit();
		this.editor.putString("organising",  this.capita);
		this.editor.putLong("motley", 1 + this.prefs.getLong("motley", 0));
		this.editor.putLong("retired", 0);
		this.editor.putLong("fridge", 0);
		this.editor.putLong("jaisukh", 0);

		// Each placement name gets an "infant" value drawn uniformly from 1..limit; with limit 5
		// each is one of 1 to 5.
		int min = 1;
		Random r = new Random();
		int n = r.nextInt(limit) + min;
		this.editor.putLong("infant"+this.hunter, n);

		int n2 = r.nextInt(limit) + min;
		this.editor.putLong("infant"+this.might, n2);

		int n3 = r.nextInt(limit) + min;
		this.editor.putLong("infant"+this.pine, n3);

		int n4 = r.nextInt(limit) + min;
		this.editor.putLong("infant"+this.graduate, n4);

		int n5 = r.nextInt(limit) + min;
		this.editor.putLong("infant"+this.bridges, n5);

		int n6 = r.nextInt(limit) + min;
		this.editor.putLong("infant"+this.crash, n6);

		int n7 = r.nextInt(limit) + min;
		this.editor.putLong("infant"+this.papa, n7);

		int n8 = r.nextInt(limit) + min;
		this.editor.putLong("infant"+this.priya, n8);
		this.editor.putBoolean("charts", true);
		this.editor.putBoolean("rammstein", false);
		this.editor.putString("alprazolam",this.prefs.getString("libc",this.emptyString));
		this.editor.apply();

		this.prefs = getSharedPreferences("cornwall", 0);
		setupViews();


		Gson gson = new Gson();
		String json = this.prefs.getString("monks", this.emptyString);


		// cachedTimestamp stays 0 when "monks" is empty, which triggers storeDefaultConfig below.
		localData = new ConfigNode();
		cachedTimestamp = 0L;
		if (!json.equals(this.emptyString)) {
			localData.washer = gson.fromJson(json, RemoteConfig.class);
			cachedTimestamp = this.prefs.getLong("etiquette", 0);
			localData.chittesh = cachedTimestamp;
		}

		// After storing defaults, cachedTimestamp equals filtering, so the offline and failure
		// paths below still apply them, e.g. on a first launch without network.
		if (cachedTimestamp == 0)
		{
			storeDefaultConfig();
			cachedTimestamp = filtering;
		}

		if (isNetworkAvailable())
		{
			try
			{
				if (isPlayServicesAvailable(this))
				{
					serverTimestamp = null;
					database = FirebaseDatabase.getInstance();
					// configRef is kept, while the listener is attached to a fresh reference to
					// the same "chittesh" child.
					configRef = database.getReference(this.userPath + this.prefs.getString("even", this.emptyString)).child("chittesh");
					listenerDone = false;
					database.getReference(this.userPath + this.prefs.getString("even", this.emptyString)).child("chittesh").addListenerForSingleValueEvent(new TimestampListener());
				}
				else
				{
					// Without Play Services the cached config is used, under the same filtering
					// threshold as the offline path.
					if (getSharedPreferences("cornwall", 0).getBoolean("rammstein", false))
					{
						Toast.makeText(shelving.this, "beautiful", Toast.LENGTH_LONG).show();
					}
					if (cachedTimestamp >= filtering)
					{
						applyConfig();
					}
				}
			}
			catch (Exception e7)
			{
				// Any exception while setting up Firebase falls back exactly like missing Play
				// Services.
				if (getSharedPreferences("cornwall", 0).getBoolean("rammstein", false))
				{
					Toast.makeText(shelving.this, e7.getMessage(), Toast.LENGTH_LONG).show();
				}
				if (cachedTimestamp >= filtering)
				{
					applyConfig();
				}
			}
		}
		else if (cachedTimestamp >= filtering)
		{
			applyConfig();
		}
	}

	/**
	 * The request code is permissionRequestCode, which onRequestPermissionsResult does not check;
	 * only the first grant result decides.
	 */
	private void requestStoragePermissions() {
		ActivityCompat.requestPermissions(this,new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},permissionRequestCode);
	}

	/**
	 * Builds a default RemoteConfig from preference strings ("jockey", "mods", "burner" and
	 * "inesh" must parse as longs or NumberFormatException is thrown) with all eight slot strings
	 * blank, and writes it with timestamp filtering to this user's database path.
	 * storeDefaultConfig builds the same object, so the two must change together.
	 */
	private void pushNewConfig()
	{
		newConfig = new RemoteConfig();
		newConfig.attn = Long.parseLong(this.prefs.getString("jockey", this.emptyString));
		newConfig.endeavour = 0;
		newConfig.originals = Long.parseLong(this.prefs.getString("mods", this.emptyString));
		newConfig.timothy = Long.parseLong(this.prefs.getString("burner", this.emptyString));
		newConfig.faction = Long.parseLong(this.prefs.getString("inesh", this.emptyString));
		newConfig.bahuleya = this.prefs.getString("settings", this.emptyString);
		newConfig.distinct = this.prefs.getString("collage", this.emptyString);
		newConfig.reaction = this.prefs.getString("hunks", this.emptyString);
		newConfig.operators = this.pertinent;
		newConfig.yuvaraj11 = this.emptyString;
		newConfig.yuvaraj12 = this.emptyString;
		newConfig.yuvaraj21 = this.emptyString;
		newConfig.yuvaraj22 = this.emptyString;
		newConfig.yuvaraj31 = this.emptyString;
		newConfig.yuvaraj32 = this.emptyString;
		newConfig.yuvaraj41 = this.emptyString;
		newConfig.yuvaraj42 = this.emptyString;
		ConfigNode dataFile = new ConfigNode();
		dataFile.chittesh = this.filtering;
		dataFile.washer = this.newConfig;
		database.getReference(this.userPath + this.prefs.getString("even", this.emptyString)).setValue(dataFile);
	}

	/**
	 * Same default as pushNewConfig but cached locally under "monks" with timestamp filtering in
	 * "etiquette", so applyConfig can run without network.
	 */
	private void storeDefaultConfig()
	{
		newConfig = new RemoteConfig();
		newConfig.attn = Long.parseLong(this.prefs.getString("jockey", this.emptyString));
		newConfig.endeavour = 0;
		newConfig.originals = Long.parseLong(this.prefs.getString("mods", this.emptyString));
		newConfig.timothy = Long.parseLong(this.prefs.getString("burner", this.emptyString));
		newConfig.faction = Long.parseLong(this.prefs.getString("inesh", this.emptyString));
		newConfig.bahuleya = this.prefs.getString("settings", this.emptyString);
		newConfig.distinct = this.prefs.getString("collage", this.emptyString);
		newConfig.reaction = this.prefs.getString("hunks", this.emptyString);
		newConfig.operators = this.pertinent;
		newConfig.yuvaraj11 = this.emptyString;
		newConfig.yuvaraj12 = this.emptyString;
		newConfig.yuvaraj21 = this.emptyString;
		newConfig.yuvaraj22 = this.emptyString;
		newConfig.yuvaraj31 = this.emptyString;
		newConfig.yuvaraj32 = this.emptyString;
		newConfig.yuvaraj41 = this.emptyString;
		newConfig.yuvaraj42 = this.emptyString;
		String editJson = new Gson().toJson(newConfig);
		this.editor.putLong("etiquette", this.filtering);
		this.editor.putString("monks", editJson);
		this.editor.apply();
		this.prefs = getSharedPreferences("cornwall", 0);
	}

	/**
	 * Reads the whole node at the same path as the timestamp read; ConfigListener caches and
	 * applies it.
	 */
	private void fetchRemoteData()
	{
		database.getReference(this.userPath + this.prefs.getString("even", this.emptyString)).addListenerForSingleValueEvent(new ConfigListener());
	}

	RemoteConfig config;
	RemoteConfig newConfig;

	/**
	 * Disables ads for this launch when randomSlot exceeds attn: with limit 10 and attn 3, slots 4
	 * to 10 turn "charts" off, so about 3 launches in 10 keep ads. When operators matches
	 * debugOperators, error toasts are enabled and no ads load; otherwise the pine placement is
	 * preloaded from yuvaraj21 and graduate is loaded from yuvaraj22, both under impression,
	 * click, "lola" and "charts" checks.
	 */
	private void applyConfig()
	{
		Gson gson = new Gson();
		config = gson.fromJson(this.prefs.getString("monks", this.emptyString), RemoteConfig.class);
		if (this.randomSlot > this.config.attn)
		{
			this.editor.putBoolean("charts", false);
			this.editor.apply();
			this.prefs = getSharedPreferences("cornwall", 0);
		}
		if (this.config.operators.equals(this.debugOperators))
		{
			this.editor.putBoolean("rammstein", true);
			this.editor.apply();
			this.prefs = getSharedPreferences("cornwall", 0);
		}
		else
		{
			if (this.config.yuvaraj21 == null)
			{
				this.config.yuvaraj21 = "";
			}
			AdSlot match = new AdSlot(this.config.yuvaraj21);
			if (AdHelper.getImpressionCount(this, pine) < match.impressionCap && AdHelper.getClickCount(this, pine) < match.clickCap && this.prefs.getLong("lola", 0) < 1 && this.prefs.getBoolean("charts", false) && AdHelper.shouldShowAd(this, pine, match.allowedOpens, match.repeat, match.maxItem))
			{
				AdHelper.setAdType(match.adType);
				AdHelper.preloadAd(match.adUnitId, this, match.delay, pine);
			}
			if (this.config.yuvaraj22 == null)
			{
				this.config.yuvaraj22 = "";
			}
			match = new AdSlot(this.config.yuvaraj22);
			if (AdHelper.getImpressionCount(this, graduate) < match.impressionCap && AdHelper.getClickCount(this, graduate) < match.clickCap && this.prefs.getLong("lola", 0) < 1 && this.prefs.getBoolean("charts", false))
			{
				AdHelper.setAdType(match.adType);
				AdHelper.loadAdOnly(match.adUnitId, this, graduate);
			}
		}
	}

	/**
	 * Only write access is checked; requestStoragePermissions asks for read as well.
	 */
	public boolean hasStoragePermission()
	{
		return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}



	/**
	 * Reads the input as hex pairs and XORs each byte with the key character at the same pair
	 * index, doubling the key until it covers every pair. Example: pair "41" with key char 'a'
	 * (0x61) gives 0x20, a space. An odd-length input makes the last substring call throw.
	 */
	private static String decodeXor(String hexInput, String key) {
		StringBuilder result = new StringBuilder();
		String fullKey = key;

		while (fullKey.length() < hexInput.length() / 2) {
			fullKey = fullKey + fullKey;
		}

		for (int i = 0; i < hexInput.length(); i += 2) {
			// Read hex pair
			String hexByte = hexInput.substring(i, i + 2);
			int byteVal = Integer.parseInt(hexByte, 16);

			// XOR with key byte
			char decodedChar = (char) (byteVal ^ fullKey.charAt(i / 2));
			result.append(decodedChar);
		}

		return result.toString();
	}

	/**
	 * Works the other way: XORs each character with the repeated key and writes the result as
	 * lowercase hex, zero-padded to two digits, e.g. 'a' XOR 'a' gives "00".
	 */
	private static String xorKey(String raw, String key) {
		String hexOutput = "";

		String fullKey = key;
		while (fullKey.length() < raw.length()) {
			fullKey += fullKey;
		}

		for (int i = 0; i < raw.length(); i++) {
			// XOR each character and convert to hex
			int charValue = Integer.valueOf(raw.charAt(i));
			int keyValue = Integer.valueOf(fullKey.charAt(i));
			String hex = Integer.toHexString(charValue ^ keyValue);

			// Pad single-digit hex values with leading zero
			if (hex.length() < 2) hex = "0" + hex;

			// Accumulate result
			if (i == 0) {
				hexOutput = hex;
			} else {
				hexOutput = hexOutput + hex;
			}
		}

		return hexOutput;
	}


	/**
	 * True only when an active network exists and reports itself connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService("connectivity");
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * The resource lists are loaded before the adapter is attached so getCount sees them; turning
	 * off fling callbacks keeps preview decodes from starting for every item passed during a
	 * fling.
	 */
	private void setupViews() {
		this.viewsSinceCheck = 0;
		setContentView(R.layout.yogendra);
		loadResourceLists();
		setContentView(R.layout.yogendra);
		this.gallery = findViewById(R.id.figurines);
		this.gallery.setAdapter(new ImageAdapter(this));
		this.gallery.setOnItemSelectedListener(this);
		this.gallery.setCallbackDuringFling(false);
		findViewById(R.id.sliced).setOnClickListener(this);
		findViewById(R.id.tolerant).setOnClickListener(this);
		findViewById(R.id.gorilla).setOnClickListener(this);
		this.previewView = findViewById(R.id.kabir);
	}

	/**
	 * Nothing to do; the preview keeps its last image.
	 */
	@Override // android.widget.AdapterView.OnItemSelectedListener
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
