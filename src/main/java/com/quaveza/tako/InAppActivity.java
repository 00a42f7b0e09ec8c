/*
 * Runs the about screen, where three text tabs switch a header image and a localized HTML page
 * shown in a WebView. Each tab handler first resets all three tabs to black and clickable, then
 * greys out and disables the chosen one so it can't be picked again. Header images are decoded
 * from drawable resources by an AsyncTask. They are kept in a process-wide LruCache sized in
 * kilobytes to an eighth of the VM's maximum heap. Pages come from the assets folder, picked by
 * the device language.
 */
package com.quaveza.tako;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaveza.goveggielite.R;

import java.util.concurrent.ExecutionException;

public class InAppActivity extends Activity {

    TextView uber, hilfe, copyright;
    WebView vw;
    int colorSeleccionado;

    Activity act;
    Context ctx;

    static String TAG = "InApp";

    ImageView imageLayout;

    /**
     * Being static, the cache and its bitmaps outlive each activity instance and are created only
     * once.
     */
    private static LruCache<String, Bitmap> mMemoryCache = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	ActionBar actionBar = getActionBar();
	actionBar.setDisplayHomeAsUpEnabled(true);
	setTitle(getString(R.string.about));

	// Get max available VM memory, exceeding this amount will throw an
	// OutOfMemory exception. Stored in kilobytes as LruCache takes an
	// int in its constructor.
	final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

	// Use 1/8th of the available memory for this memory cache.
	final int cacheSize = maxMemory / 8;

	// With a 256 MB heap, maxMemory is 262144 KB and the cache holds up to 32768 KB. The size is
	// set only when the cache is first created.
	if (mMemoryCache == null) {
	    mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
		@SuppressLint("NewApi")
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
		    // The cache size will be measured in kilobytes rather than
		    // number of items.
		    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
			// Costs each bitmap in KB, e.g. a 1000x800 ARGB_8888 bitmap uses 3,200,000 bytes,
			// counted as 3125.
			return bitmap.getByteCount() / 1024;
		    } else {
			// Row stride times height gives the same byte count on releases without getByteCount.
			return ((bitmap.getRowBytes() * bitmap.getHeight()) / 1024);
		    }
		}
	    };
	}

	ctx = this;
	act = this;

	setContentView(R.layout.activity_in_app);

	uber = (TextView) findViewById(R.id.textUber);
	hilfe = (TextView) findViewById(R.id.textHilfe);
	copyright = (TextView) findViewById(R.id.textCopyright);

	imageLayout = (ImageView) findViewById(R.id.imageLayout);
	LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
		ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.MATCH_PARENT);
	imageLayout.setLayoutParams(llp);

	loadBitmap(R.drawable.about, imageLayout, 1);

	vw = (WebView) findViewById(R.id.webView1);

	restoreMenu();

	// Opaque grey that marks the selected tab.
	colorSeleccionado = 0xffaaaaaa;

	restoreMenu();
	uber.setTextColor(colorSeleccionado);
	uber.setClickable(false);

	// The screen opens on the "uber" tab, with its image and page loaded as in onUberClicked.
	loadBitmap(R.drawable.uber, imageLayout, 1);

	vw.loadUrl(getLocHTML("uber"));
	vw.setVisibility(View.VISIBLE);
	vw.setBackgroundColor(getResources().getColor(android.R.color.transparent));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

	getMenuInflater().inflate(R.menu.menu, menu);
	menu.removeItem(R.id.about);
	return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	UI_Utilities.pushActivity(this);
	return UI_Utilities
		.handleMenu(this, item, UI_Utilities.Type.About, null);
    }

    private String getLocHTML(String file) {
	String path = "file:///android_asset/";

	String lang = getResources().getConfiguration().locale.getLanguage();
	// Only English and Spanish have their own pages; every other language uses the German one,
	// e.g. French loads uber_de.html.
	if (!(lang.equals("en") || lang.equals("es")))
	    lang = "de";

	return path + file + "_" + lang + ".html";
    }

    /**
     * Each tab handler calls this before marking its own tab, so only one tab is ever shown as
     * selected.
     */
    private void restoreMenu() {

	uber.setTextColor(Color.BLACK);
	uber.setClickable(true);

	hilfe.setTextColor(Color.BLACK);
	hilfe.setClickable(true);

	copyright.setTextColor(Color.BLACK);
	copyright.setClickable(true);
    }

    @Override
    public void onResume() {
	super.onResume();
	System.gc();
    }

    @Override
    public void onDestroy() {

	super.onDestroy();
	System.gc();
    }

    public void onCopyrightClicked(View v) {

	restoreMenu();
	copyright.setTextColor(colorSeleccionado);
	copyright.setClickable(false);
	loadBitmap(R.drawable.copyright, imageLayout, 1);

	vw.loadUrl(getLocHTML("copyright2"));
	vw.setVisibility(View.VISIBLE);

    }

    public void onHilfeClicked(View v) {

	restoreMenu();
	hilfe.setTextColor(colorSeleccionado);
	hilfe.setClickable(false);
	loadBitmap(R.drawable.help2, imageLayout, 1);

	vw.loadUrl(getLocHTML("hilfe"));
	vw.setVisibility(View.VISIBLE);

    }

    public void onUberClicked(View v) {

	restoreMenu();
	uber.setTextColor(colorSeleccionado);
	uber.setClickable(false);
	loadBitmap(R.drawable.uber, imageLayout, 1);

	vw.loadUrl(getLocHTML("uber"));
	vw.setVisibility(View.VISIBLE);

    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
	// The first bitmap stored under a key is kept, and later ones for that key are ignored.
	if (getBitmapFromMemCache(key) == null) {
	    mMemoryCache.put(key, bitmap);
	}
    }

    public Bitmap getBitmapFromMemCache(String key) {
	return mMemoryCache.get(key);
    }

    /**
     * The cache key is the resource id as text. On a miss, this method starts the worker and then
     * waits for its result with get, so decoding is finished before it returns. pantCompleta is
     * passed to the task, but doInBackground reads only the resource id.
     */
    public void loadBitmap(int resId, ImageView imageView, int pantCompleta) {
	final String imageKey = String.valueOf(resId);

	final Bitmap bitmap = getBitmapFromMemCache(imageKey);
	if (bitmap != null) {
	    imageView.setImageBitmap(bitmap);
	} else {
	    BitmapWorkerTask task = new BitmapWorkerTask();
	    task.execute(resId, pantCompleta);

	    try {
		imageView.setImageBitmap(task.get());
	    } catch (InterruptedException e) {
		e.printStackTrace();
	    } catch (ExecutionException e) {
		e.printStackTrace();
	    }
	}
    }

    /**
     * Decodes the resource given as params[0] and caches it from the worker thread, so the next
     * loadBitmap for that id hits the cache.
     */
    class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {

	@Override
	protected Bitmap doInBackground(Integer... params) {
	    Bitmap tmpBitmap = BitmapFactory.decodeResource(getResources(),
		    params[0]);
	    addBitmapToMemoryCache(String.valueOf(params[0]), tmpBitmap);
	    return tmpBitmap;
	}

    }

}
