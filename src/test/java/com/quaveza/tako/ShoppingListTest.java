/*
 * Seeds the saved recipe string with recipes 1 and 3, opens the shopping list and checks its text,
 * its header picture, crossing out an ingredient and deleting recipes until the list is empty. The
 * crossed helper reads a TextView's spans, and the stored helper reads the "shoppingList"
 * preferences. The steps must run in this order, because each click changes stored state that the
 * next assertion or the next start reads.
 */
package com.quaveza.tako;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The shopping list: its recipes, crossing out ingredients, and deleting recipes. */
public class ShoppingListTest extends AppTest {

    /**
     * True only when the text is Spanned and carries at least one StrikethroughSpan over its
     * length; plain String text counts as not crossed.
     */
    static boolean crossed(TextView tv) {
        CharSequence t = tv.getText();
        return t instanceof Spanned && ((Spanned) t).getSpans(0, t.length(), StrikethroughSpan.class).length > 0;
    }

    /**
     * Yields null for an absent key, which lets the test tell a removed key apart from an empty
     * stored string.
     */
    static String stored(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("shoppingList", Context.MODE_PRIVATE)
                .getString(key, null);
    }

    @Test
    public void shoppingListCrossesIngredientsAndDeletesRecipes() throws Exception {
        UI_Utilities.saveRecipeString(RuntimeEnvironment.getApplication(), "1;3;");
        ShoppingListActivity a = start(ShoppingListActivity.class);
        View content = a.findViewById(android.R.id.content);
        assertEquals("Einkaufsliste|Linsensuppe|4 Personen|200 g rote Linsen|1 Zwiebel|1 l Gemüsebrühe"
                + "|Gemüsecurry|4 Personen|400 ml Kokosmilch|1 Zucchini|200 g Tofu", text(content));
        // The view with id 100 sits two levels inside the recipe header, and the first child of
        // that header is the picture compared pixel by pixel.
        ViewGroup header = (ViewGroup) a.findViewById(100).getParent().getParent();
        assertEquals(pixel("linsensuppe_x.jpg"), pixel((ImageView) header.getChildAt(0)));

        // recipe 3's second ingredient: crossed out, and still so on the next start
        TextView zucchini = a.findViewById(302);
        zucchini.performClick();
        assertTrue(crossed(zucchini));
        assertEquals("1;", stored("crossed_3"));
        // Starting the activity again reads the stored value, which is how the crossing survives a
        // restart.
        a = start(ShoppingListActivity.class);
        zucchini = a.findViewById(302);
        assertTrue(crossed(zucchini));
        zucchini.performClick();
        assertFalse(crossed(zucchini));
        // Uncrossing leaves an empty string under the key rather than removing it; only deleting
        // the recipe removes it.
        assertEquals("", stored("crossed_3"));
        // Crosses the ingredient again, so deleting the recipe later has stored state to clear.
        zucchini.performClick();

        // Clicking id 100 removes recipe 1, leaving only Gemüsecurry on screen and "3;" saved.
        a.findViewById(100).performClick();
        assertEquals("Einkaufsliste|Gemüsecurry|4 Personen|400 ml Kokosmilch|1 Zucchini|200 g Tofu",
                text(a.findViewById(android.R.id.content)));
        assertEquals("3;", UI_Utilities.loadRecipes(a));
        // Deleting the last recipe through id 300 empties the saved string, removes crossed_3 and
        // shows the empty-list message.
        a.findViewById(300).performClick();
        assertEquals("", UI_Utilities.loadRecipes(a));
        assertEquals(null, stored("crossed_3"));
        assertEquals("Einkaufsliste|Die Einkaufsliste ist leer.", text(a.findViewById(android.R.id.content)));
    }
}
