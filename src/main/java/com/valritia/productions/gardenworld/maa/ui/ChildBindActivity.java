/*
 * Lets a parent bind a child to their account by choosing province, city, zone and nursery from
 * server lists, then entering the child's ID card number and the parent's phone number. The four
 * pickers form a chain: each stores the chosen code in a field that the next picker needs before
 * it will query. Each picker fetches rows asynchronously, shows them in a list dialog, and writes
 * the chosen name into its EditText and the code into its field. confirm checks that every text
 * field is filled, posts the nursery code with the two numbers, and on success stores the returned
 * child on the application object before finishing with RESULT_OK.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.Child;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

/**
 * 绑定宝贝：依次选择省、市、区和幼儿园，填写宝贝身份证号与家长手机号后提交绑定
 */
public class ChildBindActivity extends BaseActivity implements View.OnClickListener {
	// 1.宝贝所在的省
	private EditText et_sheng = null;
	// 1.宝贝所在的市
	private EditText et_shi = null;
	// 1.宝贝所在的区
	private EditText et_qu = null;
	// 1.幼儿园
	private EditText et_yuan = null;
	// 2.宝贝身份证号
	private EditText et_bb_id = null;
	// 3.家长身份手机号
	private EditText et_jz_id = null;

	/**
	 * Confirm submits the binding, and cancel closes the screen; both dispatch through onClick.
	 */
	private Button confirm = null;
	private Button cancel = null;

	/**
	 * Icon sized in findViewById as a square relative to the screen width.
	 */
	private ImageView imageView;
	// 各地区代码，包括省，市，区县等
	private String province;
	private String city;
	private String zone;
	/**
	 * Nursery code from the last picker. It is the only location value posted by confirm; the
	 * province, city and zone text fields are only checked for being non-empty.
	 */
	private String nurseryCode;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_childbound);
		// Views must be looked up before initView attaches listeners to them, or confirm and
		// cancel would still be null.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		et_sheng = (EditText) findViewById(R.id.et_sheng);
		et_shi = (EditText) findViewById(R.id.et_shi);
		et_qu = (EditText) findViewById(R.id.et_qu);
		et_yuan = (EditText) findViewById(R.id.et_yuan);

		et_bb_id = (EditText) findViewById(R.id.et_bb_id);
		et_jz_id = (EditText) findViewById(R.id.et_jz_id);
		confirm = (Button) findViewById(R.id.confirm);
		cancel = (Button) findViewById(R.id.cancel);

		imageView = (ImageView) findViewById(R.id.imageView1);

		// width comes from the base activity. Integer division makes the side length, so a width
		// of 1080 gives 1080 / 13 = 83 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 13, width / 13);

		imageView.setLayoutParams(params);

	}

	@Override
	protected void initView() {
		// Only confirm and cancel are wired here; the pickers and onBackBtn have the public void
		// (View) shape used by layout onClick attributes.
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.confirm) {
			confirm(v);
		} else if (id == R.id.cancel) {
			// finish without setResult, so the caller receives the default RESULT_CANCELED.
			this.finish();
		}
	}

	/**
	 * Validates the six text fields, then posts the bind request; the outcome arrives later in the
	 * handler, not in this method.
	 */
	public void confirm(View view) {
		String p_sheng = et_sheng.getText().toString().trim();
		String p_shi = et_shi.getText().toString().trim();
		String p_qu = et_qu.getText().toString().trim();
		String p_yuan = et_yuan.getText().toString().trim();

		String p_bb_id = et_bb_id.getText().toString().trim();
		String p_jz_id = et_jz_id.getText().toString().trim();

		// Checks run in screen order and stop at the first empty field. For example, if both
		// province and nursery are blank, only the province message appears.
		if (p_sheng.length() == 0) {
			CommonTools.showShortToast(this, "省份不能为空，请选择");
			return;
		}
		if (p_shi.length() == 0) {
			CommonTools.showShortToast(this, "市不能为空，请选择");
			return;
		}
		if (p_qu.length() == 0) {
			CommonTools.showShortToast(this, "区不能为空，请选择");
			return;
		}
		if (p_yuan.length() == 0) {
			CommonTools.showShortToast(this, "幼儿园不能为空，请选择");
			return;
		}
		if (p_bb_id.length() == 0) {
			CommonTools.showShortToast(this, "宝贝身份证号码不能为空");
			return;
		}
		if (p_jz_id.length() == 0) {
			CommonTools.showShortToast(this, "家长身份手机号不能为空");
			return;
		}

		LoadDatahandler handler = new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse response) {
				CommonTools.showShortToast(ChildBindActivity.this, "绑定成功");
				// Missing response data still counts as success: the screen closes with RESULT_OK
				// but leaves the stored child unchanged.
				Map<String, Object> map = (Map<String, Object>) response.getConcreteDataObject();
				if (map == null) {
					setResult(RESULT_OK);
					ChildBindActivity.this.finish();
					return;
				}
				Intent intent = new Intent(ChildBindActivity.this, ChildListActivity.class);
				String child_id = "";
				String child_name = "";
				String nurseryId = "";
				String nurseryName = "";
				// Each key is optional, and an absent key leaves its value as an empty string.
				if (map.containsKey("child_id")) {
					child_id = map.get("child_id").toString();
				}

				if (map.containsKey("child_name")) {
					child_name = map.get("child_name").toString();
				}

				if (map.containsKey("_nurseryid")) {
					nurseryId = map.get("_nurseryid").toString();
				}

				if (map.containsKey("_nurseryname")) {
					nurseryName = map.get("_nurseryname").toString();
				}

				intent.putExtra("child_id", child_id);
				intent.putExtra("child_id", child_name);

				// The Child is built from the response map, not from what was typed on this
				// screen.
				Child child = new Child();
				child.setId(child_id);
				child.setName(child_name);
				child.setNurseryId(nurseryId);
				child.setNurseryName(nurseryName);

				String childSex = "";
				if (map.containsKey("child_sex")) {
					childSex = map.get("child_sex").toString();
				}
				child.setSex(childSex);

				// The bound child goes onto the shared application object, and setResult runs
				// before finish so the caller sees RESULT_OK.
				baseApplication.setChild(child);
				setResult(RESULT_OK);
				ChildBindActivity.this.finish();

			}

			@Override
			public void onFailure(String errCode, String errMessage) {
				// On failure the screen stays open with its inputs intact, so the user can correct
				// them and retry.
				CommonTools.showShortToast(ChildBindActivity.this, "绑定失败:" + errMessage);
			}

		};

		RequestParams params = new RequestParams();
		// The session id comes from the application object; the other three values are the picked
		// nursery code and the two typed numbers.
		params.add("s_id", baseApplication.getSessionId());
		params.add("p_nursery", nurseryCode);
		// The field is read again here, giving the same trimmed text already checked as p_bb_id.
		params.add("p_idcard", et_bb_id.getText().toString().trim());
		params.add("p_parent_idcard", et_jz_id.getText().toString().trim());

		HttpClientUtil.asyncPost("http://api.nursery.example:8091/rest/document/bind", params, new GenericResponseHandler(this, handler, true));

	}

	// 宝贝所在省
	public void btn_sheng(View v) {
		// Both guards drop the tap quietly, so a double tap or a request already in flight cannot
		// open a second dialog.
		if (CommonTools.isFastDoubleClick(ChildBindActivity.this)) {
			return;
		}
		if (isShowingLoadingDialog()) {
			return;
		}
		// Every callback path below dismisses this dialog, including empty data and failure.
		// Otherwise isShowingLoadingDialog would keep blocking all pickers.
		this.showProgressDialog();

		LoadDatahandler handler = new LoadDatahandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(PssGenericResponse response) {
				// No data means no dialog and no message; only the progress dialog is closed.
				if (response.getConcreteDataObject() == null) {
					ChildBindActivity.this.dismissProgressDialog();
					return;
				}
				List<Map<String, Object>> rows = (List<Map<String, Object>>) response.getConcreteDataObject();

				// These are parallel arrays: the row index a user taps is the same index into
				// names and codes. With rows {A, 11} and {B, 12}, tapping the second entry gives
				// which = 1, so the field shows B and province becomes 12.
				final String[] items = new String[rows.size()];
				final String[] items_code = new String[rows.size()];
				for (int i = 0; i < rows.size(); i++) {
					Map<String, Object> map = rows.get(i);
					// The values are cast to String, so the server must send name and code as
					// strings.
					String name = (String) map.get("name");
					String code = (String) map.get("code");
					items[i] = name;
					items_code[i] = code;
				}

				final AlertDialog.Builder builder = new AlertDialog.Builder(ChildBindActivity.this).setTitle("选择所在省").setItems(
						items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, final int which) {
								// The displayed name and the stored code are set together, so the
								// text and the code that later queries use stay matched.
								et_sheng.setText(items[which]);
								province = items_code[which];
							}
						});

				builder.show();
				ChildBindActivity.this.dismissProgressDialog();
			}

			@Override
			public void onFailure(String errCode, String errMessage) {
				ChildBindActivity.this.dismissProgressDialog();
				CommonTools.showShortToast(ChildBindActivity.this, errMessage);
			}

		};

		RequestParams params = new RequestParams();

		// The province list needs no input, so it is fetched with a GET and no parameters.
		HttpClientUtil.asyncGet("http://api.nursery.example:8091/rest/query/province", null, new GenericResponseHandler(this, handler, false));

	}

	// 宝贝所在市
	public void btn_shi(View v) {
		// The city list is keyed by province code; without one, only a hint toast is shown and no
		// request is made.
		if (StringUtils.isEmpty(province)) {
			CommonTools.showShortToast(ChildBindActivity.this, "请先选择省份，再选择市");
		} else {
			if (CommonTools.isFastDoubleClick(ChildBindActivity.this)) {
				return;
			}
			if (isShowingLoadingDialog()) {
				return;
			}
			this.showProgressDialog();

			LoadDatahandler handler = new LoadDatahandler() {
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(PssGenericResponse response) {
					if (response.getConcreteDataObject() == null) {
						ChildBindActivity.this.dismissProgressDialog();
						return;
					}
					List<Map<String, Object>> rows = (List<Map<String, Object>>) response.getConcreteDataObject();

					final String[] items = new String[rows.size()];
					final String[] items_code = new String[rows.size()];
					for (int i = 0; i < rows.size(); i++) {
						Map<String, Object> map = rows.get(i);
						String name = (String) map.get("name");
						String code = (String) map.get("code");
						items[i] = name;
						items_code[i] = code;
					}

					final AlertDialog.Builder builder = new AlertDialog.Builder(ChildBindActivity.this).setTitle("选择所在市")
							.setItems(items, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, final int which) {
									et_shi.setText(items[which]);
									city = items_code[which];
								}
							});

					ChildBindActivity.this.dismissProgressDialog();
					builder.show();
				}

				@Override
				public void onFailure(String errCode, String errMessage) {
					ChildBindActivity.this.dismissProgressDialog();
					CommonTools.showShortToast(ChildBindActivity.this, errMessage);
				}

			};

			RequestParams params = new RequestParams();
			// The code chosen in the province dialog is the filter for the city query.
			params.add("p_province", province);

			HttpClientUtil.asyncPost("http://api.nursery.example:8091/rest/query/city", params, new GenericResponseHandler(this, handler, false));

		}
	}

	// 宝贝所在区
	public void btn_qu(View v) {
		// The zone list requires a city code from btn_shi, following the same gate as the city
		// picker.
		if (StringUtils.isEmpty(city)) {
			CommonTools.showShortToast(ChildBindActivity.this, "请先选择市，再选择区");
		} else {
			if (CommonTools.isFastDoubleClick(ChildBindActivity.this)) {
				return;
			}
			if (isShowingLoadingDialog()) {
				return;
			}
			this.showProgressDialog();

			LoadDatahandler handler = new LoadDatahandler() {
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(PssGenericResponse response) {
					if (response.getConcreteDataObject() == null) {
						ChildBindActivity.this.dismissProgressDialog();
						return;
					}
					List<Map<String, Object>> rows = (List<Map<String, Object>>) response.getConcreteDataObject();

					final String[] items = new String[rows.size()];
					final String[] items_code = new String[rows.size()];
					for (int i = 0; i < rows.size(); i++) {
						Map<String, Object> map = rows.get(i);
						String name = (String) map.get("name");
						String code = (String) map.get("code");
						items[i] = name;
						items_code[i] = code;
					}

					final AlertDialog.Builder builder = new AlertDialog.Builder(ChildBindActivity.this).setTitle("选择所在区")
							.setItems(items, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, final int which) {
									et_qu.setText(items[which]);
									zone = items_code[which];
								}
							});

					ChildBindActivity.this.dismissProgressDialog();
					builder.show();
				}

				@Override
				public void onFailure(String errCode, String errMessage) {
					ChildBindActivity.this.dismissProgressDialog();
					CommonTools.showShortToast(ChildBindActivity.this, errMessage);
				}

			};

			RequestParams params = new RequestParams();
			// The city code narrows the zone query.
			params.add("p_city", city);

			HttpClientUtil.asyncPost("http://api.nursery.example:8091/rest/query/zone", params, new GenericResponseHandler(this, handler, false));

		}

	}

	// 宝贝所在幼儿园
	public void btn_yuan(View v) {
		// The nursery list requires a zone code, so all three earlier pickers must have been used
		// in order.
		if (StringUtils.isEmpty(zone)) {
			CommonTools.showShortToast(ChildBindActivity.this, "请选择区，再选择幼儿园");
		} else {
			if (CommonTools.isFastDoubleClick(ChildBindActivity.this)) {
				return;
			}
			if (isShowingLoadingDialog()) {
				return;
			}
			this.showProgressDialog();

			LoadDatahandler handler = new LoadDatahandler() {
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(PssGenericResponse response) {
					if (response.getConcreteDataObject() == null) {
						ChildBindActivity.this.dismissProgressDialog();
						return;
					}
					List<Map<String, Object>> rows = (List<Map<String, Object>>) response.getConcreteDataObject();

					final String[] items = new String[rows.size()];
					final String[] items_code = new String[rows.size()];
					for (int i = 0; i < rows.size(); i++) {
						Map<String, Object> map = rows.get(i);
						// This list uses uppercase NAME and SECRET_CODE keys, and reads them
						// through toString rather than a cast. Values of any type are accepted,
						// but each row must contain both keys.
						String name = map.get("NAME").toString();
						String code = map.get("SECRET_CODE").toString();
						items[i] = name;
						items_code[i] = code;
					}

					final AlertDialog.Builder builder = new AlertDialog.Builder(ChildBindActivity.this).setTitle("选择幼儿园")
							.setItems(items, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, final int which) {
									et_yuan.setText(items[which]);
									nurseryCode = items_code[which];
								}
							});

					ChildBindActivity.this.dismissProgressDialog();
					builder.show();
				}

				@Override
				public void onFailure(String errCode, String errMessage) {
					ChildBindActivity.this.dismissProgressDialog();
					CommonTools.showShortToast(ChildBindActivity.this, errMessage);
				}

			};

			RequestParams params = new RequestParams();
			// The zone code filters the nurseries returned.
			params.add("p_zone", zone);

			HttpClientUtil.asyncPost("http://api.nursery.example:8091/rest/query/nkinfo", params, new GenericResponseHandler(this, handler, false));

		}

	}

	/**
	 * Adds a 确定 button with an empty listener; AlertDialog closes itself on a button click, so the
	 * button only dismisses the dialog.
	 */
	private AlertDialog.Builder setPositiveButton(AlertDialog.Builder builder) {
		return builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
	}

	/**
	 * Same pattern for a 取消 button: an empty listener, so the click only closes the dialog.
	 */
	private AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder) {
		return builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
	}

	/**
	 * 关闭当前页面
	 * 
	 * @param view
	 */
	public void onBackBtn(View view) {
		// Closing goes through AppManager's killActivity rather than the direct finish used by the
		// cancel button.
		AppManager.getInstance().killActivity(this);
	}

}
