/*
 * Plain holder describing how one swipe menu entry looks: drawables, a size, title text and its
 * styling. These are public fields paired with getters. No defaults are assigned, so unset numbers
 * read 0 and unset objects read null.
 */
package app.loadmore.widget.ui;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    public Drawable background;
    public Drawable icon;

    public int width;
    public int height;

    public String title;
    public int titleSize;
    /**
     * Kept separately from the textColor ColorStateList below; neither value is derived from the
     * other here.
     */
    public int titleColor;
    public int textAlign;
    public ColorStateList textColor;
    public Typeface typeface;

    public Drawable getBackground() {
        return background;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public ColorStateList getTextColor() {
        return textColor;
    }

    public int getTextAlign() {
        return textAlign;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getTitleSize() {
        return titleSize;
    }

}
