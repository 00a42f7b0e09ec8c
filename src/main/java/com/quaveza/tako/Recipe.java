/*
 * Holds one recipe's data as public fields: text values that start empty, chapter and category
 * numbers, a tip, a free flag and ingredient and step lists that start empty rather than null.
 */
package com.quaveza.tako;

import java.util.ArrayList;

class Recipe {
    public String mId = "";
    public String mTitle = "";
    public String mSubtitle = "";
    public String mTimeUnit = "";
    public String mTimeValue = "";
    public String mServes = "";
    public String mLevel = "";
    public String mImage = "";
    public String mThumbnail = "";
    public int mChapter;
    public int mCategory;
    public ArrayList<String> mIngredients = new ArrayList<String>();
    public ArrayList<Step> mSteps = new ArrayList<Step>();
    public Step mTip;
    public String mAllLowerCaseIngredients = "";
    public boolean mFree = false;
    public String mIngredientsImage;

}
