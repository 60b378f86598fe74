/*
 * Maps a dialog gravity and direction to an animation resource: BOTTOM slides, CENTER fades, and
 * any other value, including combined gravity flags, returns -1.
 */
package com.android.jcj.tongxinfarming.review;

import android.view.Gravity;

import com.android.jcj.tongxinfarming.R;

public class AlertAnimateUtil {

    private static final int INVALID = -1;

    static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
            case Gravity.CENTER:
                return isInAnimation ? R.anim.fade_in_center : R.anim.fade_out_center;
        }

        return INVALID;
    }
}
