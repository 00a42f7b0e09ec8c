/*
 * Drives each list screen the way a user would: it starts the screen, reads its rows as text
 * through AppTest's helpers, narrows them by typing, taps a row and checks the Intent the tap
 * started. In every list here, row 0 is the screen's title, so a tapped position of 1 or more
 * counts data rows after any filter. The data comes from the shipped book, whose ids, free flags
 * and categories BookTest pins down.
 */
package com.quaveza.tako;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaveza.goveggielite.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The category, chapter, recipe, favourites, search and glossary lists. */
public class ListScreensTest extends AppTest {

    @Test
    public void categoryListShowsCategoriesInIdOrderNarrowsAndOpensOne() throws Exception {
        CategoryActivity a = start(CategoryActivity.class);
        assertEquals("[Kategorien, Suppen, Hauptgerichte]", rows(a).toString());
        // Colours are compared, not whole pictures: the first child of the second category's row
        // shows category2.jpg.
        assertEquals(pixel("category2.jpg"), pixel((ImageView) ((ViewGroup) row(a, 2)).getChildAt(0)));

        type(a, "haupt");
        assertEquals("[Kategorien, Hauptgerichte]", rows(a).toString());
        // After filtering, position 1 is Hauptgerichte, so the Intent carries that category's id 2
        // and not the first category's id.
        tap(a, 1);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(RecipeListActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("Category", i.getStringExtra("Type"));
        assertEquals(2, i.getIntExtra("Id", 0));
    }

    @Test
    public void chapterListOpensTheTappedChaptersRecipes() throws Exception {
        ChapterActivity a = start(ChapterActivity.class);
        assertEquals("[Kapitel, Schnelle Küche, Für Gäste]", rows(a).toString());

        // Position 2 is chapter 3; its list shows the chapter name as the title row and each
        // recipe as title|subtitle.
        tap(a, 2);
        RecipeListActivity list = (RecipeListActivity) startNext(a);
        assertEquals(3, list.getIntent().getIntExtra("Id", 0));
        assertEquals("[Für Gäste, Kürbiscremesuppe|Mit Ingwer, Pilzrisotto|Cremig und herzhaft, "
                + "Tomatensuppe|Mit frischem Basilikum]", rows(list).toString());
    }

    @Test
    public void recipeListSortsByTitleAndOpensOnlyFreeRecipes() throws Exception {
        RecipeListActivity a = start(RecipeListActivity.class, list("Category", 1));
        // Category 1 holds recipes 1, 2 and 5; rows follow the titles, not the ids, so Linsensuppe
        // (id 1) lands at position 2.
        assertEquals("[Suppen, Kürbiscremesuppe|Mit Ingwer, Linsensuppe|Wärmend und würzig, "
                + "Tomatensuppe|Mit frischem Basilikum]", rows(a).toString());
        assertEquals(pixel("linsensuppe_t.jpg"), pixel(((RecipeListView) row(a, 2)).mImageView));
        // Outside the favourites list the row's icon has no drawable, because the adapter sets
        // delete2 only when mIsFav is true.
        assertNull(((RecipeListView) row(a, 2)).mIcon.getDrawable());

        tap(a, 2);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(RecipeActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1", i.getStringExtra("Id"));

        // Pilzrisotto is not free: the lite package sends the user to the store page
        RecipeListActivity mains = start(RecipeListActivity.class, list("Category", 2));
        // Category 2 holds recipes 3 and 4; sorted by title, position 2 is Pilzrisotto, id 4,
        // which is not free.
        tap(mains, 2);
        i = shadowOf(mains).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market://details?id=com.quaveza.goveggie", i.getDataString());
    }

    @Test
    public void favouritesListShowsFavouritesAndItsIconRemovesOne() throws Exception {
        // Added as 3, 1, 5, but the list shows them in title order.
        UI_Utilities.addToFav(RuntimeEnvironment.getApplication(), "3");
        UI_Utilities.addToFav(RuntimeEnvironment.getApplication(), "1");
        UI_Utilities.addToFav(RuntimeEnvironment.getApplication(), "5");
        CategoryActivity c = start(CategoryActivity.class);
        shadowOf(c).clickMenuItem(R.id.favorites);
        Intent i = shadowOf(c).getNextStartedActivity();
        // Kept as a controller so the screen can later be taken through stop and restart.
        ActivityController<RecipeListActivity> fav = Robolectric.buildActivity(RecipeListActivity.class, i).setup();
        RecipeListActivity a = fav.get();
        assertEquals("[Favoriten, Gemüsecurry|Mild mit Kokosmilch, Kürbiscremesuppe|Mit Ingwer, "
                + "Linsensuppe|Wärmend und würzig]", rows(a).toString());

        RecipeListView curry = (RecipeListView) row(a, 1);
        assertEquals(pixel(R.drawable.delete2), pixel(curry.mIcon));
        // This goes through the adapter's onClick: the favourite is dropped, its id and cached row
        // are removed, the filter is rebuilt and the rows change at once.
        curry.mIcon.performClick();
        assertEquals("[Favoriten, Kürbiscremesuppe|Mit Ingwer, Linsensuppe|Wärmend und würzig]", rows(a).toString());

        // removed elsewhere while the list is stacked: it reloads when it comes back
        UI_Utilities.delFromFav(a, "5");
        // After stop, restart and resume, as when coming back from another screen, recipe 5 is
        // gone too.
        fav.pause().stop().restart().start().resume();
        assertEquals("[Favoriten, Linsensuppe|Wärmend und würzig]", rows(a).toString());

        // With the cached favourites cleared, a fresh favourites screen reads them again; it still
        // lacks 3 and 5, so both removals were stored.
        UI_Utilities.mFavorites = null;
        assertEquals("[Favoriten, Linsensuppe|Wärmend und würzig]",
                rows(start(RecipeListActivity.class, list("Favorites", 0))).toString());
    }

    @Test
    public void searchListsAllRecipesAndNarrowsByTitleOrIngredient() throws Exception {
        CategoryActivity c = start(CategoryActivity.class);
        shadowOf(c).clickMenuItem(R.id.search);
        RecipeListActivity s = (RecipeListActivity) startNext(c);
        assertEquals(SearchActivity.class, s.getClass());
        assertEquals(6, rows(s).size());
        assertEquals("Suche", rows(s).get(0));

        // The filter lower-cases the typed text; no title contains tofu, so Gemüsecurry matches
        // through its ingredient string.
        type(s, "TOFU");
        assertEquals("[Suche, Gemüsecurry|Mild mit Kokosmilch]", rows(s).toString());
        tap(s, 1);
        assertEquals("3", shadowOf(s).getNextStartedActivity().getStringExtra("Id"));

        type(s, "Pilzris");
        // This is a title match; recipe 4 is not free, so the tap leads to the store page again.
        assertEquals("[Suche, Pilzrisotto|Cremig und herzhaft]", rows(s).toString());
        tap(s, 1);
        assertEquals("market://details?id=com.quaveza.goveggie", shadowOf(s).getNextStartedActivity().getDataString());

        // leaving the search for another screen closes it
        shadowOf(s).clickMenuItem(R.id.glossary);
        assertTrue(s.isFinishing());
    }

    @Test
    public void glossaryListsEntriesByTitleNarrowsAndOpensOne() throws Exception {
        GlossarListActivity a = start(GlossarListActivity.class);
        // Entries run by title; the entry stored as Azzzpfel shows as Äpfel, between Agar-Agar and
        // Basilikum.
        assertEquals("[Glossar, Agar-Agar, Äpfel, Basilikum, Tofu]", rows(a).toString());
        assertEquals(pixel("aepfel.jpg"), pixel(((GlossarListView) row(a, 2)).mImageView));

        // Upper-case input still finds Äpfel.
        type(a, "PFEL");
        assertEquals("[Glossar, Äpfel]", rows(a).toString());
        tap(a, 1);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(GlossaryDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("3", i.getStringExtra("Id"));
    }
}
