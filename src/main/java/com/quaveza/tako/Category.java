/*
 * Holds a category's description, image name and recipes sorted by key.
 */
package com.quaveza.tako;

import java.util.TreeMap;

class Category {
	public Category(){
		mRecipes = new TreeMap<String,Recipe>();
	}
	public String mDesc;
	public String mImage;

	public TreeMap<String,Recipe> mRecipes;
	
}
