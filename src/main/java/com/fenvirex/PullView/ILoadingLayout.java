package com.fenvirex.PullView;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Setters for the drawable, the pull, release and refreshing labels, and the typeface a loading
 * layout shows.
 */
public interface ILoadingLayout {

	void setLoadingDrawable(Drawable drawable);

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Sets the text shown as the 'Last Updated...' label.
	 * 
	 * @param label
	 *            - CharSequence to display as Label
	 */
	void setLastUpdatedLabel(CharSequence label);

	void setTextTypeface(Typeface tf);

}
