/*
 * Shows one filing application and lets a reviewer approve or reject it. It reads the JSON string
 * from the "data" extra and the screen title from the "title" extra. onCreate parses the JSON into
 * jsonObject, which every later handler reads: text fields are filled through optString and the
 * two license images load from the server base URL plus their stored paths. Tapping an image opens
 * CheckLicenseActivity with that full path. When dotApplystatus is "2" the bottom bar appears;
 * confirm posts status 3 and cancel posts status 4 to /applyupdate, and the screen finishes once
 * the post succeeds.
 */
package com.android.jcj.tongxinfarming.review;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jcj.tongxinfarming.BaseActivity;
import com.android.jcj.tongxinfarming.R;
import com.android.jcj.tongxinfarming.beans.UserInfo;
import com.android.jcj.tongxinfarming.query.CheckLicenseActivity;
import com.android.jcj.tongxinfarming.utils.ToastUtil;
import com.fenvirex.AsynchronizationPos.AsynchronizationPos;
import com.fenvirex.ImageWorker.LMImage;
import com.fenvirex.LMTitleView.LMTitleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewDetailActivity extends BaseActivity {
	private LMTitleView titleLayout;
	private TextView tvType;
	private TextView tvArea;
	private TextView tvAddr;
	private TextView tvLon;
	private TextView tvLat;
	private TextView tvStandard;
	private TextView tvNumber;
	private TextView tvRegistNum;
	private TextView tvLicense;
	private TextView tvRange;
	private TextView tvTel;
	private TextView tvIntro;
	private TextView tvBusLicenseNum;
	private ImageView ivBusLicense;
	private ImageView ivLicense;
	private JSONObject jsonObject;
	private LinearLayout mBottomContain;
	private TextView tvCancel;
	private TextView tvConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review_detail);

		Intent intent = getIntent();
		// ReviewActivity fills this extra with the row's JSONObject.toString().
		String data = intent.getStringExtra("data");
		String title = intent.getStringExtra("title");
		try {
			// Every later field read, image path and submit id comes from this object.
			jsonObject = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		titleLayout = (LMTitleView) findViewById(R.id.title_layout);
		titleLayout.setTitleName(title);
		titleLayout.setLeftImageViewImage(R.mipmap.icon_back);
		// The back arrow in the title bar just finishes the screen.
		titleLayout.setLeftRelativeLayoutClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvType = (TextView) findViewById(R.id.tv_review_type);
		tvArea = (TextView) findViewById(R.id.tv_review_area);
		tvAddr = (TextView) findViewById(R.id.tv_review_addr);
		tvLon = (TextView) findViewById(R.id.tv_review_lon);
		tvLat = (TextView) findViewById(R.id.tv_review_lat);
		tvStandard = (TextView) findViewById(R.id.tv_review_standard);
		tvNumber = (TextView) findViewById(R.id.tv_review_number);
		tvRegistNum = (TextView) findViewById(R.id.tv_review_regist_num);
		tvBusLicenseNum = (TextView) findViewById(R.id.tv_review_buslicense_num);
		tvLicense = (TextView) findViewById(R.id.tv_review_licence);
		tvRange = (TextView) findViewById(R.id.tv_review_bus_range);
		tvTel = (TextView) findViewById(R.id.tv_review_tel);
		tvIntro = (TextView) findViewById(R.id.tv_review_intro);
		ivBusLicense = (ImageView) findViewById(R.id.iv_review_bus_license);
		ivLicense = (ImageView) findViewById(R.id.iv_review_license);
		// The image URL is the request base URL joined directly to the relative picture path; the
		// click handler below builds the same string.
		LMImage.getInstance(this).loadImage(ivBusLicense, AsynchronizationPos.getRequestUrl() + jsonObject.optString("dotBusLicensePic"));
		LMImage.getInstance(this).loadImage(ivLicense, AsynchronizationPos.getRequestUrl() + jsonObject.optString("dotLicensePic"));
		mBottomContain = (LinearLayout) findViewById(R.id.ll_submit_contain);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvConfirm = (TextView) findViewById(R.id.tv_confirm);
		// optInt returns 0 for a missing dotType, which getType turns into a blank label.
		tvType.setText(getType(jsonObject.optInt("dotType")));
		try {
			// getJSONObject throws if "area" is missing or not an object; only the area text is
			// then left unset, and the fields after it are still filled.
			JSONObject areaObject = jsonObject.getJSONObject("area");
			tvArea.setText(areaObject.optString("name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		tvAddr.setText(jsonObject.optString("dotAddr"));
		tvLon.setText(jsonObject.optString("dotLon"));
		tvLat.setText(jsonObject.optString("dotLat"));
		tvStandard.setText(jsonObject.optString("stanDard"));
		tvNumber.setText(jsonObject.optString("approvalzNumber"));
		tvRegistNum.setText(jsonObject.optString("certificateNumber"));
		tvBusLicenseNum.setText(jsonObject.optString("dotBusLicense"));
		tvLicense.setText(jsonObject.optString("dotLicense"));
		// dotBusScope holds comma-separated scope ids that getRange turns into readable labels.
		tvRange.setText(getRange(jsonObject.optString("dotBusScope")));
		tvTel.setText(jsonObject.optString("dotPhone"));
		tvIntro.setText(jsonObject.optString("dotAbs"));
		// optString turns a numeric 2 into "2", so both a string and a number match here. The
		// action bar is shown only while the application is under review.
		if (jsonObject.optString("dotApplystatus").equals("2")) {
			//审核中
			mBottomContain.setVisibility(View.VISIBLE);
		}
		// One listener class serves all four views and picks its action by view id.
		ivBusLicense.setOnClickListener(new OnClickListen());
		ivLicense.setOnClickListener(new OnClickListen());
		tvConfirm.setOnClickListener(new OnClickListen());
		tvCancel.setOnClickListener(new OnClickListen());
	}

	/**
	 * 获取类型
	 *
	 * @param type
	 * @return
	 */
	private String getType(int type) {
		String strType = "";
		// Same code table as ReviewActivity.getType: 3 to 6 map to labels, and anything else
		// returns an empty string.
		switch (type) {
			case 3:
				strType = "农资店";
				break;
			case 4:
				strType = "兽药店";
				break;
			case 5:
				strType = "经销商";
				break;
			case 6:
				strType = "生产厂家";
				break;
		}
		return strType;
	}

	/**
	 * 获取经营范围
	 *
	 * @param range
	 * @return
	 */
	private String getRange(String range) {
		String strRange = "";
		// Each id from the split is mapped and followed by a space. For example, two known ids
		// give two labels, each followed by a space, and an unknown id adds only a space.
		String[] tmpRange = range.split(",");
		for (int i = 0; i < tmpRange.length; i++) {
			String str = tmpRange[i];
			str = getStrRange(str) + " ";
			strRange += str;
		}
		return strRange;
	}

	/**
	 * 获取字符串范围类
	 *
	 * @param range
	 * @return
	 */
	private String getStrRange(String range) {
		// Compares the value against seven fixed ids and returns the label of the one that
		// matches, or an empty string. The ids are distinct, so at most one of the checks can
		// match.
		String str = "";
		if (range.equals("52ac8abd84cb4ac99d1f8988caa99a17")) {
			str = "农药";
		}
		if (range.equals("771ee70ea9fb4a79b252aaf0f5494850")) {
			str = "种子";
		}
		if (range.equals("37d9276bcad94269aa8702014a2e6963")) {
			str = "化肥";
		}
		if (range.equals("93a57ce52ffd4113826eabcad7f31caf")) {
			str = "兽药";
		}
		if (range.equals("801d3a2d500245faa8d2a6a5a06860b5")) {
			str = "饲料";
		}
		if (range.equals("a20e3f1188b64fc3a7407a3c0c7e37b2")) {
			str = "饲料添加剂";
		}
		if (range.equals("6ae14e7035c44b4fa234701530ccf8c5")) {
			str = "兽药添加剂";
		}
		return str;
	}

	private class OnClickListen implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The intent is built on every click but is only started in the two image cases.
			Intent intent = new Intent(ReviewDetailActivity.this, CheckLicenseActivity.class);
			String id = jsonObject.optString("id");
			String path = "";
			switch (v.getId()) {
				// Cancel sends "4" and confirm sends "3", the same codes the list shows as
				// rejected and approved.
				case R.id.tv_cancel:
					getNetData(id, "4");
					break;
				case R.id.tv_confirm:
					getNetData(id, "3");
					break;
				case R.id.iv_review_bus_license:
					// The path is rebuilt the same way as the image that was loaded into the view.
					path = AsynchronizationPos.getRequestUrl() + jsonObject.optString("dotBusLicensePic");
					intent.putExtra("path", path);
					startActivity(intent);
					break;
				case R.id.iv_review_license:
					path = AsynchronizationPos.getRequestUrl() + jsonObject.optString("dotLicensePic");
					intent.putExtra("path", path);
					startActivity(intent);
					break;
			}
		}
	}

	/**
	 * 获取网络数据
	 *
	 * @param id
	 * @param status
	 */
	private void getNetData(String id, String status) {
		Map<String, String> param = new HashMap<>();
		// Posts the application id, the new status and the reviewer's id under the key "uids".
		param.put("id", id);
		param.put("status", status);
		param.put("uids", UserInfo.getInstance().getId());
		AsynchronizationPos.request(this, "备案审核通过不通过", "/applyupdate", param, "请稍后...", new AsynchronizationPos.OnListener() {
			@Override
			public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String dataString) {
				switch (asynchronousPostState) {
					case AsynchronousPostState_Failure:
					case AsynchronousPostState_Overtime:
						// On failure or overtime the returned message is shown as a toast and the
						// screen stays open, so the reviewer can press again.
						ToastUtil.show(ReviewDetailActivity.this, dataString);
						break;
					case AsynchronousPostState_Succeed:
						ToastUtil.show(ReviewDetailActivity.this, "提交成功");
						// After a success the screen finishes, and ReviewActivity reloads its list
						// in onResume.
						finish();
						break;
				}
			}
		});
	}
}
