/*
 * Collects static helpers shared by the app's screens: list styling, a process-wide stack of
 * activities that the menu handler finishes, purchase, price and favorites state kept in
 * SharedPreferences, an email share of a recipe, and text and bitmap size helpers. Favorites live
 * in a static sorted set that loadPreferences fills once and saveFav writes back as one
 * semicolon-joined string. handleMenu is the central dispatcher: screens push themselves with
 * pushActivity before calling it, so that its clearing steps can finish them.
 */
package com.quaveza.tako;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.quaveza.goveggielite.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

public class UI_Utilities {
  /**
   * The default typeface's string form, later passed as a family name to Typeface.create.
   */
  public static final String FONT_FAMILY = Typeface.DEFAULT.toString();
  public static final String PREFS_FILE = "shoppingList";
  public static final String PREFS_RECIPES = "recipes";

  /**
   * Gives a list view the app's look: a one-pixel divider drawable, the background image, a
   * transparent cache hint, focusable row contents and type-to-filter.
   */
  public static void SetListViewBackground(Context ctx, ListView lv) {
    lv.setDivider(ctx.getResources().getDrawable(R.drawable.listview_divider));
    lv.setDividerHeight(1);
    lv.setBackgroundResource(R.drawable.app_background);
    lv.setCacheColorHint(ctx.getResources().getColor(android.R.color.transparent));
    lv.setItemsCanFocus(true);
    lv.setTextFilterEnabled(true);
  }

  /**
   * Shared list of activities; it is null until the first push and reset to null by
   * clearActivities. Entries are not deduplicated, so one activity can appear several times.
   */
  static ArrayList<Activity> mActivityStack = null;

  static void pushActivity(Activity a) {
    if (mActivityStack == null) {
      mActivityStack = new ArrayList<Activity>();
    }
    mActivityStack.add(a);
  }

  static void clearActivities() {
    if (mActivityStack != null) {
      // Finishes the activities from newest to oldest, then drops the list so that the next push
      // starts a fresh one.
      for (int i = mActivityStack.size() - 1; i >= 0; i--) {
        mActivityStack.get(i).finish();
      }
      mActivityStack = null;
    }
  }

  static void clearActivity(Activity act) {
    // Takes the text before '@' in the activity's string form as the match key, then finishes and
    // removes every stacked entry whose string contains it.
    String actToClear = act.toString().split("@")[0];
    if (mActivityStack != null) {
      for (int i = 0; i < mActivityStack.size(); i++) {
        if (mActivityStack.get(i) != null && mActivityStack.get(i).toString().contains(actToClear)) {
          mActivityStack.get(i).finish();
          mActivityStack.remove(i);
          // Steps back after the removal so the element that shifted into slot i is not skipped.
          i--;
        }
      }
    }
  }

  /**
   * Works like the Activity overload but matches on a given substring, such as "SearchActivity".
   */
  static void clearActivity(String actToClear) {
    if (mActivityStack != null) {
      for (int i = 0; i < mActivityStack.size(); i++) {
        if (mActivityStack.get(i) != null && mActivityStack.get(i).toString().contains(actToClear)) {
          mActivityStack.get(i).finish();
          mActivityStack.remove(i);
          i--;
        }
      }
    }
  }

  /**
   * Purchase state lives in the "inApp" preferences; any stored value other than "Yes", or no
   * value, reads as not bought.
   */
  static boolean isBuyIt(Activity act) {
    return act.getSharedPreferences("inApp", Context.MODE_PRIVATE).getString("buyit", "No").equals("Yes");
  }
  static void saveBuy(Activity act, String buyIt) {
    SharedPreferences prefs = act.getSharedPreferences("inApp", Context.MODE_PRIVATE);
    SharedPreferences.Editor spe = prefs.edit();
    spe.putString("buyit", buyIt);
    spe.commit();
  }


  /**
   * Returns an empty string until savePrice has stored a value.
   */
  static String getPrice(Activity act) {
    return act.getSharedPreferences("inApp", Context.MODE_PRIVATE).getString("price", "");
  }
  static void savePrice(Activity act, String price) {
    SharedPreferences prefs = act.getSharedPreferences("inApp", Context.MODE_PRIVATE);
    SharedPreferences.Editor spe = prefs.edit();
    spe.putString("price", price);
    spe.commit();
  }


  /**
   * Cached favorite recipe ids, null until loadPreferences runs; the TreeSet keeps them sorted and
   * without duplicates.
   */
  static TreeSet<String> mFavorites = null;

  static TreeSet<String> getFavorites(Context ctx) {
    if (mFavorites == null) {
      loadPreferences(ctx);
    }
    return mFavorites;
  }

  static void loadPreferences(Context ctx) {
    if (mFavorites == null) {
      SharedPreferences prefs = ctx.getSharedPreferences(
          "Cooking", Context.MODE_PRIVATE);
      mFavorites = new TreeSet<String>();
      // Favorites are stored as one string in which each id is followed by ';', so split drops the
      // trailing empty entry: "a;b;" yields a and b.
      String[] favs = prefs.getString("Favorites", "").split(";");
      CookBook book = CookBook.getTheBook(ctx);
      for (int i = 0; i < favs.length; i++) {
        if (book.mRecipes.containsKey(favs[i])) {
        }
        mFavorites.add(favs[i]);
      }
    }
  }

  static boolean isAFavorite(Context ctx, String arg) {
    if (mFavorites == null)
      loadPreferences(ctx);
    return mFavorites.contains(arg);
  }

  /**
   * Writes the whole set back in sorted order, replacing the stored value; for example, {"a","b"}
   * becomes "a;b;". mFavorites must already be loaded.
   */
  static void saveFav(Context ctx) {
    Iterator<String> it = mFavorites.iterator();
    StringBuffer sb = new StringBuffer();
    while(it.hasNext()) {
      sb.append(it.next());
      sb.append(";");
    }
    SharedPreferences prefs = ctx.getSharedPreferences("Cooking", Context.MODE_PRIVATE);
    SharedPreferences.Editor spe = prefs.edit();
    spe.putString("Favorites", sb.toString());
    spe.commit();
  }


  /**
   * Loads the set if needed; an id that is already present changes nothing and shows no toast.
   */
  static void addToFav(Context ctx, String arg) {
    loadPreferences(ctx);
    if (!mFavorites.contains(arg)) {
      mFavorites.add(arg);
      saveFav(ctx);
      Toast.makeText(ctx, ctx.getString(R.string.favAdded), Toast.LENGTH_SHORT).show();
    }
  }

  static void delFromFav(Context ctx, String arg) {
    loadPreferences(ctx);
    if (mFavorites.contains(arg)) {
      mFavorites.remove(arg);
      // Raises RecipeListActivity's static mFavDeleted flag before saving.
      RecipeListActivity.mFavDeleted = true;
      saveFav(ctx);
    }
  }

  /**
   * When called from one of five screens (favorites, search, glossary, shopping list, about) and
   * the chosen item leads elsewhere, it first finishes every stacked instance of that screen. The
   * item then decides the action. Choosing the screen already shown returns false and does nothing
   * more. Home finishes act. Tip and email always act, using arg as the recipe id. An unknown id
   * still returns true.
   */
  static boolean handleMenu(Activity act, MenuItem item, Type calledfrom, String arg) {
    if (calledfrom == Type.Favorites) {
      if(item.getItemId() != R.id.favorites) {clearActivity("RecipeListActivity");}
    }else if (calledfrom == Type.Search) {
      if(item.getItemId() != R.id.search) {clearActivity("SearchActivity");}
    }else if (calledfrom == Type.Glossary) {
      if(item.getItemId() != R.id.glossary) {clearActivity("GlossarListActivity");}
    }else if (calledfrom == Type.ShoppingList) {
      if(item.getItemId() != R.id.shoppinglist) {clearActivity("ShoppingListActivity");}
    }else if (calledfrom == Type.About) {
      if(item.getItemId() != R.id.about) {clearActivity("InAppActivity");}
    }
    if (item.getItemId() == R.id.chapter) {
      if (calledfrom == Type.Chapter) {
        return false;
      }
      Intent ri = new Intent(act, CategoryActivity.class);
      act.startActivity(ri);
      // After launching the category screen, it finishes every stacked activity and empties the
      // stack, including the caller if the caller pushed itself.
      clearActivities();
    } else if (item.getItemId() == R.id.glossary) {
      if (calledfrom == Type.Glossary) {
        return false;
      }
      Intent ri = new Intent(act, GlossarListActivity.class);
      act.startActivity(ri);

    } else if (item.getItemId() == R.id.search) {
      if (calledfrom == Type.Search) {
        return false;
      }
      Intent ri = new Intent(act, SearchActivity.class);
      act.startActivity(ri);

    } else if (item.getItemId() == R.id.favorites) {
      if (calledfrom == Type.Favorites) {
        return false;
      }
      // Makes sure favorites are cached before the list screen opens.
      loadPreferences(act);
      Intent ri = new Intent(act, RecipeListActivity.class);
      ri.putExtra("Type", "Favorites");
      ri.putExtra("Id", 0);
      ri.putExtra("Size", "normal");
      act.startActivity(ri);

    } else if (item.getItemId() == R.id.tip) {
      Intent ri = new Intent(act, TipActivity.class);
      ri.putExtra("Id", arg);
      act.startActivity(ri);

    } else if (item.getItemId() == R.id.email) {
      sendEmail(act, arg);

    } else if (item.getItemId() == R.id.about) {
      if (calledfrom == Type.About) {
        return false;
      }
      Intent ri = new Intent(act, InAppActivity.class);
      act.startActivity(ri);
    }else if (item.getItemId() == R.id.shoppinglist) {
      if (calledfrom == Type.ShoppingList) {
        return false;
      }
      Intent ri = new Intent(act, ShoppingListActivity.class);
      act.startActivity(ri);
    }else if (item.getItemId() == android.R.id.home) {
      // The action bar's up button simply closes the current screen.
      act.finish();
    }
    return true;
  }

  /**
   * Identifies the calling screen for handleMenu; only Chapter, Search, Favorites, About, Glossary
   * and ShoppingList change its behaviour.
   */
  enum Type {Category, Chapter, Search, Favorites, About, Recipe, RecipeList, Help, Tip, Glossary, GlossaryDetail, ShoppingList}

  /**
   * Builds a plain-text share of a recipe (the title, numbered ingredients, then preparation
   * steps) and opens a chooser so the user picks the sending app. Each ingredient string must hold
   * at least three ';'-separated fields, and the third one is shown.
   */
  static void sendEmail(Context context, String rid) {
    Resources mR = context.getResources();
    Recipe mRecipe = CookBook.getTheBook(context).mRecipes.get(rid);
    Intent ri = new Intent(android.content.Intent.ACTION_SEND);
    ri.setType("text/plain");
    ri.putExtra(android.content.Intent.EXTRA_SUBJECT, mRecipe.mTitle);
    StringBuffer text = new StringBuffer();
    text.append(mRecipe.mTitle+"\n\n");
    text.append(mR.getString(R.string.ingredients) + ":\n\n");
    for (int i = 0; i < mRecipe.mIngredients.size(); i++) {
      String[] txt = mRecipe.mIngredients.get(i).split(";");
      // i+1 is evaluated before the string concatenation, so the first line reads "1. " followed
      // by the ingredient text.
      text.append(i+1 + ". " + txt[2] + "\n");
    }
    text.append("\n\n" + mR.getString(R.string.preparation) + ":\n\n");
    for (int i = 0; i < mRecipe.mSteps.size(); i++) {
      Step step = mRecipe.mSteps.get(i);
      // Steps with order 2 go under a "Tipp:" heading, and only when their text is non-empty; all
      // other steps are appended as plain paragraphs.
      if (step.order == 2) {
        if (step.mDesc.length() > 0) {
          text.append("\n\nTipp:\n\n" + step.mDesc + "\n\n");
        }
      } else {
        text.append(step.mDesc+"\n\n");
      }
    }
    text.append("\n\n" + mR.getString(R.string.mailsignature) + "\n");
    ri.putExtra(android.content.Intent.EXTRA_TEXT, text.toString());
    context.startActivity(Intent.createChooser(ri, "Send mail..."));
  }
  /**
   * XORs each char of msg in place with 101 and returns the result as a string, changing the
   * caller's array; running it again on the output restores the input.
   */
  public static String enkrypt(char[] msg) {
    int n = msg.length;
    byte key = 101;
    for (int i = 0; i < n; i++) {
      msg[i] ^= key;
    }
    return new String(msg);
  }

  /**
   * Computes a bitmap size in pixels. It starts from half the screen width (integer division),
   * raises that to at least 0.6 of the horizontal dpi, caps it at 250, then scales it by the
   * display density. For example, width 1080, xdpi 400 and density 2.625 give 540, which stays
   * above 240 and is capped to 250, so 656 is returned.
   */
  public static int densityBitmap (Context mContext) {
    int anchoPantalla = mContext.getResources().getDisplayMetrics().widthPixels;
    float densidadLogica = mContext.getResources().getDisplayMetrics().density;
    float densidadPantalla = mContext.getResources().getDisplayMetrics().xdpi;
    float densidadFinal = anchoPantalla / 2;

    if (densidadFinal < densidadPantalla * 0.60) {densidadFinal = (float) (densidadPantalla * 0.60);}
    if (densidadFinal > 250) {densidadFinal = 250;}

    return (int) (densidadFinal * densidadLogica);
  }

  /**
   * Screen width in pixels multiplied by the display density, truncated to an int; for example,
   * 1080 at 2.0 gives 2160.
   */
  public static int densityBitmapMax (Context mContext) {
    int anchoPantalla = mContext.getResources().getDisplayMetrics().widthPixels;
    float densidadLogica = mContext.getResources().getDisplayMetrics().density;
    return (int)(anchoPantalla * densidadLogica);
  }

  /**
   * Inserts at most one line break near maxLength. It first looks backward from position maxLength
   * for a space, '-' or ','; if it finds none, it scans forward and breaks at the first one after.
   * Null or short text, or any exception, returns text unchanged.
   */
  public static String wrapString(String text, int maxLength) {
    try {
      if(text != null && text.length() > maxLength) {
        boolean wrapped = false;
        String newString = text.substring(0, maxLength);
        // When a character is checked below maxLength, newString holds the text up to and
        // including it, so a separator found there stays at the end of the first line. For
        // example, "ab cd ef" with maxLength 4 breaks at index 2 into "ab \ncd ef".
        for(int index=maxLength; index>=0; index--) {
          Character character = text.charAt(index);
          int asciiCode = (int)character;
          if(asciiCode==32 || asciiCode==45 || asciiCode==44) { // space, -, ,
            String separator = "";
            // At index maxLength the character is outside newString, so a '-' or ',' found there
            // is appended before the break, while a space is dropped.
            if(asciiCode != 32 && index == maxLength) {
              separator = separator + character;
            }
            newString = newString + separator + "\n" + text.substring(index+1,  text.length());
            wrapped = true;
            break;
          }
          newString = newString.substring(0, index);
        }
        // With no separator at or before maxLength, it copies characters forward until the first
        // space (dropped), '-' or ',' (kept) and breaks after it; if there is none, the whole text
        // comes back without a break.
        if(!wrapped) {
          newString = text.substring(0, maxLength);
          for(int index=maxLength; index<text.length(); index++) {
            Character character = text.charAt(index);
            int asciiCode = (int)character;
            if(asciiCode == 32) { newString = newString + "\n" + text.substring(index+1); break;} // space
            else if(asciiCode == 45) { newString = newString + "-\n" + text.substring(index+1); break;} // -
            else if(asciiCode == 44) { newString = newString + ",\n" + text.substring(index+1); break; } // ,
            newString = newString + character;
          }
        }
        // Collapses every doubled line break in the result, including one formed when the text
        // after the break starts with a newline.
        newString = newString.replace("\n\n", "\n");
        return newString;
      }
      return text;
    } catch(Exception e) {
      e.printStackTrace();
      return text;
    }
  }

  /**
   * Reads the one string stored under PREFS_RECIPES in the PREFS_FILE preferences; if nothing is
   * stored, an empty string is returned.
   */
  public static String loadRecipes(Context ctx) {
    SharedPreferences prefs = ctx.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    return prefs.getString(PREFS_RECIPES, "");
  }

  /**
   * Overwrites that string with commit, which writes synchronously before returning.
   */
  public static void saveRecipeString(Context ctx, String recipeString) {
    SharedPreferences prefs = ctx.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    SharedPreferences.Editor spe = prefs.edit();
    spe.putString(PREFS_RECIPES, recipeString);
    spe.commit();
  }
}
