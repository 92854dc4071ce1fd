/*
 * Shows a paged, pull-to-refresh list of notifications and the user's level text. onStart empties
 * the list and rebinds the adapter. Without a session id it opens a login dialog and resumes
 * through onActivityResult; otherwise initView wires the list and requests page 0. getHttpRequest
 * and getLeavel post to the server, and their callbacks send Messages to mHandler, whose arg1 code
 * decides how msgDatas, currentPage and the views change. The flag field stays true while a page
 * request is pending, so refresh and load-more calls are dropped until it clears.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.common.CommonEnumConstants;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.NotificationEntity;
import com.valritia.productions.gardenworld.maa.fragment.base.BaseFragment;
import com.valritia.productions.gardenworld.maa.ui.LoginActivity;
import com.valritia.productions.gardenworld.maa.ui.NotificationShowActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.DateFormatUtil;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.UiThread;

/**
 * 消息Fragment
 * 
 */
@SuppressLint("SimpleDateFormat")
public class MsgFragment extends BaseFragment implements XListView.IXListViewListener {
	/**
	 * The adapter is rebuilt on each onStart over the same msgDatas list that mHandler fills, so
	 * its changes show after notifyDataSetChanged.
	 */
	CatergorAdapter catergorAdapter;
	public static final String TAG = "MsgFragment";
	private XListView msg_listview;
	private TextView tvTitle;
	private TextView userleavel;
	private LayoutInflater layoutInflater;
	/**
	 * Page size sent as the count parameter of every page request.
	 */
	private static final int COUNT = 10;
	/**
	 * True from the start of getHttpRequest until either callback runs; refresh and load-more
	 * return early while it is set.
	 */
	private boolean flag;
	/**
	 * Zero-based page index. When it is 0, the next successful reply replaces msgDatas instead of
	 * being appended to it.
	 */
	private int currentPage = 0;
	List<NotificationEntity> msgDatas = new ArrayList<NotificationEntity>();
	private SimpleDateFormat dateFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout id is set before delegating to the base onCreateView.
		setContentViewId(R.layout.fragment_msg);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The list starts empty on every start; initView then fetches page 0 again.
		msgDatas.clear();
		catergorAdapter = new CatergorAdapter(msgDatas);
		msg_listview.setAdapter(catergorAdapter);
		// Without a session, only the login prompt is shown, and the early return skips initView
		// so no request is sent. LoginActivity is started with request code 1, which
		// onActivityResult turns into an initView call.
		if (StringUtils.isEmpty(baseApplication.getSessionId())) {
			MessageDialog.JudgeIsLogin(getActivity(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivityForResult(intent, 1);
					// dialogDel is a static field of MessageDialog; it is dismissed only when it
					// is showing.
					if (MessageDialog.dialogDel.isShowing()) {
						MessageDialog.dialogDel.dismiss();
					}
				}
			}, false);
			return;
		}
		
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The level is cached in baseApplication. It is fetched only when the cache is empty and a
		// session exists, and getLeavel stores the result so later resumes show it directly.
		if (StringUtils.isEmpty(baseApplication.getUserLeavel())) {
			if (!StringUtils.isEmpty(baseApplication.getSessionId())) {
				getLeavel();
			}
		} else {
			userleavel.setText(baseApplication.getUserLeavel());
		}

	}

	@Override
	protected void findViewById(View v) {
		msg_listview = (XListView) v.findViewById(R.id.msg_listview);
		userleavel = (TextView) v.findViewById(R.id.userleavel);
		tvTitle = (TextView) v.findViewById(R.id.tvTitle);

	}

	@Override
	protected void initView() {
		tvTitle.setText("消息");
		// With no bound children, the toast is shown and the method returns before the listeners
		// are set or page 0 is requested, so the list stays empty.
		if (baseApplication.getChildList().size() == 0) {
			CommonTools.showShortToast(getActivity(), "您还没绑定孩子");
			return;
		}
		msg_listview.setXListViewListener(this);
		msg_listview.setPullLoadEnable(true);
		msg_listview.setPullRefreshEnable(true);
		msg_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(), NotificationShowActivity.class);
				Bundle bundle = new Bundle();
				// position 0 is the list header
				bundle.putString("child_name", msgDatas.get(position - 1).getChildName());
				bundle.putString("title", msgDatas.get(position - 1).getTitle());
				bundle.putString("content", msgDatas.get(position - 1).getContent());
				bundle.putString("notifice_id", msgDatas.get(position - 1).getNotificeId());
				bundle.putString("send_sign", msgDatas.get(position - 1).getSendSign());
				bundle.putLong("notification_date", msgDatas.get(position - 1).getNotificationDate());
				bundle.putString("child_id", msgDatas.get(position - 1).getChildId());
				bundle.putString("sender", msgDatas.get(position - 1).getSender());
				bundle.putString("main_id", msgDatas.get(position - 1).getMainId());
				bundle.putStringArrayList("res", msgDatas.get(position - 1).getRes());
				intent.putExtras(bundle);
				intent.putExtra("flag", 1);
				startActivity(intent);
			}
		});
		// Resetting to page 0 makes the reply replace any existing rows; for example, the request
		// sends startpage "0" and count "10".
		currentPage = 0;
		getHttpRequest(currentPage + "", COUNT + "");

	}

	private void getHttpRequest(String startPage, String count) {
		// Set before posting and cleared in both callbacks after the message is queued.
		flag = true;
		RequestParams params = new RequestParams();
		params.add("sid", baseApplication.getSessionId());
		params.add("startpage", startPage);
		params.add("count", count);
		HttpClientUtil.asyncPost("http://api.gardenhost.example:8091/rest/notification/get/maa2", params,
				new GenericResponseHandler(getActivity(), new LoadDatahandler() {

					@Override
					public void onSuccess(PssGenericResponse response) {
						Message msg = new Message();
						msg.arg1 = 1;
						msg.obj = response.getDataContent();
						mHandler.sendMessage(msg);
						flag = false;
					}

					@Override
					public void onFailure(String message, String failureCause) {
						Message msg = new Message();
						// A failure carries no payload; case 4 in mHandler rolls back the page
						// counter.
						msg.arg1 = 4;
						mHandler.sendMessage(msg);
						flag = false;
					}
				}, true));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from the login prompt. initView runs whatever resultCode is
		// returned, so it re-checks children and fetches page 0.
		switch (requestCode) {
		case 1:
			initView();
			break;
		default:
			break;
		}

	}
	/**
	 * appdatas is the same list object as msgDatas, so the adapter reflects whatever mHandler adds
	 * or clears.
	 */
	public class CatergorAdapter extends BaseAdapter {
		List<NotificationEntity> appdatas;

		public CatergorAdapter(List<NotificationEntity> appdatas) {
			super();
			this.appdatas = appdatas;
		}

		@Override
		public int getCount() {
			return appdatas.size();
		}

		@Override
		public Object getItem(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is kept only when a row is inflated; recycled rows reuse the holder
			// stored in their tag.
			ViewHolder viewHolder = new ViewHolder();
			layoutInflater = LayoutInflater.from(getActivity());
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.activity_msg_item, null);
				viewHolder.tvState = (TextView) convertView.findViewById(R.id.tvState);
				viewHolder.title = (TextView) convertView.findViewById(R.id.msgitem_title);
				viewHolder.content = (TextView) convertView.findViewById(R.id.msgitem_content);
				viewHolder.time = (TextView) convertView.findViewById(R.id.msgitem_time);
				viewHolder.imgTitle = (ImageView) convertView.findViewById(R.id.imgTitle);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The type code picks the row icon; any code not listed here gets the jxth_aq
			// drawable.
			String type = appdatas.get(position).getImType();
			if (type.equals("tz")) {
				viewHolder.imgTitle.setImageResource(R.drawable.xx_tz);
			} else if (type.equals("sr")) {
				viewHolder.imgTitle.setImageResource(R.drawable.jxht_jk);
			} else if (type.equals("zy")) {
				viewHolder.imgTitle.setImageResource(R.drawable.xx_zy);
			} else if (type.equals("dx")) {
				viewHolder.imgTitle.setImageResource(R.drawable.xx_dx);
			} else if (type.equals("lx")) {
				viewHolder.imgTitle.setImageResource(R.drawable.xx_lx);
			} else if (type.equals("fy")) {
				viewHolder.imgTitle.setImageResource(R.drawable.xx_fy);
			} else {
				viewHolder.imgTitle.setImageResource(R.drawable.jxth_aq);
			}
			// "2" marks a read item, shown grey with "(已读)". "0" and "1" are unread, shown with a
			// red state label and black text. initData produces these codes.
			if (appdatas.get(position).getSendSign().equals("2")) {
				viewHolder.tvState.setTextColor(getResources().getColor(R.color.gray));
				viewHolder.title.setTextColor(getResources().getColor(R.color.gray));
				viewHolder.content.setTextColor(getResources().getColor(R.color.gray));
				viewHolder.time.setTextColor(getResources().getColor(R.color.gray));
				viewHolder.tvState.setText("(已读)");
			} else {
				viewHolder.tvState.setTextColor(getResources().getColor(R.color.red));
				viewHolder.title.setTextColor(getResources().getColor(R.color.black));
				viewHolder.content.setTextColor(getResources().getColor(R.color.black));
				viewHolder.time.setTextColor(getResources().getColor(R.color.black));
				viewHolder.tvState.setText("(未读)");
			}
			viewHolder.title.setText(appdatas.get(position).getTitle());
			viewHolder.content.setText(appdatas.get(position).getContent());
			// notificationDate holds epoch milliseconds and is formatted with the CHINA_TIME
			// pattern.
			viewHolder.time.setText(DateFormatUtil.formatDate(new Date(appdatas.get(position).getNotificationDate()), CommonEnumConstants.DateFormatEnum.CHINA_TIME));
			return convertView;
		}

	}

	public static class ViewHolder {
		ImageView imgTitle;
		TextView tvState,title, content, time;
	}
	/**
	 * Linear search of the bound children, where the first id match wins. If no child matches, the
	 * fixed placeholder text is returned instead of null.
	 */
	public String childNameById(String childId) {
		String resultName = "no find this child's name";
		for (int i = 0; i < baseApplication.getChildList().size(); i++) {
			if (childId.equals(baseApplication.getChildList().get(i).getId())) {
				resultName = baseApplication.getChildList().get(i).getName();
				break;
			}
		}
		return resultName;
	}
	@Override
	public void onRefresh() {
		refreshListViewInBackground();
	}

	@UiThread
	void refreshListViewInBackground() {
		// Skipping while a request is pending keeps overlapping replies from being applied against
		// a changing currentPage.
		if (flag) {
			return;
		}
		currentPage = 0;
		getHttpRequest(currentPage + "", COUNT + "");
	}

	@Override
	public void onLoadMore() {
		loadMoreInBackground();
	}

	@UiThread
	void loadMoreInBackground() {
		if (flag) {
			return;
		}
		// The page counter advances before the request. For example, after page 0 a load-more asks
		// for page 1, and if it fails, case 4 steps back to 0 so the next attempt retries page 1.
		currentPage++;
		getHttpRequest(currentPage + "", COUNT + "");
	}

	/**
	 * 收起刷新item
	 */
	private void onLoad() {
		// Both indicators are stopped because either gesture may have started the request, and the
		// refresh time label is reset.
		msg_listview.stopRefresh();
		msg_listview.stopLoadMore();
		msg_listview.setRefreshTime("刚刚");
	}
	private void getLeavel() {
		LoadDatahandler loadDatahandler = new LoadDatahandler() {
			// The Message field is shared by both callbacks; each callback creates a new Message
			// before sending it.
			Message msg;

			@Override
			public void onSuccess(PssGenericResponse response) {
				String info = response.getDataContent();
				baseApplication.setUserLeavel(info);
				msg = new Message();
				msg.arg1 = 2;
				msg.obj = info;
				mHandler.sendMessage(msg);

			}

			@Override
			public void onFailure(String message, String failureCause) {
				msg = new Message();
				msg.arg1 = 3;
				mHandler.sendMessage(msg);
			}

		};

		RequestParams params = new RequestParams();
		// This endpoint takes the session under the key s_id, not sid as the other requests do.
		params.add("s_id", baseApplication.getSessionId());
		HttpClientUtil.asyncPost("http://api.gardenhost.example:8091/rest/intergral/query/userleavel", params,
				new GenericResponseHandler(getActivity(), loadDatahandler, false));

	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			// Page 0 replaces the rows and later pages append to them. For example, with
			// currentPage 2, ten more parsed items are added after the existing ones.
			case 1:
				if (currentPage == 0) {
					msgDatas.clear();
				}
				msgDatas.addAll(initData(msg.obj));
				catergorAdapter.notifyDataSetChanged();
				onLoad();
				break;
			case 2:
				// A null level leaves the current text unchanged.
				if(msg.obj != null){
					userleavel.setText(msg.obj.toString());
				}
				break;
			case 3:
				userleavel.setText("");
				break;
			case 4:
				// The rollback lets the next load-more retry the same page, and page 0 never goes
				// negative.
				if (currentPage > 0) {
					currentPage = currentPage - 1;
				}
				onLoad();
				break;
			default:
				break;
			}
		}
	};
	private List<NotificationEntity> initData(Object data) {
		// A null payload yields no items, so a page-0 reply without data still clears the list.
		if (data == null) {
			return new ArrayList<NotificationEntity>();
		}
		// The payload must be a JSON array of objects with upper-case keys.
		JSONArray jsonArray = JSONArray.parseArray(data.toString());
		List<NotificationEntity> list = new ArrayList<NotificationEntity>();
		for (int i = 0; i < jsonArray.size(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			NotificationEntity notificationEntity = new NotificationEntity();
			notificationEntity.setId(jsonObject.getString("ID"));
			notificationEntity.setMainId(jsonObject.getString("MAIN_ID"));
			notificationEntity.setContent(jsonObject.getString("CONTENT"));
			notificationEntity.setChildId(jsonObject.getString("CHILD_ID"));
			// The child name is resolved from the locally bound children, not from the reply.
			notificationEntity.setChildName(childNameById(jsonObject.getString("CHILD_ID")));
			notificationEntity.setImType(jsonObject.getString("IMTYPE"));
			notificationEntity.setReceiver(jsonObject.getString("RECEIVER"));
			notificationEntity.setSender(jsonObject.getString("SENDER"));
			// UNSEND maps to "0" and SENDING to "1"; any other status, including a missing match,
			// becomes "2" and displays as read.
			if (jsonObject.getString("SENDSIGN").equals("UNSEND")) {
				notificationEntity.setSendSign("0");
			} else if (jsonObject.getString("SENDSIGN").equals("SENDING")) {
				notificationEntity.setSendSign("1");
			} else {
				notificationEntity.setSendSign("2");
			}
			// fastjson parses SENTTIME as a Date, which is stored as epoch milliseconds.
			notificationEntity.setNotificationDate(jsonObject.getDate("SENTTIME").getTime());
			notificationEntity.setTitle(jsonObject.getString("SUBJECT"));
			// res is optional and is left unset when the key is absent. Otherwise it collects the
			// "file" string of each item in array order.
			if (jsonObject.containsKey("res")) {
				ArrayList<String> itemres = new ArrayList<String>();
				JSONArray jArray = jsonObject.getJSONArray("res");
				for (int j = 0; j < jArray.size(); j++) {
					JSONObject resItem = jArray.getJSONObject(j);
					itemres.add(resItem.getString("file"));
				}
				notificationEntity.setRes(itemres);
			}

			list.add(notificationEntity);
		}

		return list;
	}

}
