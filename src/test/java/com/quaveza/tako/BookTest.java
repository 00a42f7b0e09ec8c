/*
 * Checks the recipe book that CookBook.getTheBook builds from a context: first the shipped book,
 * then a small book given as text. book() reads it through the Robolectric application. The
 * bad-section test wraps the application so that its Resources return a parser made by parser(),
 * which turns an XML string into an XmlResourceParser. The language test shows getTheBook
 * returning one cached book until the device language changes.
 */
package com.quaveza.tako;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import java.io.StringReader;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/** The book's parsing, through the book that ships, and its reload. */
public class BookTest extends AppTest {

    static CookBook book() {
        return CookBook.getTheBook(RuntimeEnvironment.getApplication());
    }

    @Test
    public void sectionsFillCategoriesChaptersFreesAndFoods() {
        CookBook b = book();
        assertEquals("[1, 2]", b.mCategories.keySet().toString());
        assertEquals("Suppen", b.mCategories.get(1).mDesc);
        assertEquals("[1, 2, 5]", b.mCategories.get(1).mRecipes.keySet().toString());
        assertEquals("[3, 4]", b.mCategories.get(2).mRecipes.keySet().toString());
        assertEquals("[2, 3]", b.mChapters.keySet().toString());
        assertEquals("Für Gäste", b.mChapters.get(3).mDesc);
        assertEquals("[2, 4, 5]", b.mChapters.get(3).mRecipes.keySet().toString());
        // Recipe 4 is the only one of the five that is left out of the free list; in the list
        // tests, tapping it leads to the store page.
        for (String id : new String[] {"1", "2", "3", "5"}) assertTrue(id, b.mRecipes.get(id).mFree);
        assertFalse(b.mRecipes.get("4").mFree);
        assertEquals("{1=zutaten.jpg, 9=tofu.jpg}", b.mFoodImages.toString());
    }

    @Test
    public void recipesAndGlossaryEntriesAreReadWhole() {
        CookBook b = book();
        Recipe r = b.mRecipes.get("1");
        assertEquals("Linsensuppe", r.mTitle);
        assertEquals("min", r.mTimeUnit);
        assertEquals("4 Personen", r.mServes);
        assertEquals("zutaten.jpg", r.mIngredientsImage);
        assertEquals("1;zutaten.jpg;200 g rote Linsen", r.mIngredients.get(0));
        // Ingredients are kept in one lower-cased string, each followed by a semicolon, the last
        // one too; the search filter matches against this string.
        assertEquals("200 g rote linsen;1 zwiebel;1 l gemüsebrühe;", r.mAllLowerCaseIngredients);
        // the step without text is dropped
        assertEquals(2, r.mSteps.size());
        // Order comes from the book and not from the step's place in mSteps: index 1 holds order
        // 3.
        assertEquals(3, r.mSteps.get(1).order);
        assertEquals("schritt2.jpg", r.mSteps.get(1).mImage);
        assertEquals("tipp.jpg", r.mTip.mImage);
        assertEquals("Mit einem Spritzer Zitronensaft schmeckt die Suppe frischer.", r.mTip.mDesc);
        assertNull(b.mRecipes.get("2").mTip);

        Glossary g = b.mGlossaries.get("3");
        // The title is stored as Azzzpfel, yet the glossary list and the entry screen show Äpfel
        // for this id.
        assertEquals("Azzzpfel", g.mTitle);
        assertEquals(2, g.mChapter);
        assertEquals("aepfel.png", g.mThumb);
        assertEquals("Säuerliche Sorten eignen sich gut zum Backen.", g.mDescr);
        assertEquals("Tofu", b.mGlossaries.get("1").mTitle);
    }

    /** A parser over the given text, standing in for the compiled book. */
    static XmlResourceParser parser(String xml) throws Exception {
        // Android's pull parser reads the string, and the proxy supplies the XmlResourceParser
        // methods that XmlPullParser does not declare.
        XmlPullParser p = Xml.newPullParser();
        p.setInput(new StringReader(xml));
        return (XmlResourceParser) Proxy.newProxyInstance(XmlResourceParser.class.getClassLoader(),
                new Class<?>[] {XmlResourceParser.class}, (proxy, m, args) -> {
                    // A call to close returns null and is never forwarded, because XmlPullParser
                    // has no close.
                    if (m.getName().equals("close")) return null;
                    if (m.getName().equals("getAttributeIntValue")) {
                        // getAttributeIntValue(namespace, name, default) reads the attribute as
                        // text and parses it: id="7" gives 7, and a missing attribute gives the
                        // default in args[2].
                        String v = p.getAttributeValue((String) args[0], (String) args[1]);
                        return v == null ? args[2] : Integer.valueOf(v);
                    }
                    // Every other call goes by reflection to the same method on the pull parser.
                    return m.invoke(p, args);
                });
    }

    @Test
    public void aBadSectionEndsTheLoadAndKeepsWhatCameBefore() throws Exception {
        // A one-recipe book: recipe 7 in category 1, then a category 9 that no recipe names, then
        // a free list that names recipe 7.
        XmlResourceParser xml = parser("<book><recipes><recipe id=\"7\"><meta><title>Eintopf</title>"
                + "<category>1</category></meta></recipe></recipes>"
                + "<categories><category id=\"9\">Niemand</category></categories>"
                + "<frees><free id=\"7\"/></frees></book>");
        Application app = RuntimeEnvironment.getApplication();
        // These Resources use the real assets and display, but getXml returns the text parser for
        // any id, so getTheBook builds this book instead of the shipped one.
        Resources res = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(),
                app.getResources().getConfiguration()) {
            @Override
            public XmlResourceParser getXml(int id) {
                return xml;
            }
        };
        CookBook b = CookBook.getTheBook(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return res;
            }
        });
        // Sections read before the bad one stay: the recipe and its link to category 1 are kept.
        assertEquals("Eintopf", b.mRecipes.get("7").mTitle);
        assertEquals("[7]", b.mCategories.get(1).mRecipes.keySet().toString());
        // category 9 has no recipe: the load ends there, before the frees
        assertFalse(b.mRecipes.get("7").mFree);
    }

    @Test
    public void theBookReloadsWhenTheDeviceLanguageChanges() {
        // setQualifiers changes the configuration's language; as long as it is unchanged,
        // getTheBook returns the same book.
        RuntimeEnvironment.setQualifiers("de");
        CookBook first = book();
        assertSame(first, book());
        RuntimeEnvironment.setQualifiers("en");
        CookBook second = book();
        // After the switch to English a new book is built, and it still holds all five recipes.
        assertNotSame(first, second);
        assertEquals(5, second.mRecipes.size());
    }
}
