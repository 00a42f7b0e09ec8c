/*
 * Opens single recipes from the shipped book and checks the rows their screen builds and what each
 * tappable part does: the favourite and shopping-list icons, the picture slider, and the
 * ingredients and preparation headers. recipe() starts the screen with the id as a String extra.
 * Pictures are told apart by the colour of one pixel, while toasts, started Intents and stored
 * lists are read through Robolectric's shadows and UI_Utilities.
 */
package com.quaveza.tako;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.quaveza.goveggielite.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A recipe's screen and what its icons and headers do. */
public class RecipeScreenTest extends AppTest {

    static RecipeActivity recipe(String id) {
        return start(RecipeActivity.class, new Intent().putExtra("Id", id));
    }

    @Test
    public void recipeShowsItsRows() throws Exception {
        RecipeActivity a = recipe("1");
        // title, subtitle, serves and time, picture, ingredients header, 3 ingredients,
        // preparation header, 2 steps (the step without text is dropped)
        assertEquals(11, a.getListAdapter().getCount());
        assertEquals("Linsensuppe", text(row(a, 0)));
        // Row 1 is an AddToFavView that holds the subtitle and both icons, each still in its plus
        // state.
        AddToFavView sub = (AddToFavView) row(a, 1);
        assertEquals("Wärmend und würzig", text(sub));
        assertEquals(pixel(R.drawable.favorit_plus), pixel(sub.mIcon));
        assertEquals(pixel(R.drawable.shoppinglist_plus), pixel(sub.mShoppingIcon));
        // Serves and time sit side by side; the time reads 40 followed by the recipe's unit, min.
        assertEquals("4 Personen|40 min", text(row(a, 2)));
        assertEquals(pixel("linsensuppe_x.jpg"), pixel((ImageView) ((ViewGroup) row(a, 3)).getChildAt(0)));
        // The ingredients header is a DelimTextImageView with the mail icon, followed by the
        // ingredients picture.
        ViewGroup ingredients = (ViewGroup) row(a, 4);
        assertEquals("Zutaten", text(ingredients));
        assertEquals(pixel(R.drawable.mail), pixel(((DelimTextImageView) ingredients.getChildAt(0)).mIcon));
        assertEquals(pixel("zutaten.jpg"), pixel((ImageView) ingredients.getChildAt(1)));
        // Ingredient rows show only the text part of entries such as 1;zutaten.jpg;200 g rote
        // Linsen.
        assertEquals("200 g rote Linsen", text(row(a, 5)));
        assertEquals("1 l Gemüsebrühe", text(row(a, 7)));
        ViewGroup preparation = (ViewGroup) row(a, 8);
        assertEquals("Zubereitung", text(preparation));
        // Recipe 1 has a tip, so its preparation header shows the info icon.
        assertEquals(pixel(R.drawable.info), pixel(((DelimTextImageView) preparation.getChildAt(0)).mIcon));
        ViewGroup step = (ViewGroup) row(a, 10);
        assertEquals("Linsen und Brühe zugeben und 20 Minuten köcheln lassen.", text(step));
        assertEquals(pixel("schritt2.jpg"), pixel((ImageView) step.getChildAt(0)));

        // no tip: no info icon
        assertNull(((DelimTextImageView) ((ViewGroup) row(recipe("4"), 7)).getChildAt(0)).mIcon.getDrawable());
    }

    @Test
    public void sliderSeekBarShowsTheNumberedPictures() throws Exception {
        // Recipe 2's picture row is a SliderImageView that starts on tomate_x5.jpg.
        SliderImageView slider = (SliderImageView) row(recipe("2"), 3);
        ImageView picture = (ImageView) slider.getChildAt(0);
        assertEquals(pixel("tomate_x5.jpg"), pixel(picture));

        // Measured 1000 pixels wide and laid out, so the seek bar has a width that touch positions
        // can map onto.
        slider.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        slider.layout(0, 0, 1000, slider.getMeasuredHeight());
        long now = SystemClock.uptimeMillis();
        float y = slider.mSeekBar.getHeight() / 2f;
        // A press and release at the left edge, halfway down the bar, move it to its lowest value.
        slider.mSeekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, y, 0));
        slider.mSeekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, y, 0));
        assertEquals(0, slider.mSeekBar.getProgress());
        // At progress 0 the slider shows tomate_x10.jpg.
        assertEquals(pixel("tomate_x10.jpg"), pixel(picture));
    }

    @Test
    public void favouriteIconAddsTheRecipeToTheFavourites() {
        RecipeActivity a = recipe("3");
        AddToFavView sub = (AddToFavView) row(a, 1);
        // The first tap adds recipe 3, shows a toast and swaps in the filled favourite icon.
        sub.mIcon.performClick();
        assertEquals("Zu den Favoriten hinzugefügt", ShadowToast.getTextOfLatestToast());
        assertEquals(pixel(R.drawable.favorit), pixel(sub.mIcon));

        // With the cached favourites cleared, isAFavorite reads them again, which shows that the
        // add was stored.
        UI_Utilities.mFavorites = null;
        assertTrue(UI_Utilities.isAFavorite(RuntimeEnvironment.getApplication(), "3"));
        // A new screen for the same recipe starts with the filled icon.
        assertEquals(pixel(R.drawable.favorit), pixel(((AddToFavView) row(recipe("3"), 1)).mIcon));
    }

    @Test
    public void shoppingIconAddsTheRecipeToTheListOnce() {
        RecipeActivity a = recipe("3");
        AddToFavView sub = (AddToFavView) row(a, 1);
        sub.mShoppingIcon.performClick();
        assertEquals("Zur Einkaufsliste hinzugefügt", ShadowToast.getTextOfLatestToast());
        assertEquals(pixel(R.drawable.shoppinglist), pixel(sub.mShoppingIcon));
        // A second tap shows no second toast.
        sub.mShoppingIcon.performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        // The stored list holds recipe ids, each followed by a semicolon, and holds 3 only once.
        assertEquals("3;", UI_Utilities.loadRecipes(a));
        assertEquals(pixel(R.drawable.shoppinglist), pixel(((AddToFavView) row(recipe("3"), 1)).mShoppingIcon));
    }

    @Test
    public void ingredientsHeaderAndMailIconOfferTheRecipeByMail() {
        RecipeActivity a = recipe("1");
        DelimTextImageView header = (DelimTextImageView) ((ViewGroup) row(a, 4)).getChildAt(0);
        // The header and its mail icon must each start the same mail.
        for (View tapped : new View[] {header, header.mIcon}) {
            tapped.performClick();
            Intent chooser = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps an ACTION_SEND whose subject is the recipe title.
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            assertEquals("Linsensuppe", mail.getStringExtra(Intent.EXTRA_SUBJECT));
            String text = mail.getStringExtra(Intent.EXTRA_TEXT);
            // Ingredients are numbered from 1 in book order, steps are separated by a blank line,
            // and a fixed closing line ends the text.
            assertTrue(text, text.contains("Zutaten:\n\n1. 200 g rote Linsen\n2. 1 Zwiebel\n3. 1 l Gemüsebrühe\n"));
            assertTrue(text, text.contains("Zubereitung:\n\nDie Zwiebel würfeln und in etwas Öl andünsten.\n\n"
                    + "Linsen und Brühe zugeben und 20 Minuten köcheln lassen."));
            assertTrue(text, text.endsWith("Gesendet aus dem vegetarischen Kochbuch\n"));
        }
    }

    @Test
    public void preparationHeaderOpensTheTip() throws Exception {
        RecipeActivity a = recipe("1");
        ((ViewGroup) row(a, 8)).getChildAt(0).performClick();
        // Tapping the preparation header of a recipe that has a tip starts TipActivity for that
        // recipe's id.
        TipActivity tip = (TipActivity) startNext(a);
        assertEquals("1", tip.getIntent().getStringExtra("Id"));
        ListView lv = tip.getListView();
        // The tip's list holds a Tipp title row, then the tip picture, then the tip text.
        assertEquals("Tipp", text(tip.getListAdapter().getView(0, null, lv)));
        assertEquals(pixel("tipp.jpg"), pixel((ImageView) tip.getListAdapter().getView(1, null, lv)));
        assertEquals("Mit einem Spritzer Zitronensaft schmeckt die Suppe frischer.",
                text(tip.getListAdapter().getView(2, null, lv)));

        // a recipe without a tip opens nothing
        RecipeActivity noTip = recipe("4");
        ((ViewGroup) row(noTip, 7)).getChildAt(0).performClick();
        assertNull(shadowOf(noTip).getNextStartedActivity());
    }
}
