/*
 * Builds an overlay from layout_alertview in the constructor and attaches it to the activity only
 * when show is called. The buttons are TextViews added in the order cancel, destructive, others;
 * each one calls the listener and then dismisses the overlay. isShowing and isDismissing make
 * repeated show or dismiss calls do nothing while the overlay is up or its exit animation is
 * running. The view is removed after a delay equal to the animation's duration. The context must
 * be an Activity.
 */
package com.android.jcj.tongxinfarming.review;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jcj.tongxinfarming.R;

/**
 * 居中的提示框，盖在 Activity 的内容上(android.R.id.content)。
 * 按钮点击时把位置交给 OnItemClickListener(取消为 -1，其他按钮从 0 起，先 destructive 后 others)，
 * 然后关闭；显示和关闭用 AlertAnimateUtil 的动画。
 */
public class AlertView {

    public enum Style {
        Alert
    }

    /**
     * The position reported for the cancel button, whatever its place in the row.
     */
    private static final int CANCELPOSITION = -1;

    /**
     * The activity's content container; the overlay is added to and removed from this view.
     */
    private final ViewGroup decorView;
    private final ViewGroup rootView;
    private final LinearLayout contentContainer;
    private final LinearLayout extContainer;
    private final OnItemClickListener onItemClickListener;
    /**
     * Fixed at CENTER and used only to choose the enter and exit animations.
     */
    private final int gravity = Gravity.CENTER;
    private boolean isShowing;
    private boolean isDismissing;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        // The context is cast to Activity, so any other kind of context throws ClassCastException
        // here.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        // The overlay is inflated with decorView as parent so its layout params resolve, but it is
        // not attached, so nothing appears until show.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_alertview, decorView, false);
        contentContainer = (LinearLayout) rootView.findViewById(R.id.content_container);
        extContainer = (LinearLayout) rootView.findViewById(R.id.loAlertExt);

        TextView tvTitle = (TextView) rootView.findViewById(R.id.tvAlertTitle);
        TextView tvMsg = (TextView) rootView.findViewById(R.id.tvAlertMsg);
        tvTitle.setText(title);
        // A null title or message hides its view entirely, while an empty string still takes up a
        // line.
        tvTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
        tvMsg.setText(msg);
        tvMsg.setVisibility(msg == null ? View.GONE : View.VISIBLE);

        LinearLayout buttons = (LinearLayout) rootView.findViewById(R.id.loAlertButtons);
        if (cancel != null) {
            // Cancel is added first, so it sits leftmost in the button row.
            addButton(context, buttons, cancel, CANCELPOSITION, context.getResources().getColor(R.color.text_gray));
        }
        // The counter is shared, so the others continue after the destructive buttons. For
        // example, one destructive and two others get positions 0, 1 and 2.
        int position = 0;
        if (destructive != null) {
            for (String text : destructive) {
                addButton(context, buttons, text, position++, Color.parseColor("#e53935"));
            }
        }
        if (others != null) {
            for (String text : others) {
                addButton(context, buttons, text, position++, context.getResources().getColor(R.color.theme_color));
            }
        }
    }

    /**
     * position is final so each anonymous listener captures its own button's value.
     */
    private void addButton(Context context, LinearLayout buttons, String text, final int position, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Without a listener, a press only dismisses. With one, the listener runs
                    // before the exit animation starts.
                    onItemClickListener.onItemClick(AlertView.this, position);
                }
                dismiss();
            }
        });
        // Width 0 with weight 1 gives every button an equal share of the row.
        buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * 提示框与底部的距离(像素)，软键盘弹出时用来抬高
     */
    public void setMarginBottom(int marginBottom) {
        // The cast holds only while content_container's parent in the layout is a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
        params.bottomMargin = marginBottom;
        contentContainer.setLayoutParams(params);
    }

    /**
     * 在消息和按钮之间加入自定义的 View
     */
    public void addExtView(View extView) {
        // Views are appended after any that were added earlier.
        extContainer.addView(extView);
    }

    public void show() {
        // isShowing stays true through the exit animation, so calling show during that time is
        // ignored.
        if (isShowing) {
            return;
        }
        isShowing = true;
        decorView.addView(rootView);
        contentContainer.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(),
                AlertAnimateUtil.getAnimationResource(gravity, true)));
    }

    /**
     * Private, so the overlay closes only through its buttons.
     */
    private void dismiss() {
        if (!isShowing || isDismissing) {
            return;
        }
        // The flag is set before the animation starts, so extra taps during the exit animation do
        // not schedule a second removal.
        isDismissing = true;
        Animation outAnim = AnimationUtils.loadAnimation(rootView.getContext(),
                AlertAnimateUtil.getAnimationResource(gravity, false));
        contentContainer.startAnimation(outAnim);
        // 动画结束后移除
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                decorView.removeView(rootView);
                // The flags are cleared only after removal, so show can attach the view again
                // afterwards.
                isShowing = false;
                isDismissing = false;
            }
        }, outAnim.getDuration());
    }
}
