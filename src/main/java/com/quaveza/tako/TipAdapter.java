/*
 * Supplies the tip screen's list with three fixed rows for one recipe looked up in CookBook by id:
 * a bold header, an image loaded from the app's assets, and the tip text. Each row is built on
 * first request and cached by position, so later calls return the same view object and ignore
 * convertView. Every row reports itself disabled, so none can be selected or clicked.
 */
package com.quaveza.tako;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaveza.goveggielite.R;

import java.io.InputStream;
import java.util.TreeMap;

public class TipAdapter extends BaseAdapter {
  private Context mContext;
  private Recipe mRecipe;
  /**
   * Holds built rows keyed by position; getView fills it lazily and nothing clears it.
   */
  private TreeMap<Integer, View> mViews;
  /**
   * Last asset path tried, used only in the error log message.
   */
  private String bmname;

  public TipAdapter(Context context, String rid) {
    mContext = context;
    mRecipe = CookBook.getTheBook(context).mRecipes.get(rid);
    mViews = new TreeMap<Integer, View>();
  }

  @Override
  public boolean isEnabled(int position) {
    return false;
  }

  public int getCount() {
    return 3;
  }

  public Object getItem(int position) {
    return position;
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(final int position, View convertView, ViewGroup parent) {
    View v = null;
    // Reuses the cached view instead of convertView, because each position always shows the same
    // content.
    if (mViews.containsKey(position)) {
      v = mViews.get(position);
    } else {
      if (position == 0) {
        TextView tv = createTextView(mContext.getResources().getString(R.string.tip), 28);
        tv.setTypeface(Typeface.create(UI_Utilities.FONT_FAMILY, Typeface.BOLD));
        tv.setTextColor(mContext.getResources().getColor(R.color.header));
        tv.setPadding(20, 10, 20, 5);
        v = tv;
      } else if (position == 1) {
        ImageView iv = new ImageView(mContext);

        // With no image path, the row stays an empty ImageView.
        if (mRecipe.mTip.mImage != null) {

          try {
            bmname = mRecipe.mTip.mImage;

            // The path is relative to the assets folder; a failure to open or decode it is logged
            // and leaves the image row blank instead of breaking the list.
            InputStream in = mContext.getAssets().open(bmname);
            Drawable bm = new BitmapDrawable(in);
            // The stream can be closed here because BitmapDrawable decodes it in its constructor.
            in.close();
            iv.setImageDrawable(bm);
          } catch (Exception e) {
            Log.e("Cookig", "Cant load Image" + bmname);
          }
        }
        v = iv;
      } else if (position == 2) {
        TextView tv = createTextView(mRecipe.mTip.mDesc, 16);
        tv.setTypeface(Typeface.create(UI_Utilities.FONT_FAMILY, Typeface.NORMAL));
        tv.setTextColor(Color.BLACK);
        tv.setPadding(20, 20, 20, 15);
        v = tv;
      }
      mViews.put(position, v);
    }
    return v;
  }

  private TextView createTextView(String txt, int size) {
    TextView tv = new TextView(mContext);
    tv.setText(txt);
    // The size is in scaled pixels, so 28 and 16 follow the user's font-size setting.
    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    return tv;
  }
}
