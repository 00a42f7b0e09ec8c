/*
 * Holds one glossary entry's id, title, image paths, description and chapter as public fields.
 */
package com.quaveza.tako;

class Glossary {
    public String mId = "";
    public String mTitle = "";
    public String mImage = "";
    public String mThumb = "";
    public String mDescr;
    public int mChapter;
    
}
