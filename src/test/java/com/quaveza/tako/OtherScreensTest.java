/*
 * Checks the screens that are not lists: a glossary entry, the About screen with its three tabs,
 * every screen's options menu, and the chapter and Up items. page() reads the asset that the About
 * screen's WebView last loaded and checks that the asset exists. The menu test runs a table of
 * screens against a table of menu items and the Activity each item starts.
 */
package com.quaveza.tako;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaveza.goveggielite.R;

import java.io.InputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The glossary entry, the About screen and the options menu. */
public class OtherScreensTest extends AppTest {

    @Test
    public void glossaryEntryShowsTitleTextAndPicture() throws Exception {
        GlossaryDetailActivity a = start(GlossaryDetailActivity.class, new Intent().putExtra("Id", "3"));
        assertEquals("Äpfel", ((TextView) a.findViewById(R.id.glossaryTitleTv)).getText().toString());
        assertEquals("Säuerliche Sorten eignen sich gut zum Backen.",
                ((TextView) a.findViewById(R.id.glossaryTextTv)).getText().toString());
        assertEquals(pixel("aepfel.jpg"), pixel((ImageView) a.findViewById(R.id.glossaryIv)));
    }

    static String page(InAppActivity a) throws Exception {
        String url = shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl();
        try (InputStream in = a.getAssets().open(url.replace("file:///android_asset/", ""))) {
            // The first byte must be above zero, so an empty asset fails here.
            assertTrue(in.read() > 0);
        }
        return url.substring(url.lastIndexOf('/') + 1);
    }

    @Test
    public void aboutTabsShowTheirPictureAndPageInTheDevicesLanguage() throws Exception {
        // Each pair is the device language and the language of the pages shown; a French device
        // gets the German pages.
        String[][] languages = {{"en", "en"}, {"es", "es"}, {"fr", "de"}, {"de", "de"}};
        for (String[] lang : languages) {
            RuntimeEnvironment.setQualifiers(lang[0]);
            InAppActivity a = start(InAppActivity.class);
            ImageView picture = a.findViewById(R.id.imageLayout);
            assertEquals("uber_" + lang[1] + ".html", page(a));
            // The About tab starts out selected, with the uber picture.
            assertEquals(pixel(R.drawable.uber), pixel(picture));
            a.findViewById(R.id.textHilfe).performClick();
            assertEquals("hilfe_" + lang[1] + ".html", page(a));
            assertEquals(pixel(R.drawable.help2), pixel(picture));
            a.findViewById(R.id.textCopyright).performClick();
            assertEquals("copyright2_" + lang[1] + ".html", page(a));
            assertEquals(pixel(R.drawable.copyright), pixel(picture));
            // Back on the first tab, its page returns after the other two have been shown.
            a.findViewById(R.id.textUber).performClick();
            assertEquals("uber_" + lang[1] + ".html", page(a));
        }
    }

    @Test
    public void everyListScreensMenuLeadsToTheOthersAndLeavesOutItsOwn() throws Exception {
        // Each screen is paired with the one item its menu leaves out; the category and chapter
        // lists both leave out R.id.chapter.
        Object[][] screens = {
            {start(CategoryActivity.class), R.id.chapter},
            {start(ChapterActivity.class), R.id.chapter},
            {start(RecipeListActivity.class, list("Favorites", 0)), R.id.favorites},
            {start(SearchActivity.class), R.id.search},
            {start(GlossarListActivity.class), R.id.glossary},
            {start(ShoppingListActivity.class), R.id.shoppinglist},
            {start(InAppActivity.class), R.id.about},
        };
        // Each menu item is paired with the Activity it starts; R.id.chapter leads to the category
        // list.
        Object[][] items = {
            {R.id.chapter, CategoryActivity.class}, {R.id.search, SearchActivity.class},
            {R.id.favorites, RecipeListActivity.class}, {R.id.glossary, GlossarListActivity.class},
            {R.id.shoppinglist, ShoppingListActivity.class}, {R.id.about, InAppActivity.class},
        };
        for (Object[] screen : screens) {
            Activity a = (Activity) screen[0];
            Menu menu = menu(a).getMenu();
            for (Object[] item : items) {
                int id = (Integer) item[0];
                String where = a.getClass().getSimpleName() + " " + a.getResources().getResourceEntryName(id);
                // An item must be in the menu exactly when it is not the screen's own item.
                assertEquals(where, id != (Integer) screen[1], menu.findItem(id) != null);
                if (menu.findItem(id) == null) continue;
                shadowOf(a).clickMenuItem(id);
                // getNextStartedActivity removes the Intent it returns, so each item's click is
                // checked on its own.
                Intent next = shadowOf(a).getNextStartedActivity();
                assertEquals(where, ((Class<?>) item[1]).getName(), next.getComponent().getClassName());
            }
        }
    }

    @Test
    public void chapterGoesBackToTheCategoryListAndUpClosesAScreen() {
        CategoryActivity categories = start(CategoryActivity.class);
        // Going to the glossary finishes the category list.
        shadowOf(categories).clickMenuItem(R.id.glossary);
        GlossarListActivity glossary = start(GlossarListActivity.class);
        shadowOf(glossary).clickMenuItem(R.id.chapter);
        assertEquals(CategoryActivity.class.getName(),
                shadowOf(glossary).getNextStartedActivity().getComponent().getClassName());
        // Chapter finishes the screen it was chosen on, after starting the category list.
        assertTrue(categories.isFinishing());
        assertTrue(glossary.isFinishing());

        RecipeActivity recipe = start(RecipeActivity.class, new Intent().putExtra("Id", "1"));
        assertFalse(recipe.isFinishing());
        // android.R.id.home is the action bar's Up item.
        shadowOf(recipe).clickMenuItem(android.R.id.home);
        assertTrue(recipe.isFinishing());
    }
}
