package com.quaveza.tako;

import android.content.Context;

/**
 * Row view for a recipe: the same row as a glossary entry, with the thumbnail, the title, the
 * subtitle and the icon at the bottom right.
 */
public class RecipeListView extends GlossarListView {

    /**
     * This type adds no behaviour; the layout and fields come from GlossarListView.
     */
    public RecipeListView(Context context) {
	super(context);
    }
}
