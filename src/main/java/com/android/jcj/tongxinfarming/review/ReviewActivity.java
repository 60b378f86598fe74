/*
 * Shows the list of filing applications awaiting review and lets the reviewer search, refresh and
 * open one. Every load posts the search box text and the current user id to /applylist and rebinds
 * the list to the JSON array that comes back. Loads start from onResume, from pull-to-refresh,
 * from the search button, and from the reminder view whenever it reports a state other than
 * hidden. Tapping a row opens ReviewDetailActivity with that row's JSON. Tapping a row's send area
 * opens a dialog that asks for a number segment and updates the per-row flags held in maps.
 */
package com.android.jcj.tongxinfarming.review;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jcj.tongxinfarming.BaseActivity;
import com.android.jcj.tongxinfarming.R;
import com.android.jcj.tongxinfarming.beans.UserInfo;
import com.android.jcj.tongxinfarming.utils.StringUtil;
import com.android.jcj.tongxinfarming.utils.ToastUtil;
import com.android.jcj.tongxinfarming.utils.ToolUtil;
import com.fenvirex.ActivityGroupEditText.ActivityGroupEditText;
import com.fenvirex.AsynchronizationPos.AsynchronizationPos;
import com.fenvirex.FriendlyReminderView.FriendlyReminderView;
import com.fenvirex.LMTitleView.LMTitleView;
import com.fenvirex.PullView.PullToRefreshBase;
import com.fenvirex.PullView.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewActivity extends BaseActivity {
	private LMTitleView titleLayout;
	private InputMethodManager imm;
	private PullToRefreshListView listView;
	private Adapter adapter;
	/**
	 * Replaced as a whole on each successful load; it starts empty, so the list shows nothing
	 * until the first response arrives.
	 */
	private JSONArray jsonArray = new JSONArray();
	/**
	 * Keyed by row position: true when the row's dotApplystatus is 3. Each successful load writes
	 * an entry for every row, and confirming the dialog sets that row's entry to false.
	 */
	private HashMap<Integer, Boolean> maps = new HashMap<>();
	private ActivityGroupEditText etSearch;
	private TextView tvSearch;
	private FriendlyReminderView viewFriend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		etSearch = (ActivityGroupEditText) findViewById(R.id.etSearch);
		tvSearch = (TextView) findViewById(R.id.tvSearch);
		titleLayout = (LMTitleView) findViewById(R.id.title_layout);
		viewFriend = (FriendlyReminderView) findViewById(R.id.view_friend);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// Only pulling down from the top triggers a refresh; there is no load-more from the end of
		// the list.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh reuses the current search text and passes no tip text, unlike the
				// search button.
				String content = etSearch.getText().toString();
				getNetData(content,null);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The whole row object is serialized into the "data" extra, and the detail screen
				// parses it again; dotName becomes the screen title.
				JSONObject object = (JSONObject) parent.getAdapter().getItem(position);
				Intent intent = new Intent(ReviewActivity.this, ReviewDetailActivity.class);
				intent.putExtra("title", object.optString("dotName"));
				intent.putExtra("data", object.toString());
				startActivity(intent);
			}
		});
		viewFriend.setOnListener(new FriendlyReminderView.OnListener() {
			@Override
			public void result(FriendlyReminderView.FriendlyReminderState result) {
				// Any state other than hidden reloads the list with the current search text.
				if (result != FriendlyReminderView.FriendlyReminderState.FriendlyReminderState_Hide) {
					String content = etSearch.getText().toString();
					getNetData(content,null);
				}
			}
		});
		tvSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = etSearch.getText().toString();
				// The keyboard is hidden before the request. This is the only caller that passes a
				// waiting tip.
				ToolUtil.hideSoftKeyboard(ReviewActivity.this,tvSearch);
				getNetData(content,"请稍后...");
			}
		});
	}

	/**
	 * 关闭软键盘
	 */
	private void closeKeyboard(EditText etName) {
		// Uses the InputMethodManager fetched in onCreate; the dialog callback calls this after a
		// button press.
		imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here also refreshes the list when the user comes back from
		// ReviewDetailActivity after it finishes on a successful submit.
		String content = etSearch.getText().toString();
		getNetData(content,null);
	}

	/**
	 * 获取网络数据
	 *
	 * @param name
	 */
	private void getNetData(String name,  String tips) {
		// name is the raw search text, which may be empty; uid comes from the UserInfo singleton.
		Map<String, String> param = new HashMap<>();
		param.put("name", name);
		param.put("uid", UserInfo.getInstance().getId());
		AsynchronizationPos.request(this, "备案审核列表", "/applylist", param, tips, new AsynchronizationPos.OnListener() {
			@Override
			public void result(AsynchronizationPos.AsynchronousPostState asynchronousPostState, String dataString) {
				switch (asynchronousPostState) {
					case AsynchronousPostState_Overtime:
					case AsynchronousPostState_Failure:
						// Overtime and failure are handled the same way: the pull spinner stops
						// and the returned string is shown as the reminder view's failure message.
						listView.onRefreshComplete();
						viewFriend.setFriendlyReminderStateFailure(dataString);
						break;
					case AsynchronousPostState_Succeed:
						// The reminder is hidden before parsing, so a parse error below shows it
						// again with its own message.
						viewFriend.setFriendlyReminderStateHide();
						listView.onRefreshComplete();
						try {
							// The response must be a top-level JSON array. If this parse throws,
							// the previous jsonArray and adapter stay in place.
							JSONArray array = new JSONArray(dataString);
							jsonArray = array;
							// A new adapter is built on every load instead of notifying the old
							// one, because each adapter keeps its own reference to the array.
							adapter = new Adapter(ReviewActivity.this, jsonArray);
							listView.setAdapter(adapter);
							for (int i = 0; i < jsonArray.length(); i++) {
								// optInt returns 0 when the key is missing. For example, status 3
								// stores true, while 2 or a missing key stores false.
								if (jsonArray.getJSONObject(i).optInt("dotApplystatus") == 3) {
									maps.put(i, true);
								} else {
									maps.put(i, false);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							viewFriend.setFriendlyReminderStateFailure("数据解析错误");
						}
						break;
				}
			}
		});
	}

	/**
	 * Binds each element of its JSONArray to a view_review row; getItem returns the raw element,
	 * which the row click casts to JSONObject.
	 */
	private class Adapter extends BaseAdapter {

		private Context context;
		private JSONArray jsonArray;

		public Adapter(Context context, JSONArray jsonArray) {
			this.context = context;
			this.jsonArray = jsonArray;
		}


		@Override
		public int getCount() {
			return jsonArray.length();
		}

		@Override
		public Object getItem(int position) {
			Object o = null;
			try {
				// JSONArray.get throws for an index out of range; the exception is caught and null
				// is returned.
				o = jsonArray.get(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return o;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// This final copy is captured by the click listener for this row.
			final int index = position;
			ViewHolder holder;
			// The ViewHolder pattern: inflate a row once and cache its child views in the tag, so
			// recycled rows skip the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflating with a null parent means the root layout parameters declared in the
				// XML are not applied.
				convertView = LayoutInflater.from(context).inflate(R.layout.view_review, null, false);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
				holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
				holder.mSendContain = (LinearLayout) convertView.findViewById(R.id.ll_send_contain);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The listener is replaced on every bind; a recycled row would otherwise keep the
			// index of the row it showed before.
			holder.mSendContain.setOnClickListener(new OnClickListen(index));
			try {
				JSONObject object = jsonArray.getJSONObject(index);
				String name = object.optString("dotName");
				int dotType = object.optInt("dotType");
				int dotApplystatus = object.optInt("dotApplystatus");
				String status = "";
				// Codes 0 and 1 both mean not submitted, 2 means under review, 3 approved and 4
				// rejected. Any other code leaves the status text empty, while a missing key reads
				// as 0.
				switch (dotApplystatus) {
					case 0:
					case 1:
						status = "未提交申请";
						break;
					case 2:
						status = "审核中";
						break;
					case 3:
						status = "审核通过";
						break;
					case 4:
						status = "审核不通过";
						break;
				}
				holder.tvStatus.setText(status);
				// Reuses the activity's getType; unknown type codes show as blank.
				String type = getType(dotType);
				holder.tvType.setText(type);
				holder.tvName.setText(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}

		private class ViewHolder {
			TextView tvName;
			TextView tvStatus;
			TextView tvType;
			LinearLayout mSendContain;
		}

		/**
		 * Carries the row index so the dialog callback can update that row's flag.
		 */
		private class OnClickListen implements View.OnClickListener {

			private int index;

			public OnClickListen(int index) {
				this.index = index;
			}

			@Override
			public void onClick(View v) {
				// The inflated test_edit layout supplies the input field and is added to the
				// AlertView as an extra view before show().
				ViewGroup extView = (ViewGroup) LayoutInflater.from(ReviewActivity.this).inflate(R.layout.test_edit, null);
				final EditText etName = (EditText) extView.findViewById(R.id.etName);
				// A single confirm label is passed in the button array; the callback receives the
				// position of the pressed button.
				final AlertView alert = new AlertView("提示", "请填写发放号段！", "取消", null, new String[]{"确定"},
						ReviewActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
					@Override
					public void onItemClick(Object o, int position) {
						String name = etName.getText().toString();
						// -1 is the cancel button
						if (position != -1) {
							// With empty input it shows a toast and returns before closeKeyboard,
							// so the row flag stays unchanged and the keyboard stays up.
							if (StringUtil.isEmpty(name)) {
								ToastUtil.show(ReviewActivity.this, "请填写发放号段");
								return;
							}
							// With non-empty input the row's flag is cleared and the list is
							// redrawn.
							maps.put(index, false);
							adapter.notifyDataSetChanged();
						}
						closeKeyboard(etName);
					}
				});
				etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// isActive() with no arguments reports whether any view is active for
						// input. The dialog is lifted by 120 only when that is true and the field
						// has focus; otherwise the margin is reset to 0.
						boolean isOpen = imm.isActive();
						alert.setMarginBottom(isOpen && hasFocus ? 120 : 0);
						System.out.println(isOpen);
					}
				});
				alert.addExtView(extView);
				alert.show();
			}
		}
	}

	/**
	 * 获取类型
	 *
	 * @param type
	 * @return
	 */
	private String getType(int type) {
		// Store-type codes 3 to 6 map to shop, veterinary-drug shop, dealer and manufacturer
		// labels; any other code returns an empty string.
		String strType = "";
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
}
