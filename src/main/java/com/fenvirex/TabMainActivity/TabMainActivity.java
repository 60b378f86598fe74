/*
 * Hosts five child activities in a TabHost and drives them from a custom bottom bar of five
 * icon-and-label layouts instead of the TabHost's own indicators. Each bar click ends in
 * setTabItemChange, which repaints every icon and label to its normal look, highlights the chosen
 * one and selects the tab whose tag is that same index. The fourth and fifth items first go
 * through a server role check in checkRole and switch only when it answers code "0". The static
 * tabInstance and isForeground fields expose this activity, and whether it is resumed, to other
 * code. A second back press within two seconds stops push, unregisters the receiver and ends the
 * process.
 */
package com.fenvirex.TabMainActivity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.jcj.tongxinfarming.R;
import com.android.jcj.tongxinfarming.beans.UserInfo;
import com.android.jcj.tongxinfarming.home.HomeActivity;
import com.android.jcj.tongxinfarming.notice.NoticeActivity;
import com.android.jcj.tongxinfarming.personal.PersonalActivity;
import com.android.jcj.tongxinfarming.query.QueryActivity;
import com.android.jcj.tongxinfarming.review.ReviewActivity;
import com.fenvirex.AsynchronizationPos.AsynchronizationPos;
import com.fenvirex.DataSharedPreferences.DataSharedPreferences;
import com.fenvirex.LMApplication.LMApplication;
import com.fenvirex.UpdateManager.UpdateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TabMainActivity extends TabActivity {

	/**
	 * Set to the newest instance in onCreate so other code can reach this activity, for example to
	 * call setNoticeChecked; nothing here ever clears it.
	 */
	public static TabMainActivity tabInstance;
	/**
	 * True only between onResume and onPause of this activity.
	 */
	public static boolean isForeground = false;

	ImageView aImageView, bImageView, cImageView, dImageView, eImageView;
	TextView aTextView, bTextView, cTextView, dTextView, eTextView;
	/**
	 * Decoded once in onCreate and reused on every tab change, so switching tabs decodes no
	 * images.
	 */
	Bitmap a_normal_Bitmap, b_normal_Bitmap, c_normal_Bitmap, d_normal_Bitmap,
			e_normal_Bitmap;
	Bitmap a_press_Bitmap, b_press_Bitmap, c_press_Bitmap, d_press_Bitmap,
			e_press_Bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tabmain_activity);

		tabInstance = this;

		this.a_normal_Bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.mipmap.tab_a_normal);
		this.b_normal_Bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.mipmap.tab_b_normal);
		this.c_normal_Bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.mipmap.tab_c_normal);
		this.d_normal_Bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.mipmap.tab_d_normal);
		this.e_normal_Bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.mipmap.tab_e_normal);

		this.a_press_Bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.mipmap.tab_a_press);
		this.b_press_Bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.mipmap.tab_b_press);
		this.c_press_Bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.mipmap.tab_c_press);
		this.d_press_Bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.mipmap.tab_d_press);
		this.e_press_Bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.mipmap.tab_e_press);

		aImageView = (ImageView) findViewById(R.id.aImageView);
		bImageView = (ImageView) findViewById(R.id.bImageView);
		cImageView = (ImageView) findViewById(R.id.cImageView);
		dImageView = (ImageView) findViewById(R.id.dImageView);
		eImageView = (ImageView) findViewById(R.id.eImageView);
		aTextView = (TextView) findViewById(R.id.aTextView);
		bTextView = (TextView) findViewById(R.id.bTextView);
		cTextView = (TextView) findViewById(R.id.cTextView);
		dTextView = (TextView) findViewById(R.id.dTextView);
		eTextView = (TextView) findViewById(R.id.eTextView);

		// These five bar layouts act as the real tab buttons; each passes its index, which must
		// match a tab tag built in setTabItemChange.
		findViewById(R.id.aLinearLayout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setTabItemChange(0);
					}
				});
		findViewById(R.id.bLinearLayout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setTabItemChange(1);
					}
				});
		findViewById(R.id.cLinearLayout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setTabItemChange(2);
					}
				});
		// The fourth and fifth items switch only after checkRole gets a successful server reply,
		// while the first three switch at once.
		findViewById(R.id.dLinearLayout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 判断权限，设置提示
						checkRole(3);
					}
				});
		findViewById(R.id.eLinearLayout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 判断权限，设置提示
						checkRole(4);
					}
				});

		TabHost tabHost = getTabHost();
		// Tags "0" to "4" are the strings setTabItemChange builds from its index, so the tags here
		// must stay in step with that switch; null indicators give the TabHost's own tab widgets
		// no label or icon.
		tabHost.addTab(tabHost.newTabSpec("0").setIndicator(null, null)
				.setContent(new Intent(this, HomeActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("1").setIndicator(null, null)
				.setContent(new Intent(this, NoticeActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("2").setIndicator(null, null)
				.setContent(new Intent(this, PersonalActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("3").setIndicator(null, null)
				.setContent(new Intent(this, QueryActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("4").setIndicator(null, null)
				.setContent(new Intent(this, ReviewActivity.class)));

		// Starts on the first tab with its bar item highlighted.
		this.setTabItemChange(0);
	}
	
	public void setNoticeChecked(){
		setTabItemChange(1);
	}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	/**
	 * Resetting all five items first leaves exactly one highlighted afterwards; an index outside 0
	 * to 4 leaves every item normal and the current tab unchanged.
	 */
	public void setTabItemChange(int i) {
		int tabNormalColor = Color.parseColor("#888888");
		int tabPressColor = Color.parseColor("#42c076");

		aTextView.setTextColor(tabNormalColor);
		bTextView.setTextColor(tabNormalColor);
		cTextView.setTextColor(tabNormalColor);
		dTextView.setTextColor(tabNormalColor);
		eTextView.setTextColor(tabNormalColor);

		aImageView.setImageBitmap(this.a_normal_Bitmap);
		bImageView.setImageBitmap(this.b_normal_Bitmap);
		cImageView.setImageBitmap(this.c_normal_Bitmap);
		dImageView.setImageBitmap(this.d_normal_Bitmap);
		eImageView.setImageBitmap(this.e_normal_Bitmap);
		TabHost tabHost = getTabHost();
		switch (i) {
		case 0:
			aImageView.setImageBitmap(this.a_press_Bitmap);
			aTextView.setTextColor(tabPressColor);
			tabHost.setCurrentTabByTag(0 + "");
			break;
		case 1:
			bImageView.setImageBitmap(this.b_press_Bitmap);
			bTextView.setTextColor(tabPressColor);
			tabHost.setCurrentTabByTag(1 + "");
			break;
		case 2:
			cImageView.setImageBitmap(this.c_press_Bitmap);
			cTextView.setTextColor(tabPressColor);
			tabHost.setCurrentTabByTag(2 + "");
			break;
		case 3:
			dImageView.setImageBitmap(this.d_press_Bitmap);
			dTextView.setTextColor(tabPressColor);
			tabHost.setCurrentTabByTag(3 + "");
			break;
		case 4:
			eImageView.setImageBitmap(this.e_press_Bitmap);
			eTextView.setTextColor(tabPressColor);
			tabHost.setCurrentTabByTag(4 + "");
			break;
		}
	}

	/**
	 * Time in milliseconds of the last back press that showed the hint; it starts at 0, so the
	 * first press shows the toast.
	 */
	long exitTime;

	/**
	 * The back key's down event is always consumed here. Its up event and every other key go to
	 * super.dispatchKeyEvent, and so to the focused view.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean returnValue = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a hint shown at 10000 ms sets exitTime to 10000; a press at 11500 differs
			// by 1500 and exits, while one at 12500 differs by 2500 and shows the hint again. A
			// gap of exactly 2000 also exits.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				// Push is stopped and the receiver unregistered only when the app really exits.
				LMApplication.sInstance.stopPush();
				LMApplication.sInstance.unregistReceiver();
				this.finish();

				// System.exit ends the whole process right after finish, so the return below is
				// not reached on this path.
				System.exit(0);
			}
		} else {
			returnValue = super.dispatchKeyEvent(event);
		}
		return returnValue;

	}

	/**
	 * Logs the version, starts an update check, then starts a background thread only when both a
	 * stored account and a stored password are present.
	 */
	public void startExecution() {

		try {
			PackageInfo info = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			Log.e("软件版本", info.versionName); // 版本名
			Log.e("编译版本", info.versionCode + "");// 版本号
		} catch (Exception e) {
			e.printStackTrace();
		}

		UpdateManager updateManager = new UpdateManager(this, false);
		updateManager.checkUpdate();

		final String account = DataSharedPreferences.getInstance(this).load(
				"account");
		final String password = DataSharedPreferences.getInstance(this).load(
				"password");
		// load must return a non-null string, since equals is called on its result; an empty
		// string counts as no saved value.
		if (!account.equals("") && !password.equals("")) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Polls LMApplication.IS_LOGIN every 5 seconds and only logs, on the UI
						// thread, each round with the password masked; the thread ends when the
						// flag turns true or the sleep is interrupted.
						while (!LMApplication.IS_LOGIN) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Log.e("请直接调用登录界面中的登录方法", "帐号:"+account+",密码******,是否显示等待框:false");
								}
							});

							Thread.sleep(5000);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			Log.e("自动登录取消", "无账户和密码");
		}
	}

	/**
	 * Sends the current user id to /selrole; the tab change happens later in the callback, not
	 * when this method returns.
	 */
	private void checkRole(final int type) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", "" + UserInfo.getInstance().getId());
		AsynchronizationPos.request(this, "权限校验中", "/selrole", param, "权限校验中,请稍后...",
				new AsynchronizationPos.OnListener() {
					@Override
					public void result(
							AsynchronizationPos.AsynchronousPostState asynchronousPostState,
							String dataString) {
						switch (asynchronousPostState) {
						case AsynchronousPostState_Succeed:
							JSONObject object;
							try {
								object = new JSONObject(dataString);
								String code = object.optString("code");
								String msg = object.optString("msg");
								// Only code "0" switches to tab type; any other code shows the
								// server's msg, and a reply that is not valid JSON is only
								// printed.
								if (code.equals("0")) {
									setTabItemChange(type);
								}else{
									Toast.makeText(TabMainActivity.this, msg, Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							break;

						// Non-success states are ignored, so the current tab stays as it was.
						default:
							break;
						}
					}
				});
	}
}
