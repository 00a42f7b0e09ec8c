/*
 * Loads one recipe book from the XML resource into sorted maps and keeps a single cached instance
 * for the current UI language. getTheBook drops the cache when the language changes and rebuilds
 * it through load. load walks the parser events with a mode state machine: section start tags pick
 * a mode, nested tags fill Recipe, Category and Glossary objects or food images, and matching end
 * tags return to the parent mode. getValue moves the same parser forward to an element's text, so
 * load reads an element's attributes before calling it. Chapter and category descriptions attach
 * to entries that recipe metadata created, so the recipes section has to come before those
 * sections.
 */
package com.quaveza.tako;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.quaveza.goveggielite.R;

import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;

public class CookBook
{
	/**
	 * Language code the cached book was built for; it is null until the first call, so the first
	 * comparison always fails and forces a load.
	 */
	static String mLang = null;
	static CookBook mBook = null;
	
	/**
	 * Recipes keyed by their id attribute, in string order; a repeated id replaces the earlier
	 * recipe in this map.
	 */
	public TreeMap<String, Recipe> mRecipes = new TreeMap<String, Recipe>();
	public TreeMap<String, Glossary> mGlossaries = new TreeMap<String, Glossary>(); 
	/**
	 * Category number mapped to a Category that collects the recipes naming that number.
	 */
	public TreeMap<Integer, Category> mCategories = new TreeMap<Integer, Category>();
	/**
	 * Same shape as mCategories, filled from each recipe's chapter number.
	 */
	public TreeMap<Integer, Category> mChapters = new TreeMap<Integer, Category>();
	/**
	 * Food id mapped to the image text found under that food in the foods section.
	 */
	public TreeMap<String, String> mFoodImages = new TreeMap<String, String>();
	
	/**
	 * Example: the first call with "de" loads and caches the book; a later call under "en" sees
	 * "en" differ from "de", discards the cache and parses the XML again.
	 */
	static CookBook getTheBook(Context ctx) {

		String curLang = ctx.getResources().getConfiguration().locale.getLanguage();
		if (!curLang.equals(mLang)) { mBook = null; }
		mLang = curLang;
		
		if (mBook == null) {
			
			mBook = new CookBook();
			mBook.load(ctx);
		}
		
		return mBook;
	}

	// instances are only created through getTheBook
	private CookBook() { }
	
	/**
	 * Tracks which part of the document the parser is in; the three RECIPE_ sub-modes are entered
	 * from RECIPE and fall back to RECIPE on their own end tag.
	 */
	private enum ParseMode 
	{
		RECIPE,
		RECIPE_META,
		RECIPE_INGREDIENT,
		RECIPE_STEP,
		FOOD,
		CHAPTER,
		CATEGORY,
		FREE,
		GLOSSARY,
		UNKNOWN
	}

	private void load(Context ctx) {
		
		String fi = null;
		Glossary g = null;
		XmlResourceParser xrp = ctx.getResources().getXml(R.xml.book);
		ParseMode mode = ParseMode.UNKNOWN;
		
		try {
			
			// The recipe currently being filled; tip, meta, ingredient and step tags all write
			// into it.
			Recipe r = null;
			int xev =  xrp.getEventType();
			while ( xev != XmlPullParser.END_DOCUMENT) {

				if (xev == XmlPullParser.START_TAG) {
					
					String tag = xrp.getName();
					
					// unknown mode?
					if (mode == ParseMode.UNKNOWN) {
						
						// From UNKNOWN only these section tags change the mode; any other
						// top-level tag is skipped.
						if (tag.equals("recipes")) { mode = ParseMode.RECIPE; }
						else if (tag.equals("foods")) { mode = ParseMode.FOOD; }
						else if (tag.equals("chapters")) { mode = ParseMode.CHAPTER;}
						else if (tag.equals("categories")) { mode = ParseMode.CATEGORY;}
						else if (tag.equals("frees")) { mode = ParseMode.FREE;}
						else if (tag.equals("glossaries")) { mode = ParseMode.GLOSSARY;}
					}
					
					// mode is RECIPE
					else if (mode == ParseMode.RECIPE) {
						if (tag.equals("recipe")) {
							
							// The recipe goes into mRecipes at once, so the metadata that follows
							// fills the same object the map holds.
							r = new Recipe();
							r.mId = xrp.getAttributeValue(null, "id");
							r.mFree = false;
							mRecipes.put(r.mId, r);
							mode = ParseMode.RECIPE;
							
						} else if (tag.equals("meta")) { 
							mode = ParseMode.RECIPE_META; 
						} else if (tag.equals("ingredients")) { 
							mode = ParseMode.RECIPE_INGREDIENT; 
						} else if (tag.equals("tip")) {
							r.mTip = new Step();
							r.mTip.mImage = xrp.getAttributeValue(null, "image");
							r.mTip.mDesc = getValue(xrp);

						} else if (tag.equals("steps")) { 
							mode = ParseMode.RECIPE_STEP;
						}
					}
					
					// mode is RECIPE_META
					else if (mode == ParseMode.RECIPE_META) {
						if (tag.equals("title")) { 
							r.mTitle = getValue(xrp); 
							// Example: "Salt &amp; Pepper" becomes "Salt & Pepper".
							r.mTitle = r.mTitle.replace("&amp;", "&");
						}
						else if (tag.equals("subtitle")) { r.mSubtitle = getValue(xrp); }
						else if (tag.equals("time")) { 
							
							r.mTimeUnit = xrp.getAttributeValue(null, "unit");
							r.mTimeValue = getValue(xrp);
						} else if (tag.equals("category")) { 
							
							// A non-numeric value throws here; the outer catch then ends the whole
							// load, and the maps keep only what was read so far.
							r.mCategory = Integer.parseInt(getValue(xrp)); 
							Category c = mCategories.get(r.mCategory);
							if (c == null) {
								
								c = new Category();
								mCategories.put(r.mCategory, c);
							}
							
							// Uses r.mId, which the enclosing recipe tag has already set.
							c.mRecipes.put(r.mId, r);
						}
						else if (tag.equals("chapter")) { 
							
							r.mChapter = Integer.parseInt(getValue(xrp));
							Category c = mChapters.get(r.mChapter);
							if (c == null) {
								
								c = new Category();
								mChapters.put(r.mChapter, c);
							}
							
							c.mRecipes.put(r.mId, r);
							
						} else if (tag.equals("level")) { r.mLevel = getValue(xrp); }
						else if (tag.equals("serves")) { r.mServes = getValue(xrp); }
						else if (tag.equals("image")) { r.mImage = getValue(xrp); }
						else if (tag.equals("thumbnail")) { r.mThumbnail = getValue(xrp); }
						else if (tag.equals("zutatbild")) { r.mIngredientsImage = getValue(xrp); }
					}
					
					// mode is RECIPE_INGREDIENT
					else if (mode == ParseMode.RECIPE_INGREDIENT) {
						
						// Every start tag inside ingredients counts as an ingredient, whatever its
						// name.
						fi = xrp.getAttributeValue(null, "foodid");
						String img = xrp.getAttributeValue(null, "image");
						String cn = getValue(xrp);
						// Stored as "foodid;image;text"; a missing attribute becomes the text
						// "null". Example: foodid 12, no image, text Salt gives "12;null;Salt".
						r.mIngredients.add(fi + ";" + img + ";" + cn);
						
						// Appends a lower-cased copy for matching; "Salt" adds "salt;".
						r.mAllLowerCaseIngredients = r.mAllLowerCaseIngredients +  cn.toLowerCase() + ";";					
					}
					
					// mode is RECIPE_STEP
					else if (mode == ParseMode.RECIPE_STEP) 
					{						
						Step s = new Step();
						
						s.mImage = xrp.getAttributeValue(null, "image");
						s.order = xrp.getAttributeIntValue(null, "order", 0);
						s.mDesc = getValue(xrp);
						// getValue returns "" for an element without text, so such steps are
						// dropped.
						if (s.mDesc.length() > 0) {  r.mSteps.add(s); }
					}
					
					// mode is FOOD
					else if (mode == ParseMode.FOOD) {
						
						// The id from a food tag stays in fi and keys every image tag that follows
						// until the next food.
						if (tag.equals("food")) { fi = xrp.getAttributeValue(null, "id"); }
						else if (tag.equals("image")) {  mFoodImages.put(fi, getValue(xrp)); }
					}
					
					// mode is CHAPTER
					else if (mode == ParseMode.CHAPTER) {
						
						String id = xrp.getAttributeValue(null, "id");
						Category c = mChapters.get(Integer.parseInt(id));
						c.mDesc = getValue(xrp);
					}
									
					// mode is CATEGORY
					else if (mode == ParseMode.CATEGORY) {
						
						String id = xrp.getAttributeValue(null, "id");
						Category c = mCategories.get(Integer.parseInt(id));
						c.mDesc = getValue(xrp);
					}
					
					// mode is free?
					else if (mode == ParseMode.FREE) {
						
						String id = xrp.getAttributeValue(null, "id");
						if (mRecipes.containsKey(id)) {
						
							// Ids that match no loaded recipe are ignored.
							mRecipes.get(id).mFree = true;
						}
					}

					// mode is glossary?
					else if (mode == ParseMode.GLOSSARY) {
							
						if (tag.equals("glossar")) {
							
							g = new Glossary();
							g.mId = xrp.getAttributeValue(null, "id");
							mGlossaries.put(g.mId, g);
							
						} else if (tag.equals("title")) {
							
							g.mTitle = getValue(xrp);
							if (g.mTitle.startsWith("Ä")) {
								
								// Because 'Ä' sorts after 'Z' in String order, this keeps such
								// titles among the A titles when they are sorted; replace changes
								// every Ä in the title, e.g. "Äpfel" becomes "Azzzpfel".
								g.mTitle = g.mTitle.replace("Ä", "Azzz");
							}
							
						} else if (tag.equals("chapter")) {
							
							g.mChapter = Integer.parseInt(getValue(xrp));
							
						} else if (tag.equals("image")) {
							
							g.mImage = getValue(xrp);
							// Example: "kale.jpg" gives the thumbnail "kale.png".
							g.mThumb = g.mImage.replace(".jpg", ".png");
							
						} else if (tag.equals("step")) {
							
							g.mDescr = getValue(xrp);
						} 
					}
				}
				
				else if (xev == XmlPullParser.END_TAG) {
					
					String tag = xrp.getName();
					
					// Only section end tags and sub-mode end tags change the mode; a recipe end
					// tag leaves RECIPE as it is, ready for the next recipe.
					if ( (mode == ParseMode.RECIPE) && (tag.equals("recipes")) ) {
						
						mode = ParseMode.UNKNOWN;
						
					} else if ( (mode == ParseMode.RECIPE_META) && (tag.equals("meta")) ) {
						
						mode = ParseMode.RECIPE;
						
					} else if ( (mode == ParseMode.RECIPE_INGREDIENT) && (tag.equals("ingredients")) ) {
						
						mode = ParseMode.RECIPE;
						
					} else if ( (mode == ParseMode.RECIPE_STEP) && (tag.equals("steps")) ) {
						
						mode = ParseMode.RECIPE;
						
					} else if ((mode == ParseMode.FOOD) && (tag.equals("foods"))) {
						
						mode = ParseMode.UNKNOWN;
						
					} else if ((mode == ParseMode.CHAPTER) && (tag.equals("chapters"))) {
						
						mode = ParseMode.UNKNOWN;
						
					} else if ((mode == ParseMode.CATEGORY) && (tag.equals("categories"))) {
						
						mode = ParseMode.UNKNOWN;
						
					} else if ((mode == ParseMode.FREE) && (tag.equals("frees"))) {
						
						mode = ParseMode.UNKNOWN;
					
					} else if ((mode == ParseMode.GLOSSARY) && (tag.equals("glossaries"))) {
						
						mode = ParseMode.UNKNOWN;
					}
				}
				
				xev = xrp.next();
			}
				
		} catch (Exception e) {
		
			// On any failure the partly filled book is still cached and returned by getTheBook.
			Log.e("Cookbook", "Error parsing xml: " + e);
		} finally {	xrp.close();}
	}
	
	/**
	 * Steps the parser from the current start tag to the first TEXT or END_TAG event and returns
	 * that text; at an END_TAG getText gives null, which becomes "".
	 */
	private String getValue(XmlPullParser xpp) {
		
		try {
			// called while positioned on a start tag
			int xev = XmlPullParser.START_TAG;
			while ( (xev != XmlPullParser.TEXT) && 
					(xev != XmlPullParser.END_TAG) ) {
				xev = xpp.next();
			}
			
			String ret = xpp.getText();
			if (ret == null) { ret =  ""; }
			return ret;
			
		} catch (Exception e) {
			
			Log.e("Cookbook", "GetValue: " + e.getMessage());
			try {  return ""; } 
			catch (Exception e2) { }
		}
		
		return "";
	}
}
