/*
 * Plain Activity base class that the app's screens extend; it adds nothing yet.
 */
package com.android.jcj.tongxinfarming;

import android.app.Activity;

public class BaseActivity extends Activity {

}
