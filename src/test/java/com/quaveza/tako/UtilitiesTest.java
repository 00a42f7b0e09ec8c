/*
 * Checks the favourites kept in the "Cooking" preferences under "Favorites": adding, reading
 * through isAFavorite and getFavorites, and deleting. It also checks UI_Utilities.wrapString
 * against a table of inputs, limits and expected results.
 */
package com.quaveza.tako;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The favourites' storage and UI_Utilities.wrapString. */
public class UtilitiesTest extends AppTest {

    @Test
    public void favouritesAreStoredAndRemoved() {
        Application app = RuntimeEnvironment.getApplication();
        UI_Utilities.addToFav(app, "3");
        UI_Utilities.addToFav(app, "1");
        UI_Utilities.addToFav(app, "3");
        // The check looks only at the end of the stored string, so whatever precedes "1;3;" is not
        // constrained.
        assertTrue(app.getSharedPreferences("Cooking", Context.MODE_PRIVATE).getString("Favorites", "").endsWith("1;3;"));

        // The static mFavorites is reset to null, so each check starts without what earlier calls
        // left in that field.
        UI_Utilities.mFavorites = null;
        assertTrue(UI_Utilities.isAFavorite(app, "1"));
        assertTrue(UI_Utilities.isAFavorite(app, "3"));
        UI_Utilities.delFromFav(app, "1");
        // Deleting a favourite also sets the static flag RecipeListActivity.mFavDeleted.
        assertTrue(RecipeListActivity.mFavDeleted);
        UI_Utilities.mFavorites = null;
        assertFalse(UI_Utilities.isAFavorite(app, "1"));
        assertTrue(UI_Utilities.getFavorites(app).contains("3"));
    }

    @Test
    public void wrapStringBreaksOnceAtASeparator() {
        String[][] cases = {
            {"Tofu", "10", "Tofu"},
            // a space at the limit becomes the break
            {"Rote Linsen", "4", "Rote\nLinsen"},
            // the last separator before the limit; "-" stays
            {"Hokkaido-Kürbis", "10", "Hokkaido-\nKürbis"},
            // none before the limit: the first one after it
            {"Kokosmilchpulver ohne", "5", "Kokosmilchpulver\nohne"},
            {"Gemüsebrühe", "5", "Gemüsebrühe"},
        };
        // Each row holds the input, the limit as text parsed to an int, and the expected result;
        // the loop stops at the first row that fails.
        for (String[] c : cases) assertEquals(c[2], UI_Utilities.wrapString(c[0], Integer.parseInt(c[1])));
    }
}
