/*
 * Provides the pull-to-refresh header that PullToRefreshBase places above its list. The inflated
 * content has a fixed height pinned to the bottom, so as the parent changes this frame's height
 * from 0 up, the content is revealed from its lower edge. pullToRefresh, releaseToRefresh and
 * refreshing switch the label text and spinner visibility. The ILoadingLayout setters change the
 * labels, typeface and spinner drawable; a new label shows at the next state call, not at once.
 */
package com.fenvirex.PullView;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.jcj.tongxinfarming.R;

/**
 * 下拉刷新的头部：内容固定高度并贴底，外层高度随拉动变化，逐渐露出。
 */
class LoadingHeader extends FrameLayout implements ILoadingLayout {

    private ProgressBar progressBar;
    private TextView labelTextView;
    private TextView subLabelTextView;
    /**
     * Defaults, replaced through the setters and read only when a state method runs.
     */
    private CharSequence pullLabel = "下拉刷新";
    private CharSequence releaseLabel = "松开刷新";
    private CharSequence refreshingLabel = "正在刷新...";

    LoadingHeader(Context context, int contentHeight) {
        super(context);
        // Inflated without a parent, so the layout params come from the addView call below.
        View v = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, null);
        // With Gravity.BOTTOM and a fixed height, a partly shown header shows the bottom of its
        // content, so the label appears first.
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, contentHeight, Gravity.BOTTOM));
        progressBar = (ProgressBar) v.findViewById(R.id.pullProgressBar);
        labelTextView = (TextView) v.findViewById(R.id.pullLabelTextView);
        subLabelTextView = (TextView) v.findViewById(R.id.pullSubLabelTextView);
        // Sets the initial label and hides the spinner.
        reset();
    }

    /**
     * The reset look is the same as the pulling look.
     */
    void reset() {
        pullToRefresh();
    }

    void pullToRefresh() {
        // The spinner shows only while refreshing.
        progressBar.setVisibility(GONE);
        labelTextView.setText(pullLabel);
    }

    void releaseToRefresh() {
        progressBar.setVisibility(GONE);
        labelTextView.setText(releaseLabel);
    }

    void refreshing() {
        progressBar.setVisibility(VISIBLE);
        labelTextView.setText(refreshingLabel);
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        progressBar.setIndeterminateDrawable(drawable);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        // The current text is not changed; the new label appears on the next pullToRefresh call.
        this.pullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        subLabelTextView.setText(label);
        // An empty or null label hides the sub-label entirely (GONE), so it takes no space.
        subLabelTextView.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        // Applied to both the main and the sub-label.
        labelTextView.setTypeface(tf);
        subLabelTextView.setTypeface(tf);
    }
}
