/*
 * Contract for classes that accept an empty view through two setters.
 */
package com.fenvirex.PullView.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	void setEmptyView(View emptyView);
	
	void setEmptyViewInternal(View emptyView);
	
}
