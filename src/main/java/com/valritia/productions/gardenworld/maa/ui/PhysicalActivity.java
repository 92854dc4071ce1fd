/*
 * Shows a child's health examination record as a five-group expandable list. Loading starts in
 * findViewById, which checks the network, requests the record over HTTP and turns every outcome
 * into a Message. The Message's arg1 code (-1, 1, 2 or 3) tells mHandler to show an error image or
 * fill the list. For code 3 the handler builds one labelled string list per examination group from
 * the JSON and hands them to ExpandableAdapter, which draws group headers with counts and one text
 * row per entry. Tapping the error image starts the load again only when it shows the refresh
 * image.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.ArrayList;

/**
 * 健康档案模块
 */
public class PhysicalActivity extends BaseActivity {

	/**
	 * Hidden by every error code and shown again only when record data arrives (code 3).
	 */
	private ExpandableListView expandableListView;

	private LayoutInflater layoutInflater;

	private BaseApplication baseApplication;

	private TextView tvTitle;

	/**
	 * Created in initView before findViewById starts a load, so mHandler's case 3 always finds it
	 * set.
	 */
	private ExpandableAdapter eAdapter = null;

	private ImageView ivError;

	private LinearLayout layError;

	/**
	 * A Handler built without a Looper binds to the thread that constructs the activity, the main
	 * thread. The load callbacks post here so that all view changes happen on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Codes come from findViewById and its callbacks. Codes -1, 1 and 2 hide the list and
			// pick an error image, and 3 fills the list. Any other value is ignored.
			switch (msg.arg1) {
			// -1 is a failed request with any error code other than E-6505. The refresh image is
			// what onError checks to allow a retry.
			case -1:
				expandableListView.setVisibility(View.GONE);
				layError.setVisibility(View.VISIBLE);
				ivError.setBackgroundResource(R.drawable.refresh);
				break;
			// 1 means there is no record: the data was null or empty, or the error code was
			// E-6505.
			case 1:
				expandableListView.setVisibility(View.GONE);
				layError.setVisibility(View.VISIBLE);
				ivError.setBackgroundResource(R.drawable.nofind);
				break;
			// 2 means no network was found, so no request was sent.
			case 2:
				layError.setVisibility(View.VISIBLE);
				expandableListView.setVisibility(View.GONE);
				ivError.setBackgroundResource(R.drawable.nowlan);
				break;
			// 3 means a record arrived, and msg.obj holds its JSONObject.
			case 3:
				layError.setVisibility(View.GONE);
				expandableListView.setVisibility(View.VISIBLE);

				JSONObject obj = (JSONObject) msg.obj;

				// Each group is built in its own try block, so a failure in one group does not
				// stop the others from updating.
				ArrayList<String> datasTg = null;
				ArrayList<String> datasKq = null;
				ArrayList<String> datasSl = null;
				ArrayList<String> datasTl = null;
				ArrayList<String> datasXy = null;

				try {
					datasTg = new ArrayList<String>();
					// Each row is a localized label followed by the raw field value. fastjson's
					// getString returns null for an absent key, and string concatenation then
					// appends the text "null".
					datasTg.add(StringUtils.getText(PhysicalActivity.this, R.string.headcircumference)
							+ obj.getString("ctp_headcircle"));
					datasTg.add(StringUtils.getText(PhysicalActivity.this, R.string.bust) + obj.getString("ctp_chestcircle"));
					datasTg.add(StringUtils.getText(PhysicalActivity.this, R.string.height) + obj.getString("ctp_height"));
					datasTg.add(StringUtils.getText(PhysicalActivity.this, R.string.heightscore)
							+ obj.getString("ctp_heightscore"));
					datasTg.add(StringUtils.getText(PhysicalActivity.this, R.string.weight) + obj.getString("ctp_weight"));
					datasTg.add(StringUtils.getText(PhysicalActivity.this, R.string.weightscore)
							+ obj.getString("ctp_weightscore"));
					datasTg.add(StringUtils.getText(PhysicalActivity.this, R.string.heightweightscore)
							+ obj.getString("ctp_heightweightscore"));
					datasTg.add(StringUtils.getText(PhysicalActivity.this, R.string.obesityevaluation)
							+ obj.getString("ctp_fatscore"));
					datasTg.add(StringUtils.getText(PhysicalActivity.this, R.string.innutrition)
							+ obj.getString("ctp_malnutrition"));
					datasTg.add(StringUtils.getText(PhysicalActivity.this, R.string.rickets) + obj.getString("ctp_rickets"));
					eAdapter.setDatasTg(datasTg);
				} catch (Exception e) {
					// a malformed record leaves this group's previous data in place
				}
				try {
					datasKq = new ArrayList<String>();

					datasKq.add(StringUtils.getText(PhysicalActivity.this, R.string.teethnumber) + obj.getString("ctp_teeth"));
					datasKq.add(StringUtils.getText(PhysicalActivity.this, R.string.cariesprevention)
							+ obj.getString("ctp_preventiondentalcaries"));
					datasKq.add(StringUtils.getText(PhysicalActivity.this, R.string.cariesnumber)
							+ obj.getString("ctp_dentalcariesnumber"));
					datasKq.add(StringUtils.getText(PhysicalActivity.this, R.string.cariescorrection)
							+ obj.getString("ctp_correctivedentalcaries"));

					// Only the exact value "1" selects the yes label; "0" or any other value
					// selects the no label. A missing flag makes equals throw, so the catch skips
					// the whole group.
					if (obj.getString("ctp_isdentalcaries").equals("1")) {
						datasKq.add(StringUtils.getText(PhysicalActivity.this, R.string.dentalcariesyes));
					} else {
						datasKq.add(StringUtils.getText(PhysicalActivity.this, R.string.dentalcariesno));
					}
					eAdapter.setDatasKq(datasKq);

				} catch (Exception e) {
					// a malformed record leaves this group's previous data in place
				}
				try {
					datasSl = new ArrayList<String>();
					datasSl.add(StringUtils.getText(PhysicalActivity.this, R.string.visualleft) + obj.getString("ctp_visionleft"));
					datasSl.add(StringUtils.getText(PhysicalActivity.this, R.string.rightvision)
							+ obj.getString("ctp_visionright"));
					datasSl.add(StringUtils.getText(PhysicalActivity.this, R.string.abnormalvision)
							+ obj.getString("ctp_eyeunusual"));
					datasSl.add(StringUtils.getText(PhysicalActivity.this, R.string.visioncorrection)
							+ obj.getString("ctp_eyeredress"));

					// The four vision flags follow the same rule as the caries flag, so this group
					// always ends with 8 rows.
					if (obj.getString("ctp_ismyopia").equals("1")) {
						datasSl.add(StringUtils.getText(PhysicalActivity.this, R.string.whethermyopiayes));
					} else {
						datasSl.add(StringUtils.getText(PhysicalActivity.this, R.string.whethermyopiano));
					}
					if (obj.getString("ctp_redressmyopia").equals("1")) {
						datasSl.add(StringUtils.getText(PhysicalActivity.this, R.string.correctmyopiayes));
					} else {
						datasSl.add(StringUtils.getText(PhysicalActivity.this, R.string.correctmyopiano));
					}
					if (obj.getString("ctp_trachoma").equals("1")) {
						datasSl.add(StringUtils.getText(PhysicalActivity.this, R.string.trachomaisyes));
					} else {
						datasSl.add(StringUtils.getText(PhysicalActivity.this, R.string.trachomaisno));
					}
					if (obj.getString("ctp_redresstrachoma").equals("1")) {
						datasSl.add(StringUtils.getText(PhysicalActivity.this, R.string.correcttrachomayes));
					} else {
						datasSl.add(StringUtils.getText(PhysicalActivity.this, R.string.correcttrachomano));
					}
					eAdapter.setDatasSl(datasSl);
				} catch (Exception e) {
					// a malformed record leaves this group's previous data in place
				}
				try {
					datasTl = new ArrayList<String>();
					datasTl.add(StringUtils.getText(PhysicalActivity.this, R.string.leftearhearing) + obj.getString("ctp_lefthearing"));
					datasTl.add(StringUtils.getText(PhysicalActivity.this, R.string.rightearhearing)
							+ obj.getString("ctp_righthearing"));
					// This group has 4 rows: two hearing values, this yes/no flag and the score.
					if (obj.getString("ctp_redresshearing").equals("1")) {
						datasTl.add(StringUtils.getText(PhysicalActivity.this, R.string.correctivehearingyes));
					} else {
						datasTl.add(StringUtils.getText(PhysicalActivity.this, R.string.correctivehearingno));
					}
					datasTl.add(StringUtils.getText(PhysicalActivity.this, R.string.hearingevaluation) + obj.getString("ctp_hearscore"));
					eAdapter.setDatasTl(datasTl);
				} catch (Exception e) {
					// a malformed record leaves this group's previous data in place
				}
				try {
					datasXy = new ArrayList<String>();
					// The blood group has 7 rows.
					datasXy.add(StringUtils.getText(PhysicalActivity.this, R.string.lead) + obj.getString("ctp_lead"));
					datasXy.add(StringUtils.getText(PhysicalActivity.this, R.string.cd) + obj.getString("ctp_cadmium"));
					datasXy.add(StringUtils.getText(PhysicalActivity.this, R.string.liverfunction) + obj.getString("ctp_liver"));
					datasXy.add(StringUtils.getText(PhysicalActivity.this, R.string.traceelement)
							+ obj.getString("ctp_traceelements"));
					datasXy.add(StringUtils.getText(PhysicalActivity.this, R.string.hematochrome) + obj.getString("ctp_hemoglobin"));
					datasXy.add(StringUtils.getText(PhysicalActivity.this, R.string.hepatitissurfaceantibody)
							+ obj.getString("ctp_liverantibody"));
					datasXy.add(StringUtils.getText(PhysicalActivity.this, R.string.anemiadegree) + obj.getString("ctp_anemia"));
					eAdapter.setDatasXy(datasXy);

				} catch (Exception e) {
					// a malformed record leaves this group's previous data in place
				}

				// The list is refreshed once, after all five setters have run. The redraw also
				// recomputes the header counts shown by getGroupView.
				eAdapter.notifyDataSetChanged();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_physical);
		initView();
	}

	@Override
	protected void findViewById() {
		// The list and error panel are reset so that a retry starts from a blank screen. The list
		// stays hidden until code 3 shows it.
		layError.setVisibility(View.GONE);
		expandableListView.setVisibility(View.INVISIBLE);

		// With no network, code 2 is posted and no request is made.
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			Message msg = new Message();
			msg.arg1 = 2;
			mHandler.sendMessage(msg);
			return;
		}
		// The callbacks only translate the response into a handler code. All view work stays in
		// mHandler.
		LoadDatahandler loadDatahandler = new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse response) {
				// A null payload is reported as empty before the cast below can run on it.
				if (response.getConcreteDataObject() == null) {
					Message empty = new Message();
					empty.arg1 = 1;
					mHandler.sendMessage(empty);
					return;
				}
				JSONObject json = (JSONObject) response.getConcreteDataObject();
				if (json == null || json.size() == 0) {
					Message mg = new Message();
					mg.arg1 = 1;
					mHandler.sendMessage(mg);
				} else {
					Message mg = new Message();
					mg.arg1 = 3;
					mg.obj = json;
					mHandler.sendMessage(mg);
				}

			}

			@Override
			public void onFailure(String errorCode, String errorMessage) {
				Message mg = new Message();
				// E-6505 is shown as an empty record (the nofind image, which gives no retry).
				// Every other code is shown as a failure with the refresh image.
				if (errorCode.equals("E-6505")) {
					mg.arg1 = 1;
				} else {
					mg.arg1 = -1;
				}
				mHandler.sendMessage(mg);
			}
		};

		GenericResponseHandler responseHandler = new GenericResponseHandler(this, loadDatahandler, true);
		String url = "http://records.example:8091/rest/document/physicalrecord/{s_id}/{child_id}/{term_id}";

		// This needs a session id and a non-null BaseApplication.currentChild. The term segment is
		// always "20002".
		url = url.replace("{s_id}", baseApplication.getSessionId())
				.replace("{child_id}", BaseApplication.currentChild.getId()).replace("{term_id}", "20002");

		// The request is asynchronous, so this method returns at once and the result arrives
		// through loadDatahandler.
		HttpClientUtil.asyncGet(url, null, responseHandler);

	}

	@Override
	protected void initView() {
		layError = (LinearLayout) findViewById(R.id.layError);
		ivError = (ImageView) findViewById(R.id.ivError);

		expandableListView = (ExpandableListView) findViewById(R.id.evPhysical);
		// Passing null removes the default expand arrow; each header draws its own icon instead.
		expandableListView.setGroupIndicator(null);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.healthrecord));

		baseApplication = (BaseApplication) getApplication();

		eAdapter = new ExpandableAdapter();
		expandableListView.setAdapter(eAdapter);

		findViewById();
	}

	public void onBackBtn(View v) {
		AppManager.getInstance().killActivity(this);
	}

	/**
	 * Click handler for the error image. It reloads only when the image is the refresh image (code
	 * -1); for the other images it does nothing.
	 */
	public void onError(View v) {
		// Comparing ConstantState tells which drawable resource mHandler last set with
		// setBackgroundResource.
		if (ivError.getBackground().getCurrent().getConstantState() == this.getResources().getDrawable(R.drawable.refresh)
				.getConstantState()) {
			layError.setVisibility(View.INVISIBLE);

			findViewById();
		} else if (ivError.getBackground().getCurrent().getConstantState() == this.getResources().getDrawable(R.drawable.nowlan)
				.getConstantState()) {

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Group positions 0 to 4 use the same order in titiles, the getGroupView icons,
	 * getChildrenCount and getChildView. Adding a group means changing all of them and
	 * getGroupCount.
	 */
	public class ExpandableAdapter extends BaseExpandableListAdapter {

		private String[] titiles = { "体格检查", "口腔检查", "视力检查", "听力检查", "血液检查" };
		/**
		 * Each list stays null until its group is first parsed, and a null list counts as zero
		 * rows.
		 */
		private ArrayList<String> datasTg = null;
		private ArrayList<String> datasKq = null;
		private ArrayList<String> datasSl = null;
		private ArrayList<String> datasTl = null;
		private ArrayList<String> datasXy = null;

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			// Any groupPosition outside 0 to 4 falls through the switch and returns 0.
			int count = 0;

			switch (groupPosition) {
			case 0: {
				if (datasTg == null) {
					return 0;
				}
				count = datasTg.size();
				break;
			}
			case 1: {
				if (datasKq == null) {
					return 0;
				}
				count = datasKq.size();
				break;
			}
			case 2: {
				if (datasSl == null) {
					return 0;
				}
				count = datasSl.size();
				break;
			}
			case 3: {
				if (datasTl == null) {
					return 0;
				}
				count = datasTl.size();
				break;
			}
			case 4: {
				if (datasXy == null) {
					return 0;
				}
				count = datasXy.size();
				break;
			}
			}
			return count;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup arg4) {

			ViewHolder vh = new ViewHolder();
			layoutInflater = LayoutInflater.from(PhysicalActivity.this);
			if (view == null) {
				view = layoutInflater.inflate(R.layout.activity_list_item, null);
				vh.title = (TextView) view.findViewById(R.id.list_title);
				vh.content = (TextView) view.findViewById(R.id.list_content);
				vh.image = (ImageView) view.findViewById(R.id.list_image);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// For example, width 1080 gives 1080/10 + 25 = 133 px. The margin is set only when
				// a row is inflated, and recycled rows keep it.
				params.leftMargin = width / 10 + 25;
				vh.title.setLayoutParams(params);
				view.setTag(vh);
			} else {
				vh = (ViewHolder) view.getTag();
			}
			switch (groupPosition) {
			case 0: {
				vh.title.setText(datasTg.get(childPosition));
				break;
			}
			case 1: {
				vh.title.setText(datasKq.get(childPosition));
				break;
			}
			case 2: {
				vh.title.setText(datasSl.get(childPosition));
				break;
			}
			case 3: {
				vh.title.setText(datasTl.get(childPosition));
				break;
			}
			case 4: {
				vh.title.setText(datasXy.get(childPosition));
				break;
			}
			}
			// Every row shows only its title text; the content and image views are always hidden.
			vh.content.setVisibility(View.GONE);
			vh.image.setVisibility(View.GONE);
			return view;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return 5;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Every group and child id is 0, which matches hasStableIds returning false.
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			// A fresh header is inflated on every call and the passed convertView is ignored.
			convertView = LayoutInflater.from(PhysicalActivity.this).inflate(R.layout.expandable_title_healthy, null);
			TextView tvAreaname = (TextView) convertView.findViewById(R.id.tvAreaname);
			ImageView imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);

			switch (groupPosition) {
			case 0:
				imageView1.setImageResource(R.drawable.body_test);
				break;
			case 1:
				imageView1.setImageResource(R.drawable.tooth_test);
				break;
			case 2:
				imageView1.setImageResource(R.drawable.eyes_test);
				break;
			case 3:
				imageView1.setImageResource(R.drawable.hear_test);
				break;
			case 4:
				imageView1.setImageResource(R.drawable.blood_test);
				break;
			}
			// Before any load each header ends in "(0)". After a full record the oral group, for
			// example, ends in "(5)".
			tvAreaname.setText(titiles[groupPosition] + "(" + getChildrenCount(groupPosition) + ")");

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public ArrayList<String> getDatasTg() {
			return datasTg;
		}

		/**
		 * The setters only replace the reference and do not refresh the list. The caller must call
		 * notifyDataSetChanged, as mHandler does at the end of case 3.
		 */
		public void setDatasTg(ArrayList<String> datasTg) {
			this.datasTg = datasTg;
		}

		public ArrayList<String> getDatasKq() {
			return datasKq;
		}

		public void setDatasKq(ArrayList<String> datasKq) {
			this.datasKq = datasKq;
		}

		public ArrayList<String> getDatasSl() {
			return datasSl;
		}

		public void setDatasSl(ArrayList<String> datasSl) {
			this.datasSl = datasSl;
		}

		public ArrayList<String> getDatasTl() {
			return datasTl;
		}

		public void setDatasTl(ArrayList<String> datasTl) {
			this.datasTl = datasTl;
		}

		public ArrayList<String> getDatasXy() {
			return datasXy;
		}

		public void setDatasXy(ArrayList<String> datasXy) {
			this.datasXy = datasXy;
		}

	}

	/**
	 * Stored as the row view's tag so that recycled rows can reach their views without looking
	 * them up again.
	 */
	public static class ViewHolder {
		TextView title;
		TextView content;
		ImageView image;
	}

}
