/*
 * FragmentActivity base class for fragment-hosting screens; it adds nothing of its own.
 */
package com.android.jcj.tongxinfarming;

import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

}
