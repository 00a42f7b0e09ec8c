/*
 * Carries a recipe id, its layout and a map from ingredient key to a crossed-out flag in public
 * fields, which the constructor sets to the given references.
 */
package com.quaveza.tako;

import android.widget.LinearLayout;

import java.util.HashMap;

/* holds a recipe's view and its crossed-out ingredients */
class ViewData {
  public String mRecipeId;
  public LinearLayout mView;
  public HashMap<String, Boolean> mCrossedIngredients;
  public ViewData(String recipeId, LinearLayout view, HashMap<String,Boolean> crossedIngredients) {
    mRecipeId = recipeId;
    mView = view;
    mCrossedIngredients = crossedIngredients;
  }
}
