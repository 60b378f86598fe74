/*
 * Lays out a zero-height header above a child view that fills the rest, and turns a downward drag
 * into a pull-to-refresh gesture. onInterceptTouchEvent watches the moves and claims the gesture
 * once canStartPull agrees. onTouchEvent then maps the distance dragged since ACTION_DOWN to the
 * header height through pullTo, which switches between PULL_TO_REFRESH and RELEASE_TO_REFRESH. On
 * ACTION_UP in RELEASE_TO_REFRESH the view moves to REFRESHING and calls the refresh listener; any
 * other ending resets it. setState is the single place that changes mState: it updates the
 * header's height and look and notifies the pull listener. The caller ends a refresh with
 * onRefreshComplete.
 */
package com.fenvirex.PullView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新的基类：上面是刷新头部，下面是可刷新的View(T)。
 * 在T滚到顶部时向下拖过头部的高度，松开后进入刷新状态并回调OnRefreshListener。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** 拖动距离与头部露出高度之比 */
    private static final float FRICTION = 2.0f;

    /** 允许的拉动方向：只实现了从顶部下拉 */
    public enum Mode {
        /**
         * Only checked in canStartPull: any mode other than PULL_FROM_START disables pulling.
         */
        PULL_FROM_START, PULL_FROM_END
    }

    public enum State {
        /**
         * RESET keeps the header at height 0; REFRESHING holds it at its full height.
         */
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        /**
         * Called on the main thread from onTouchEvent, after the state is already REFRESHING.
         */
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        /**
         * Called on every setState; direction is always PULL_FROM_START here.
         */
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    protected T mRefreshableView;
    private LoadingHeader mHeader;
    /**
     * Full header height in pixels; reaching it during a drag arms the release.
     */
    private int mHeaderHeight;
    /**
     * The smallest downward move, in pixels, that can start a pull.
     */
    private int mTouchSlop;
    /**
     * The Y of the last ACTION_DOWN; every pull distance is measured from it.
     */
    private float mInitialY;
    /**
     * Set by the first qualifying move and cleared on down, up and cancel.
     */
    private boolean mIsBeingDragged = false;
    private Mode mMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnPullEventListener<T> mOnPullEventListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60dp in pixels; for example, density 2 gives 120.
        mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);

        // 头部开始时高度为0，拉动时逐渐露出
        mHeader = new LoadingHeader(context, mHeaderHeight);
        // The header starts at height 0, so only the child view shows.
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mRefreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 gives the child all the remaining space. createRefreshableView
        // runs inside this constructor, before the subclass's own field initializers.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** 创建可刷新的View */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** T是否已滚到顶部，可以开始下拉 */
    protected abstract boolean isReadyForPullStart();

    public void setMode(Mode mode) {
        // Not checked during a drag that has already started.
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    public boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /** 只显示刷新状态，不回调OnRefreshListener(调用者自己去加载数据) */
    public void setRefreshing() {
        // Shows the full header and spinner but does not call the refresh listener.
        if (!isRefreshing()) {
            setState(State.REFRESHING);
        }
    }

    /** 刷新结束，收起头部 */
    public void onRefreshComplete() {
        // Does nothing unless the view is refreshing, so an extra call is harmless.
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start point is recorded here because the child may consume the down event
                // itself.
                mInitialY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    // Once this becomes true, returning true takes the rest of the gesture from
                    // the child, and later events arrive at onTouchEvent.
                    mIsBeingDragged = canStartPull(ev.getY() - mInitialY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        // While this is false, events keep going to the child, such as list scrolling.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 子View没有消费按下事件时(如空列表)，由这里接着处理拖动
                mInitialY = ev.getY();
                mIsBeingDragged = false;
                // Claims the gesture so the moves that follow are delivered here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    mIsBeingDragged = canStartPull(ev.getY() - mInitialY);
                }
                if (mIsBeingDragged) {
                    // Uses the total distance since the down event, not the step since the last
                    // move.
                    pullTo(ev.getY() - mInitialY);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // A cancel does not apply its final position; it goes straight to reset below.
                    if (ev.getAction() == MotionEvent.ACTION_UP) {
                        pullTo(ev.getY() - mInitialY);
                    }
                    // Only a real release past the threshold refreshes; a cancel resets even when
                    // the header was fully pulled.
                    if (mState == State.RELEASE_TO_REFRESH && ev.getAction() == MotionEvent.ACTION_UP) {
                        setState(State.REFRESHING);
                        if (mOnRefreshListener != null) {
                            // Runs after the state is REFRESHING, so isRefreshing() is true inside
                            // the listener, which must call onRefreshComplete later to collapse
                            // the header.
                            mOnRefreshListener.onRefresh(this);
                        }
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private boolean canStartPull(float dy) {
        // With a slop of 16 px, a drag of 10 px is refused and one of 20 px starts if the child is
        // at its top and no refresh is running; an upward drag never starts.
        return mMode == Mode.PULL_FROM_START && !isRefreshing() && dy > mTouchSlop
                && isReadyForPullStart();
    }

    /** 按拖动距离露出头部，超过头部高度时变为松开刷新 */
    private void pullTo(float dy) {
        // With FRICTION 2, a 240 px drag opens the header to 120 px, which is the threshold at
        // density 2. Moving back above the start point clamps the height to 0.
        int height = Math.max(0, (int) (dy / FRICTION));
        setHeaderHeight(height);
        State state = height >= mHeaderHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
        // Avoids calling setState again for the same state, so the pull listener hears only
        // transitions.
        if (state != mState) {
            setState(state);
        }
    }

    private void setState(State state) {
        mState = state;
        switch (state) {
            case RESET:
                // The header collapses at once, without animation.
                setHeaderHeight(0);
                mHeader.reset();
                break;
            case PULL_TO_REFRESH:
                mHeader.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                mHeader.releaseToRefresh();
                break;
            case REFRESHING:
                // Pins the header at full height whatever the drag distance was.
                setHeaderHeight(mHeaderHeight);
                mHeader.refreshing();
                break;
        }
        if (mOnPullEventListener != null) {
            mOnPullEventListener.onPullEvent(this, state, Mode.PULL_FROM_START);
        }
    }

    private void setHeaderHeight(int height) {
        // The header was added with LinearLayout params, so this cast holds.
        LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
        // Skips setLayoutParams when the height is unchanged, avoiding a new layout pass for each
        // move that lands on the same height.
        if (lp.height != height) {
            lp.height = height;
            mHeader.setLayoutParams(lp);
        }
    }
}
