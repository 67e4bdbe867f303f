/*
 * Declares a star rating control: star count, rating, star spacing, and filled and empty star
 * images set by resource id or Drawable.
 */
package com.bellera.waill_jssar2020;

import android.graphics.drawable.Drawable;

interface SimpleRatingBar {

    void setNumStars(int numStars);

    int getNumStars();

    void setRating(float rating);

    float getRating();

    void setStarPadding(int padding);

    int getStarPadding();

    void setFilledDrawableRes(int res);

    void setFilledDrawable(Drawable drawable);

    void setEmptyDrawableRes(int res);

    void setEmptyDrawable(Drawable drawable);
}
