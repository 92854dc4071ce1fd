/*
 * Renders one row per day from a fastjson array of attendance records, showing the day of month
 * and the card-swipe times. The mode string set through setAttmode picks the layout: "1" fills
 * four time cells, and any other value (default "0") fills two and hides the other two. Each time
 * is cut out of its timestamp string at fixed character offsets. A missing, null or too-short
 * value falls back to a red "未刷卡" placeholder, while real times are shown in black. setDatas
 * copies the given entries into the adapter's own array instead of keeping the caller's array.
 */
package com.valritia.productions.gardenworld.maa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maalib.R;

public class AttendanceMonAdapter extends BaseAdapter {

	private Context context;
	JSONArray datas = null;
	/**
	 * Must stay non-null, because getView calls attmode.equals("1"). Only the exact string "1"
	 * selects the four-cell layout.
	 */
	private String attmode = "0";

	public AttendanceMonAdapter(Context context) {
		this.context = context;
		this.attmode = "0"; // 默认走读出勤方式
		datas = new JSONArray();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;

		// The row is inflated and its views are looked up only once, then cached as the view's
		// tag. A recycled row skips straight to the else branch and reuses the cached holder.
		if (convertView == null) {
			holder = new Holder();

			convertView = LayoutInflater.from(context).inflate(R.layout.activity_list_attendancemon_item, null);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.tv01 = (TextView) convertView.findViewById(R.id.tv01);
			holder.tv02 = (TextView) convertView.findViewById(R.id.tv02);
			holder.tv03 = (TextView) convertView.findViewById(R.id.tv03);
			holder.tv04 = (TextView) convertView.findViewById(R.id.tv04);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Reads the record at the same index that getCount counts over, so the array must not
		// shrink between the two calls.
		JSONObject jsono = datas.getJSONObject(position);
		String date = "--";

		if (jsono.containsKey("recDate") && jsono.get("recDate") != null) {
			try {
				// For a value shaped like yyyy-MM-dd HH:mm:ss, characters 8 to 9 are the dd part.
				// A shorter string throws inside substring, and the empty catch leaves "--" in
				// place.
				date = jsono.get("recDate").toString().substring(8, 10);
			} catch (Exception e) {

			}
		}
		// The "日" suffix is added even when the date fell back to "--".
		holder.tvDate.setText(date + "日");

		// Both branches set text, colour and visibility for every cell they show, so a recycled
		// row does not keep values from the record it showed before.
		if (this.attmode.equals("1")) { // 寄宿走读

			String arriveTime = "未刷卡";
			String leaveTime = "未刷卡";
			String afternoonArriveTime = "未刷卡";
			String afternoonLeaveTime = "未刷卡";

			if (jsono.containsKey("arrivedTime") && jsono.get("arrivedTime") != null) {
				try {
					// Characters 11 to 15 of a yyyy-MM-dd HH:mm:ss value are HH:mm. A missing,
					// null or short value leaves the "未刷卡" placeholder, and the colour check below
					// depends on that placeholder.
					arriveTime = jsono.get("arrivedTime").toString().substring(11, 16);
				} catch (Exception e) {

				}
			}
			if (jsono.containsKey("leaveTime") && jsono.get("leaveTime") != null) {
				try {
					leaveTime = jsono.get("leaveTime").toString().substring(11, 16);
				} catch (Exception e) {

				}
			}
			if (jsono.containsKey("afternoonarrivetime") && jsono.get("afternoonarrivetime") != null) {
				try {
					afternoonArriveTime = jsono.get("afternoonarrivetime").toString().substring(11, 16);
				} catch (Exception e) {

				}
			}
			if (jsono.containsKey("afternoonlevetime") && jsono.get("afternoonlevetime") != null) {
				try {
					afternoonLeaveTime = jsono.get("afternoonlevetime").toString().substring(11, 16);
				} catch (Exception e) {

				}
			}

			// Colour is chosen by comparing against the placeholder text. Red marks a missing
			// swipe and black marks a recorded one.
			if (arriveTime.equals("未刷卡")) {
				holder.tv01.setTextColor(context.getResources().getColor(R.color.red));
			} else {
				holder.tv01.setTextColor(context.getResources().getColor(R.color.black));
			}
			if (leaveTime.equals("未刷卡")) {
				holder.tv02.setTextColor(context.getResources().getColor(R.color.red));
			} else {
				holder.tv02.setTextColor(context.getResources().getColor(R.color.black));
			}
			if (afternoonArriveTime.equals("未刷卡")) {
				holder.tv03.setTextColor(context.getResources().getColor(R.color.red));
			} else {
				holder.tv03.setTextColor(context.getResources().getColor(R.color.black));
			}
			if (afternoonLeaveTime.equals("未刷卡")) {
				holder.tv04.setTextColor(context.getResources().getColor(R.color.red));
			} else {
				holder.tv04.setTextColor(context.getResources().getColor(R.color.black));
			}

			holder.tv01.setText("早起到校\n" + arriveTime);
			holder.tv02.setText("中午放学\n" + leaveTime);

			// These must be made visible again explicitly, because a row recycled from two-cell
			// mode arrives with both cells set to GONE.
			holder.tv03.setVisibility(View.VISIBLE);
			holder.tv04.setVisibility(View.VISIBLE);
			holder.tv03.setText("下午到校\n" + afternoonArriveTime);
			holder.tv04.setText("下午放学\n" + afternoonLeaveTime);

		} else { // 走读

			String arriveTime = "未刷卡";
			String leaveTime = "未刷卡";
			if (jsono.containsKey("arrivedTime") && jsono.get("arrivedTime") != null) {
				try {
					arriveTime = jsono.get("arrivedTime").toString().substring(11, 16);
				} catch (Exception e) {

				}
			}
			if (jsono.containsKey("leaveTime") && jsono.get("leaveTime") != null) {
				try {
					leaveTime = jsono.get("leaveTime").toString().substring(11, 16);
				} catch (Exception e) {

				}
			}

			if (arriveTime.equals("未刷卡")) {
				holder.tv01.setTextColor(context.getResources().getColor(R.color.red));
			} else {
				holder.tv01.setTextColor(context.getResources().getColor(R.color.black));
			}
			if (leaveTime.equals("未刷卡")) {
				holder.tv02.setTextColor(context.getResources().getColor(R.color.red));
			} else {
				holder.tv02.setTextColor(context.getResources().getColor(R.color.black));
			}

			holder.tv01.setText("早起到校\n" + arriveTime);
			// In two-cell mode the second cell shows leaveTime under the afternoon-dismissal
			// label, not the noon label used in four-cell mode.
			holder.tv02.setText("下午放学\n" + leaveTime);

			// Hidden cells keep their old text and colour, which is harmless only while they stay
			// GONE.
			holder.tv03.setVisibility(View.GONE);
			holder.tv04.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Returns the live internal array, so any change made through it shows up in getView directly.
	 */
	public JSONArray getDatas() {
		return datas;
	}

	/**
	 * Clears the array, then copies each element into it. Passing null simply empties the list.
	 * The method does not call notifyDataSetChanged itself.
	 */
	public void setDatas(JSONArray datas) {
		this.datas.clear();
		if (datas != null) {
			for (int i = 0; i < datas.size(); i++) {
				this.datas.add(datas.get(i));
			}
		}
	}

	public String getAttmode() {
		return attmode;
	}

	public void setAttmode(String attmode) {
		this.attmode = attmode;
	}

	class ViewHolder {
		ImageView ivFood;
		TextView tvFood;
		LinearLayout test;
	}

	/**
	 * Caches the date cell and the four time cells of one row layout.
	 */
	class Holder {
		TextView tvDate;
		TextView tv01;
		TextView tv02;
		TextView tv03;
		TextView tv04;
	}
}
