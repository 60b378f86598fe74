/*
 * An EditText subclass that adds only the XML inflation constructor and otherwise behaves exactly
 * like EditText.
 */
package com.fenvirex.ActivityGroupEditText;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

// 放在TabActivity(ActivityGroup)子页面里的输入框
public class ActivityGroupEditText extends EditText {

    public ActivityGroupEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
