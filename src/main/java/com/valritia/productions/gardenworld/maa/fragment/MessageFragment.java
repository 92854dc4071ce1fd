/*
 * Shows a paged list of notifications fetched from a server, opens one in a detail screen, and
 * offers a multi-select delete mode. Network callbacks never touch the list directly; they post a
 * Message whose arg1 picks an action in mHandler. mHandler rebuilds msgDatas through initData and
 * refreshes CatergorAdapter, which renders that same list object. The text on btnOk doubles as the
 * switch between browsing and deleting. deleteMsgs holds the current selection, and flag stops
 * refresh and load-more from starting while a page request is outstanding.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.common.CommonEnumConstants;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.FragmentOneEntity;
import com.valritia.productions.gardenworld.maa.entity.NotificationEntity;
import com.valritia.productions.gardenworld.maa.fragment.base.BaseFragment;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.UiThread;

public class MessageFragment extends BaseFragment implements XListView.IXListViewListener {

	public static final String TAG = MsgFragment.class.getSimpleName();

	private LinearLayout layAllselect;
	private TextView tvTitle;
	private Button btnOk;
	private LinearLayout layChoice;
	private LinearLayout layDelete;
	private XListView msg_listview;
	private ImageView ivAllselect;
	/**
	 * Page size sent as the count parameter of every list request.
	 */
	private static final int COUNT = 10;

	/**
	 * Zero-based page index: refresh resets it to 0, load-more increments it, and a failed load
	 * steps it back.
	 */
	private int currentPage = 0;
	List<NotificationEntity> msgDatas = new ArrayList<NotificationEntity>();
	private LayoutInflater layoutInflater;
	CatergorAdapter catergorAdapter;

	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSS");
	/**
	 * Set at the start of a list request and cleared in either callback; refresh and load-more
	 * return early while it is true.
	 */
	private boolean flag;
	/**
	 * Label btnOk shows in delete mode; comparing btnOk's text with this or with the delete string
	 * tells which mode is active.
	 */
	private final String CANCEL = "取消";
	/**
	 * Selected rows, keyed by notification id with the child id as value. Cleared on leaving
	 * delete mode, on a page-0 reload and after a successful delete.
	 */
	private HashMap<String, String> deleteMsgs = new HashMap<String, String>();

	@Override
	public int getContentViewId() {
		return R.layout.fragment_messsage_layout_new;
	}

	@Override
	protected void findViewById(View view) {
		msg_listview = (XListView) view.findViewById(R.id.msg_listview);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		btnOk = (Button) view.findViewById(R.id.btnOk);

		layChoice = (LinearLayout) view.findViewById(R.id.layChoice);
		layDelete = (LinearLayout) view.findViewById(R.id.layDelete);
		layAllselect = (LinearLayout) view.findViewById(R.id.layAllselect);
		ivAllselect = (ImageView) view.findViewById(R.id.ivAllselect);
		// The drawable id kept as the tag records the select-all state, because the layAllselect
		// handler reads the tag, not the image.
		ivAllselect.setTag(R.drawable.checkbox_nor);
	}

	@Override
	protected void initView() {
		btnOk.setText(getResources().getString(R.string.delete));
		// The adapter gets this same list, so later loads change it in place rather than replacing
		// it.
		msgDatas.clear();
		catergorAdapter = new CatergorAdapter(msgDatas);
		msg_listview.setAdapter(catergorAdapter);
		tvTitle.setText(StringUtils.getText(getActivity(), R.string.notice));

		// 上拉加载更多/下拉刷新监听
		msg_listview.setXListViewListener(this);
		msg_listview.setPullLoadEnable(true);
		msg_listview.setPullRefreshEnable(true);
		msg_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position is taken as one ahead of the msgDatas index. In delete mode
				// a tap toggles selection instead of opening the detail screen.
				if (msgDatas.get(position - 1).isDel()) {
					// An entry without an id can't be keyed in deleteMsgs, so it is refused with a
					// toast.
					if (StringUtils.isEmpty(msgDatas.get(position - 1).getId())) {
						CommonTools.showShortToast(getActivity(),
								StringUtils.getText(getActivity(), R.string.invalidnotice));
						return;
					}
					if (deleteMsgs.containsKey(msgDatas.get(position - 1).getId())) {
						msgDatas.get(position - 1).setSelect(false);
						deleteMsgs.remove(msgDatas.get(position - 1).getId());
					} else {
						msgDatas.get(position - 1).setSelect(true);
						deleteMsgs.put(msgDatas.get(position - 1).getId(), msgDatas
								.get(position - 1).getChildId());
					}
					catergorAdapter.notifyDataSetChanged();
					return;
				} else {
					// Browsing mode: pass the fields the detail screen shows, plus the list index
					// under position, so onActivityResult can find this row again.
					Intent intent = new Intent(getActivity(),
							NotificationShowActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("child_name", msgDatas.get(position - 1)
							.getChildName());
					bundle.putString("title", msgDatas.get(position - 1)
							.getTitle());
					bundle.putString("content", msgDatas.get(position - 1)
							.getContent());
					bundle.putString("notifice_id", msgDatas.get(position - 1)
							.getId());
					bundle.putString("send_sign", msgDatas.get(position - 1)
							.getSendSign());
					bundle.putLong("notification_date", msgDatas.get(position - 1)
							.getNotificationDate());
					bundle.putString("child_id", msgDatas.get(position - 1)
							.getChildId());
					bundle.putString("sender", msgDatas.get(position - 1)
							.getSender());
					bundle.putString("main_id", msgDatas.get(position - 1)
							.getMainId());
					ArrayList<String> res = msgDatas.get(position - 1).getRes();
					bundle.putStringArrayList("res", res);
					intent.putExtras(bundle);
					intent.putExtra("flag", 1);
					intent.putExtra("position", position - 1);
					// Request code 1 is the one onActivityResult checks.
					startActivityForResult(intent, 1);
				}
			}
		});
		// currentPage must be 0 here so mHandler clears old rows when the first result arrives.
		currentPage = 0;
		getHttpRequest(currentPage + "", COUNT + "");

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Entering delete mode is skipped on an empty list. It resets select-all to
				// unchecked, shows the choice bar and marks every row deletable so getView shows
				// its checkbox.
				if (btnOk
						.getText()
						.toString()
						.equals(getResources().getString(R.string.delete))) {
					if (msgDatas == null || msgDatas.size() == 0) {
						return;
					}
					btnOk.setText(CANCEL);
					ivAllselect.setImageResource(R.drawable.checkbox_nor);
					ivAllselect.setTag(R.drawable.checkbox_nor);
					layChoice.setVisibility(View.VISIBLE);
					for (int i = 0; i < msgDatas.size(); i++) {
						msgDatas.get(i).setDel(true);
					}
					catergorAdapter.notifyDataSetChanged();
				} else if (btnOk.getText().toString().equals(CANCEL)) {
					// Leaving delete mode drops the whole selection and clears both flags on every
					// row, so no stale checkmarks remain.
					btnOk.setText(getResources().getString(R.string.delete));
					layChoice.setVisibility(View.GONE);
					deleteMsgs.clear();
					for (int i = 0; i < msgDatas.size(); i++) {
						msgDatas.get(i).setDel(false);
						msgDatas.get(i).setSelect(false);
					}
					catergorAdapter.notifyDataSetChanged();
				} else {
					CommonTools.showShortToast(getActivity(), StringUtils.getText(getActivity(), R.string.sorrypleaseexitthepage));
				}
			}
		});

		layDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With nothing selected, toast and stop before the confirm dialog.
				if (deleteMsgs.size() == 0) {
					CommonTools.showShortToast(getActivity(), StringUtils.getText(getActivity(), R.string.pleaseselectdeletenotification));
					return;
				}
				MessageDialog.confirmDialog(
						getActivity(),
						StringUtils.getText(getActivity(),
								R.string.deleteconfirmation),
						StringUtils.getText(getActivity(),
								R.string.confirmdelete), new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// Values (child ids) go to childIds and keys (notification ids) to
								// mainIds in the same loop, so index i of both arrays refers to
								// one notification.
								JSONArray childIds = new JSONArray();
								JSONArray mainIds = new JSONArray();
								Iterator<Map.Entry<String, String>> iterator = deleteMsgs
										.entrySet().iterator();
								while (iterator.hasNext()) {
									Map.Entry entry = (Map.Entry) iterator
											.next();
									childIds.add(entry.getValue());
									mainIds.add(entry.getKey());
								}
								getHttpRquestForDelete(childIds, mainIds);
								// The dialog closes as soon as the request is started; the outcome
								// arrives later as mHandler case 4 or a failure toast.
								if (MessageDialog.dialogDel.isShowing()) {
									MessageDialog.dialogDel.dismiss();
								}
							}
						});
			}
		});

		layAllselect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// From unchecked, select every loaded row and rebuild deleteMsgs from scratch so
				// it matches msgDatas.
				if ((Integer) ivAllselect.getTag() == R.drawable.checkbox_nor) {
					deleteMsgs.clear();
					ivAllselect.setImageResource(R.drawable.checkbox_checked);
					ivAllselect.setTag(R.drawable.checkbox_checked);
					for (int i = 0; i < msgDatas.size(); i++) {
						msgDatas.get(i).setSelect(true);
						deleteMsgs.put(msgDatas.get(i).getId(), msgDatas.get(i)
								.getChildId());
					}
					catergorAdapter.notifyDataSetChanged();
				} else {
					// From checked, clear every row's selection and the map.
					if ((Integer) ivAllselect.getTag() == R.drawable.checkbox_checked) {
						ivAllselect.setImageResource(R.drawable.checkbox_nor);
						ivAllselect.setTag(R.drawable.checkbox_nor);
						for (int i = 0; i < msgDatas.size(); i++) {
							msgDatas.get(i).setSelect(false);
						}
						deleteMsgs.clear();
						catergorAdapter.notifyDataSetChanged();
					}
				}
			}

		});
	}

	/**
	 * Posts one page request. Example: load-more from page 0 sends startpage 1 and count 10. The
	 * select-all icon is reset because initData adds new rows unselected.
	 */
	private void getHttpRequest(String pagestart, String pagecount) {
		flag = true;
		ivAllselect.setImageResource(R.drawable.checkbox_nor);
		ivAllselect.setTag(R.drawable.checkbox_nor);
		RequestParams params = new RequestParams();
		params.add("sid", baseApplication.getSessionId());

		params.add("startpage", pagestart);
		params.add("count", pagecount);
		HttpClientUtil.asyncPost("http://www.kindergarten-app.example:8091/rest/notification/get/maa2",
				params, new GenericResponseHandler(getActivity(),
						new LoadDatahandler() {
							@Override
							public void onSuccess(
									PssGenericResponse pssGenericResponse) {
								// The raw data content travels in msg.obj and is parsed on the
								// handler by initData.
								Message msg = new Message();
								msg.arg1 = 1;
								msg.obj = pssGenericResponse.getDataContent();
								mHandler.sendMessage(msg);
								// Clearing flag in both callbacks re-enables refresh and
								// load-more.
								flag = false;
							}

							@Override
							public void onFailure(String errorCode,
									String errorMessage) {
								Message msg = new Message();
								msg.arg1 = 2;
								mHandler.sendMessage(msg);
								flag = false;
							}

						}, true));
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		refreshListViewInBackground();
	}

	@UiThread
	void refreshListViewInBackground() {
		// A pull that arrives while a request is running is ignored.
		if (flag) {
			return;
		}
		currentPage = 0;
		getHttpRequest(currentPage + "", COUNT + "");
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		loadMoreInBackground();
	}

	@UiThread
	void loadMoreInBackground() {
		if (flag) {
			return;
		}
		// The page advances before the request; if the request fails, mHandler case 2 moves it
		// back.
		currentPage = currentPage + 1;
		getHttpRequest(currentPage + "", COUNT + "");
	}

	/**
	 * Stops both the refresh and load-more indicators, whichever was active.
	 */
	private void onLoad() {
		msg_listview.stopRefresh();
		msg_listview.stopLoadMore();
		msg_listview.setRefreshTime(StringUtils.getText(getActivity(), R.string.refresh));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The detail screen returns the index it was given. Bounds are checked because the list
		// may have been reloaded meanwhile: position 5 with 4 rows is ignored.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			int position = data.getIntExtra("position", -1);
			if (position < 0 || msgDatas == null || msgDatas.size() == 0
					|| msgDatas.size() - 1 < position) {
				return;
			}
			// Send sign 2 is the value initData gives anything not UNSEND or SENDING; getView
			// shows msgitem_title1 for it.
			msgDatas.get(position).setSendSign("2");
			catergorAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Linear search of the application's child list; returns the first match's name, or the
	 * default when none matches.
	 */
	private String childNameById(String childId) {
		String childName = "未知名";
		for (int i = 0; i < baseApplication.getChildList().size(); i++) {
			if (childId.equals(baseApplication.getChildList().get(i).getId())) {
				childName = baseApplication.getChildList().get(i).getName();
				break;
			}
		}
		return childName;
	}

	/**
	 * Adapter
	 *
	 */
	private class CatergorAdapter extends BaseAdapter {
		/**
		 * The same object as msgDatas, so the fragment's changes appear after
		 * notifyDataSetChanged.
		 */
		List<NotificationEntity> appdatas;

		public CatergorAdapter(List<NotificationEntity> appdatas) {
			this.appdatas = appdatas;
		}

		@Override
		public int getCount() {
			return appdatas.size();
		}

		@Override
		public Object getItem(int arg0) {
			return 0;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Children are looked up only for a newly inflated view; a recycled view reuses the
			// holder stored as its tag.
			ViewHolder vh = new ViewHolder();
			layoutInflater = LayoutInflater.from(getActivity());
			if (null == convertView) {
				convertView = layoutInflater.inflate(
						R.layout.activity_msg_item_new, null);
				vh.tvState = (TextView) convertView.findViewById(R.id.tvState);
				vh.title = (TextView) convertView
						.findViewById(R.id.msgitem_title);
				vh.content = (TextView) convertView
						.findViewById(R.id.msgitem_content);
				vh.time = (TextView) convertView.findViewById(R.id.msgitem_time);
				vh.imgTitle = (ImageView) convertView.findViewById(R.id.imgTitle);
				vh.tvSender = (TextView) convertView.findViewById(R.id.tvSender);
				vh.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
				vh.msgitem_title1 = (ImageView) convertView
						.findViewById(R.id.msgitem_title1);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}


			// The checkbox appears only in delete mode and reflects the row's selection.
			if (appdatas.get(position).isDel()) {
				vh.ivDelete.setVisibility(View.VISIBLE);
				if (appdatas.get(position).isSelect()) {
					vh.ivDelete.setImageResource(R.drawable.checkbox_checked);
				} else {
					vh.ivDelete.setImageResource(R.drawable.checkbox_nor);
				}
			} else {
				vh.ivDelete.setVisibility(View.GONE);
			}
			String imType = appdatas.get(position).getImType();

			// imType picks the row icon. fy and xycf share one icon, and any other type gets the
			// default.
			if (imType.equals("tz")) {
				vh.imgTitle.setImageResource(R.drawable.a00infor_3);
			} else if (imType.equals("kq")) {
				vh.imgTitle.setImageResource(R.drawable.a00infor_5);
			} else if (imType.equals("fy")) {
				vh.imgTitle.setImageResource(R.drawable.a00infor_4);
			} else if (imType.equals("zy")) {
				vh.imgTitle.setImageResource(R.drawable.jiatingzuoyeye);
			} else if (imType.equals("xycf")) {
				vh.imgTitle.setImageResource(R.drawable.a00infor_4);
			} else {
				vh.imgTitle.setImageResource(R.drawable.xiaoyuantongzhizhi);
			}

			// 状态
			if (appdatas.get(position).getSendSign().equals("2")) {
				vh.msgitem_title1.setVisibility(View.VISIBLE);
			} else {
				vh.msgitem_title1.setVisibility(View.GONE);
			}

			// The time line below formats the epoch milliseconds that initData stored from
			// SENTTIME.
			vh.title.setText(appdatas.get(position).getTitle());
			// 发件人
			vh.tvSender.setText("-" + appdatas.get(position).getSender());
			// 内容
			vh.content.setText(appdatas.get(position).getContent());
			// 时间
			vh.time.setText(DateFormatUtil
					.formatDate(new Date(appdatas.get(position)
							.getNotificationDate()),
							CommonEnumConstants.DateFormatEnum.CHINA_TIME));
			return convertView;
		}

		public class ViewHolder {
			TextView tvState;
			TextView title;
			TextView tvSender;
			TextView content;
			TextView time;
			ImageView imgTitle;
			ImageView ivDelete;
			ImageView msgitem_title1;
		}
	}

	/**
	 * Reads the payload as a JSON array string and returns null for a null payload, which mHandler
	 * skips. Each row's del flag follows btnOk's current mode, so rows loaded during delete mode
	 * already show checkboxes.
	 */
	private List<NotificationEntity> initData(Object obj) {
		if (obj == null) {
			return null;
		}
		JSONArray array = JSONArray.parseArray(obj.toString());
		List<NotificationEntity> listNotification = new ArrayList<NotificationEntity>();

		for (int i = 0; i < array.size(); i++) {
			JSONObject jsonObject = array.getJSONObject(i);
			NotificationEntity notification = new NotificationEntity();
			notification.setId(jsonObject.getString("ID")); // 信息ID
			notification.setContent(jsonObject.getString("CONTENT"));// 内容
			notification.setChildId(jsonObject.getString("CHILD_ID")); // 接受人孩子
			notification.setReceiver(jsonObject.getString("RECEIVER")); // 接受人ID
			notification.setSender(jsonObject.getString("SENDER"));// 发送人姓名
			notification.setImType(jsonObject.getString("IMTYPE"));// 通知类型
			notification.setReceivername(jsonObject.getString("RECEIVERNAME"));// 接受人孩子姓名
			notification.setChildName(childNameById(jsonObject.getString("CHILD_ID")));
			notification.setMainId(jsonObject.getString("MAIN_ID"));
			if (btnOk.getText().toString().equals(CANCEL)) {
				notification.setDel(true);
			} else if (btnOk.getText().toString()
					.equals(getResources().getString(R.string.delete))) {
				notification.setDel(false);
			} else {
				CommonTools.showShortToast(getActivity(),
						StringUtils.getText(getActivity(),
								R.string.sorrypleaseexitthepage));
			}
			notification.setSelect(false);
			// SENDSIGN maps UNSEND to 0, SENDING to 1 and any other value to 2.
			if (jsonObject.getString("SENDSIGN").equals("UNSEND")) {
				notification.setSendSign("0");
			} else if (jsonObject.getString("SENDSIGN").equals("SENDING")) {
				notification.setSendSign("1");
			} else {
				notification.setSendSign("2");
			}

			notification.setNotificationDate(jsonObject.getDate("SENTTIME").getTime());
			// 通知的标题
			notification.setTitle(jsonObject.getString("SUBJECT"));
			JSONArray resJsonArray = null;
			// Each res entry is parsed as FragmentOneEntity and turned back into a map; only
			// non-empty file values are kept.
			if (jsonObject.containsKey("res")) {
				ArrayList<String> resString = new ArrayList<String>();
				resJsonArray = jsonObject.getJSONArray("res");
				String arrayString = resJsonArray.toString();
				List<FragmentOneEntity> fragmentOneEntities = JSONArray
						.parseArray(arrayString, FragmentOneEntity.class);

				for (Iterator iterator = fragmentOneEntities.iterator(); iterator
						.hasNext();) {
					FragmentOneEntity entity = (FragmentOneEntity) iterator
							.next();
					Map map = JSON.parseObject(JSON.toJSONString(entity),
							Map.class);

					if (map != null && map.containsKey("file")) {
						String fileString = (String) map.get("file");
						if (!StringUtils.isEmpty(fileString)) {
							resString.add(fileString);
						}
					}
				}
				notification.setRes(resString);
			}
			listNotification.add(notification);
		}
		return listNotification;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 selects the action: 1 page loaded, 2 page failed, 3 remove the row whose index
			// is in msg.obj, 4 batch delete succeeded.
			switch (msg.arg1) {
				case 1:
					// Page 0 replaces the list and other pages append. Example: a refresh's 10
					// rows replace everything, then a load-more adds up to 10 more.
					if (currentPage == 0) {
						msgDatas.clear();
						deleteMsgs.clear();
					}
					List<NotificationEntity> loaded = initData(msg.obj);
					if (loaded != null) {
						msgDatas.addAll(loaded);
					}
					catergorAdapter.notifyDataSetChanged();
					onLoad();
					break;
				case 2:
					// Undoing the load-more increment makes the next load-more ask for the same
					// page again; page 0 stays 0.
					if (currentPage > 0) {
						currentPage = currentPage - 1;
					}
					onLoad();
					break;
				case 3:
					int position = (Integer) msg.obj;
					msgDatas.remove(position);
					catergorAdapter.notifyDataSetChanged();
					CommonTools
							.showShortToast(getActivity(), StringUtils.getText(getActivity(), R.string.deletesuccess));
					break;
				case 4:
					// The count is taken before deleteMsgs is cleared so the toast can report it;
					// 3 selected rows give a message with 3.
					int deleteCount = deleteMsgs.size();
					List<NotificationEntity> delete = new ArrayList<NotificationEntity>();
					// Matching rows are collected during the loop and removed together afterwards,
					// so indices don't shift mid-loop. Every row also leaves delete mode.
					for (int i = 0; i < msgDatas.size(); i++) {
						if (deleteMsgs.containsKey(msgDatas.get(i).getId())) {
							delete.add(msgDatas.get(i));
						}
						msgDatas.get(i).setDel(false);
					}
					msgDatas.removeAll(delete);
					catergorAdapter.notifyDataSetChanged();
					deleteMsgs.clear();
					btnOk.setText(getResources()
							.getString(R.string.delete));
					layChoice.setVisibility(View.GONE);
					CommonTools.showShortToast(getActivity(), StringUtils.getText(getActivity(), R.string.successdelete) + deleteCount + StringUtils.getText(getActivity(), R.string.bardata));

					break;
				default:
					break;

			}
		}
	};

	/**
	 * Sends the two arrays as JSON strings, or empty strings for null. Success posts case 4 to
	 * mHandler; failure only toasts, leaving the selection and delete mode as they were.
	 */
	public void getHttpRquestForDelete(JSONArray childIds, JSONArray mainIds) {
		RequestParams params = new RequestParams();
		params.add("s_id", baseApplication.getSessionId());
		params.add("child_ids", childIds == null ? "" : childIds.toString());
		params.add("detail_ids", mainIds == null ? "" : mainIds.toString());
		HttpClientUtil.asyncPost(
				"http://www.kindergarten-app.example:8091/rest/notification/delete/bymainids", params,
				new GenericResponseHandler(getActivity(), new LoadDatahandler() {
					@Override
					public void onSuccess(
							PssGenericResponse pssGenericResponse) {
						Message msg = new Message();
						msg.arg1 = 4;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(String errorCode, String errorMessage) {
						CommonTools.showShortToast(getActivity(), StringUtils.getText(getActivity(), R.string.deletefailed));
					}

				}, true));
	}
}
