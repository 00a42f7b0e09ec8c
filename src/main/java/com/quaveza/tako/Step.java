/*
 * Plain data holder with two public string fields and an int field, and no behavior.
 */
package com.quaveza.tako;

class Step {
	
	public String mDesc;
	public String mImage;
	public int order;	
}
