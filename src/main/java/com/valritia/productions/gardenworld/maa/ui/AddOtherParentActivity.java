/*
 * Runs the screen for inviting another family member. On start it fetches the relationship options
 * into a grid. The user picks a sex, exactly one relationship, a phone number and a nickname, then
 * submits them with all of the user's children. Both network callbacks post Messages to mHandler,
 * using arg1 1 for the relationship list and 4 for a successful invite. For code 4 the handler
 * switches from the second section to the third and stores the returned account number in appnum,
 * which the share link then uses. The fields sex, relationship and relationshipIndex hold the form
 * state between clicks.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.RelationshipAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.AddOtherParentInfo;
import com.valritia.productions.gardenworld.maa.entity.Child;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.UnSlideGridView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class AddOtherParentActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvTitle;
	private LinearLayout laySelectBoy, laySelectGirl, laySecond, layThird;
	private EditText etName;
	private Button btnAddparent;
	private String sex = "1"; // 1:男 0:女
	private ImageView ivSelectBoy, ivSelectGirl;
	private TextView tvUserPassword;
	private TextView tvUser;
	private Button btnShare;
	/**
	 * Account number returned by a successful invite. It is empty until then, and the share link
	 * includes it.
	 */
	private String appnum = "";
	private UnSlideGridView gvRelation;

	private List<AddOtherParentInfo> list;
	private RelationshipAdapter adapterRel;
	/**
	 * id of the selected relationship, or "" when none is selected. requestAddparent rejects "".
	 */
	private String relationship = "";
	/**
	 * Grid position that was last tapped; -1 before the first tap.
	 */
	private int relationshipIndex = -1;
	private EditText etPhone;
	private TextView tvPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addotherparent);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		laySelectBoy = (LinearLayout) findViewById(R.id.laySelectBoy);
		laySelectGirl = (LinearLayout) findViewById(R.id.laySelectGirl);
		ivSelectBoy = (ImageView) findViewById(R.id.ivSelectBoy);
		ivSelectGirl = (ImageView) findViewById(R.id.ivSelectGirl);
		laySecond = (LinearLayout) findViewById(R.id.laySecond);
		layThird = (LinearLayout) findViewById(R.id.layThird);
		etName = (EditText) findViewById(R.id.etName);
		btnAddparent = (Button) findViewById(R.id.btnAddparent);
		tvUser = (TextView) findViewById(R.id.tvUser);
		tvUserPassword = (TextView) findViewById(R.id.tvUserPassword);
		btnShare = (Button) findViewById(R.id.btnShare);
		gvRelation = (UnSlideGridView) findViewById(R.id.gvRelation);
		etPhone = (EditText) findViewById(R.id.etPhone);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
	}

	@Override
	protected void initView() {
		// Fires the request before the listeners are set. The grid adapter is only created when
		// the response reaches mHandler.
		requestGetRela();
		tvTitle.setText(StringUtils.getText(this, R.string.invitefamily));
		laySelectBoy.setOnClickListener(this);
		laySelectGirl.setOnClickListener(this);
		btnAddparent.setOnClickListener(this);
		btnShare.setOnClickListener(this);

		gvRelation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Allows a single selection, marked by an "isselect" entry on that item's JSON
				// object. Trace: tap 2 marks 2. Tapping 2 again clears it and relationship becomes
				// "". Tapping 2 again marks it. Tapping 5 then unmarks 2 and marks 5.
				if (relationshipIndex < 0) {
					adapterRel.getDatas().getJSONObject(position).put("isselect", "1");
					relationship = adapterRel.getDatas().getJSONObject(position).getString("id");
				} else {
					if (relationshipIndex == position) {
						if (!adapterRel.getDatas().getJSONObject(position).containsKey("isselect")) {
							adapterRel.getDatas().getJSONObject(position).put("isselect", "1");
							relationship = adapterRel.getDatas().getJSONObject(position).getString("id");
						} else {
							adapterRel.getDatas().getJSONObject(position).remove("isselect");
							relationship = "";
						}
					} else {
						if (adapterRel.getDatas().getJSONObject(relationshipIndex).containsKey("isselect")) {
							adapterRel.getDatas().getJSONObject(relationshipIndex).remove("isselect");
						}
						adapterRel.getDatas().getJSONObject(position).put("isselect", "1");
						relationship = adapterRel.getDatas().getJSONObject(position).getString("id");
					}
				}
				// Always records the tapped position, even when the tap cleared the selection.
				relationshipIndex = position;
				adapterRel.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.laySelectBoy) {
			sex = "1";
			ivSelectBoy.setImageResource(R.drawable.rdbtn_1);
			ivSelectGirl.setImageResource(R.drawable.rdbtn_2);
		} else if (v.getId() == R.id.laySelectGirl) {
			sex = "0";
			ivSelectBoy.setImageResource(R.drawable.rdbtn_2);
			ivSelectGirl.setImageResource(R.drawable.rdbtn_1);
		} else if (v.getId() == R.id.btnAddparent) {
			// Builds "nurseryId@id" pairs with a leading comma, which substring(1) then strips.
			// For example, two children give ",n1@c1,n2@c2", which becomes "n1@c1,n2@c2".
			String childids = "";
			for (Child child : baseApplication.getChildList()) {
				childids = childids + "," + child.getNurseryId() + "@" + child.getId();
			}
			requestAddparent(childids.substring(1, childids.length()));
		} else if (v.getId() == R.id.btnShare) {
			// The share text and link are built only after this network check passes.
			if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
				CommonTools.showShortToast(this, "请检查网络连接");
				return;
			}

			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();
			// 分享时Notification的图标和文字
			oks.setNotification(R.drawable.push_24, getString(R.string.app_name));
			// title标题
			oks.setTitle(getResources().getString(R.string.app_name_info));
			// titleUrl是标题的网络链接
			oks.setTitleUrl(
					BaseApplication.getInstance().getString(R.string.share_baseurl) + "static/html/md/invitefamily/share.html?phone="
							+ appnum);
			// text是分享文本
			oks.setText("8花生邀请家人");
			// url是分享链接
			oks.setUrl(
					BaseApplication.getInstance().getString(R.string.share_baseurl) + "static/html/md/invitefamily/share.html?phone="
							+ appnum);
			oks.setImageUrl(BaseApplication.getInstance().getString(R.string.share_defult_title_img));
			// 启动分享GUI
			oks.show(this);
		}
	}

	/**
	 * 添加其他家长
	 */
	public void requestAddparent(String childids) {
		// Checks run in order, and the first one that fails shows a toast and stops: phone
		// present, phone exactly 11 characters, nickname present, relationship chosen.
		String phone = etPhone.getText().toString().trim();
		if (StringUtils.isEmpty(phone)) {
			CommonTools.showShortToast(this, "请输入手机号！");
			return;
		}
		if (phone.length() != 11) {
			CommonTools.showShortToast(this, "请填写正确的手机号！");
			return;
		}
		String nickname = etName.getText().toString().trim();
		if (StringUtils.isEmpty(nickname)) {
			CommonTools.showShortToast(this, "请输入昵称！");
			return;
		}
		if (StringUtils.isEmpty(relationship)) {
			CommonTools.showShortToast(this, "请选择和宝宝的关系！");
			return;
		}

		RequestParams params = new RequestParams();
		params.add("s_id", baseApplication.getSessionId());
		params.add("childids", childids);
		params.add("sex", sex);
		params.add("phone", phone);
		params.add("nickname", nickname);
		params.add("relationship", relationship);
		HttpClientUtil.asyncPost("http://www.kinderapp.example:8091/rest/session/add/otherparent2", params,
				new GenericResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(PssGenericResponse response) {
						// A non-empty data content is taken as the new account number and passed
						// to mHandler as code 4. An empty one is reported as a failed invite.
						if (!StringUtils.isEmpty(response.getDataContent())) {
							Message msg = new Message();
							msg.arg1 = 4;
							msg.obj = response.getDataContent().toString();
							mHandler.sendMessage(msg);
						} else {
							CommonTools.showShortToast(AddOtherParentActivity.this, "邀请失败E1002");
						}
					}

					@Override
					public void onFailure(String errorCode, String errorMsg) {
						CommonTools.showShortToast(AddOtherParentActivity.this, "邀请失败," + errorMsg);
					}
				}, true));
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 selects the action: 1 loads the relationship list and 4 shows the invite
			// result.
			switch (msg.arg1) {
			// 获取家长关系列表
			case 1:
				if (msg.obj != null) {
					list = new ArrayList<AddOtherParentInfo>();
					// The same JSON is parsed twice. The typed list goes to the adapter
					// constructor, and the raw JSONArray set via setDatas holds the objects that
					// the grid click listener marks with "isselect".
					list = JSONArray.parseArray(msg.obj.toString(), AddOtherParentInfo.class);
					if (list.size() != 0) {
						adapterRel = new RelationshipAdapter(AddOtherParentActivity.this, list);
						adapterRel.setDatas(JSONArray.parseArray(msg.obj.toString()));
						gvRelation.setAdapter(adapterRel);
					} else {
						CommonTools.showShortToast(AddOtherParentActivity.this, "获取关系列表失败，请重新进入");
					}
				} else {
					CommonTools.showShortToast(AddOtherParentActivity.this, "获取关系列表失败，请重新进入");
				}

				break;
			case 4:
				// Hides the form section and shows the result section with the account number, a
				// fixed password text and the phone line.
				laySecond.setVisibility(View.GONE);
				layThird.setVisibility(View.VISIBLE);
				appnum = msg.obj.toString();
				tvUser.setText(StringUtils.getText(AddOtherParentActivity.this, R.string.accountcount) + appnum);
				tvUserPassword.setText(StringUtils.getText(AddOtherParentActivity.this, R.string.password) + "888888");
				// The phone line is hidden when the phone field is empty; otherwise it shows the
				// entered number.
				if (StringUtils.isEmpty(etPhone.getText().toString().trim())) {
					tvPhone.setVisibility(View.GONE);
				} else {
					tvPhone.setText(StringUtils.getText(AddOtherParentActivity.this, R.string.mobilephone) + etPhone.getText().toString().trim());
				}
				break;
			}

		}
	};

	/**
	 * 获取家长关系模块
	 */
	public void requestGetRela() {
		RequestParams params = new RequestParams();
		params.add("s_id", baseApplication.getSessionId());
		// Sends the current child's nursery id as "ouid".
		params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
		HttpClientUtil.asyncPost("http://www.kinderapp.example:8091/rest/session/get/otherparent/relationship", params,
				new GenericResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(PssGenericResponse response) {
						Message msg = new Message();
						msg.arg1 = 1;
						// Passes the data content on even when it is null. The handler shows a
						// toast for a null or empty list.
						msg.obj = response.getDataContent();
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(String errorCode, String errorMsg) {
						CommonTools.showShortToast(AddOtherParentActivity.this, "获取关系列表失败，请重新进入");
					}
				}, true));
	}

	public void onBackBtn(View v) {
		this.finish();
	}
}
