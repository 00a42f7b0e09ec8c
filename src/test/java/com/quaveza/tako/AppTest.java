package com.quaveza.tako;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Base of the app's tests: a fresh app state, and the ways a user reaches and reads a screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    @Before
    public void freshState() {
        // the app keeps these in statics, which outlive one test's Android
        CookBook.mBook = null;
        UI_Utilities.mFavorites = null;
        UI_Utilities.mActivityStack = null;
        RecipeListActivity.mFavDeleted = false;
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        // setup() takes the activity through create, start and resume, as a launch would.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static <T extends Activity> T start(Class<T> c) {
        return start(c, new Intent());
    }

    static Intent list(String type, int id) {
        return new Intent().putExtra("Type", type).putExtra("Id", id).putExtra("Size", "normal");
    }

    /** Starts the screen that the given one asked for, as Android would. */
    static Activity startNext(Activity from) throws Exception {
        // Robolectric removes the intent it returns, and there is none if nothing was started.
        Intent i = shadowOf(from).getNextStartedActivity();
        return start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
    }

    /** Every text that a view shows, joined by "|". */
    static String text(View v) {
        // A hidden view counts as showing no text, and so do all its children.
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String t = text(g.getChildAt(i));
                // Empty texts are skipped so that separators never double, for example "4
                // Personen|40 min".
                if (t.length() > 0) sb.append(sb.length() > 0 ? "|" : "").append(t);
            }
        }
        return sb.toString();
    }

    static View row(ListActivity a, int pos) {
        // A null convertView asks for the row as if nothing were recycled.
        return a.getListAdapter().getView(pos, null, a.getListView());
    }

    static List<String> rows(ListActivity a) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < a.getListAdapter().getCount(); i++) rows.add(text(row(a, i)));
        return rows;
    }

    static void tap(ListActivity a, int pos) {
        ListView lv = a.getListView();
        ListAdapter ad = a.getListAdapter();
        // This goes through the list's item click listener with the row's id, as a real tap would.
        lv.performItemClick(ad.getView(pos, null, lv), pos, ad.getItemId(pos));
    }

    /**
     * Types into the list's text filter and waits until the filter has published. Android filters
     * on a worker thread (Robolectric at once), so the filtering itself must leave the rows alone.
     */
    static void type(ListActivity a, String text) throws Exception {
        int count = a.getListAdapter().getCount();
        // performFiltering is protected, so reflection is used to call it on this thread and then
        // check the row count.
        Method filtering = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        filtering.setAccessible(true);
        filtering.invoke(((Filterable) a.getListAdapter()).getFilter(), text);
        assertEquals("rows while the filter works", count, a.getListAdapter().getCount());

        // This starts the real filtering through the list view. Worker loopers are idled first,
        // then the main one, where the results are published.
        a.getListView().setFilterText(text);
        for (Looper l : ShadowLooper.getAllLoopers()) shadowOf(l).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PopupMenu menu(Activity a) {
        // The PopupMenu only supplies an empty Menu for the activity to fill.
        PopupMenu pm = new PopupMenu(a, a.getWindow().getDecorView());
        a.onCreateOptionsMenu(pm.getMenu());
        return pm;
    }

    /** A picture's colour: the placeholders are one colour each. */
    static int pixel(Drawable d) {
        // This needs a BitmapDrawable of at least 3 by 3 pixels. One pixel identifies a one-colour
        // placeholder.
        return ((BitmapDrawable) d).getBitmap().getPixel(2, 2);
    }

    static int pixel(ImageView v) {
        return pixel(v.getDrawable());
    }

    static int pixel(String asset) throws IOException {
        return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(asset)).getPixel(2, 2);
    }

    static int pixel(int drawable) {
        return pixel(RuntimeEnvironment.getApplication().getResources().getDrawable(drawable));
    }
}
