/*
 * Lets the user pick a leave start and end time, shows the span between them, and submits a leave
 * request with a written cause. Touching either time field opens a date-and-time dialog. Its OK
 * button writes the date, two spaces and the hour and minute into that field. timesum parses both
 * fields to fill the duration field. confirm checks the inputs, calls timesum again so the
 * duration matches the chosen times, then posts the request asynchronously and reports the result
 * in a toast.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.loopj.android.http.RequestParams;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AskForOffActivity extends BaseActivity implements android.view.View.OnTouchListener {
	
    /**
     * These four fields are read by both the touch handler and the button methods, so onCreate
     * must bind them before any touch or click can arrive.
     */
    private EditText stime=null;
    private EditText etime=null;
    private EditText alltime=null;
    private EditText dtl=null;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView; calling it
		// afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_askforoff);
		
		stime=(EditText) findViewById(R.id.s_time);
		etime=(EditText) findViewById(R.id.e_time);
		alltime=(EditText)findViewById(R.id.all_time);
		dtl=(EditText)findViewById(R.id.dtl);
		
		
		// Only the two time fields get this handler, so the cause field still takes typed text and
		// opens the keyboard as usual.
		stime.setOnTouchListener(this);
		etime.setOnTouchListener(this);

		// Both hooks are empty here because the views are already bound just above.
		findViewById();
		initView();
	}  
	
	  @Override
	public boolean onTouch(View view, MotionEvent event) {


	        // Only ACTION_DOWN opens a dialog, so one press opens one dialog. The method returns
	        // true for every event, so the MOVE and UP events of that press are consumed as well.
	        if (event.getAction() == MotionEvent.ACTION_DOWN){
	            Builder builder = new Builder(this);
	            final View vDialog = View.inflate(this, R.layout.date_time_dialog, null);
	            final DatePicker datePicker = (DatePicker) vDialog.findViewById(R.id.date_picker);//日期
	            final TimePicker timePicker = (TimePicker) vDialog.findViewById(R.id.time_picker);//时间

	            builder.setView(vDialog);
	            // Both pickers start at the current local date and time. DatePicker months are
	            // 0-based like Calendar, which is why the OK handlers add 1 to the month.
	            final Calendar calendar = Calendar.getInstance();
	            calendar.setTimeInMillis(System.currentTimeMillis());
	            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
	            timePicker.setIs24HourView(true);
	            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
	            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
	            if (view.getId()==R.id.s_time){
	            	
	            	// keep the soft keyboard hidden while still placing the cursor
	            	int inType =stime.getInputType();
	        		stime.setInputType(InputType.TYPE_NULL);
	        		stime.onTouchEvent(event);
	        		stime.setInputType(inType);
	        		// Moves the cursor to the end of whatever text the field already holds.
	        		stime.setSelection(stime.getText().length());
	        		
	                builder.setTitle("选取起始时间");
	                // Builds a zero-padded date, two spaces, then the hour and minute as plain
	                // ints, so 9:05 is written as "9:5". timesum and confirm later parse this text
	                // with "yyyy-MM-dd HH:mm".
	                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                        StringBuffer sb = new StringBuffer();
	                        sb.append(String.format("%d-%02d-%02d",
	                                datePicker.getYear(),
	                                datePicker.getMonth() + 1,
	                                datePicker.getDayOfMonth()))
	                                .append("  ").append(timePicker.getCurrentHour())
	                                .append(":").append(timePicker.getCurrentMinute());

	                        stime.setText(sb);
	                        // Moves focus to the end field once a start time is picked.
	                        etime.requestFocus();
	                        
	                        
	                        dialog.cancel();
	                    }
	                });
	            }else if (view.getId()==R.id.e_time){
	            	
	            	int inType =etime.getInputType();
	        		etime.setInputType(InputType.TYPE_NULL);
	        		etime.onTouchEvent(event);
	        		etime.setInputType(inType);
	        		etime.setSelection(etime.getText().length());
	        		
	                builder.setTitle("选取结束时间");
	                
	                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int which) {
	                        StringBuffer sb = new StringBuffer();
	                        sb.append(String.format("%d-%02d-%02d",
	                                datePicker.getYear(),
	                                datePicker.getMonth() + 1,
	                                datePicker.getDayOfMonth()))
	                                .append("  ").append(timePicker.getCurrentHour())
	                                .append(":").append(timePicker.getCurrentMinute());

	                        etime.setText(sb);
	                        dialog.cancel();
	                    }
	                });
	            
	            }
	            Dialog dialog = builder.create();
	            dialog.show();
	        }
	        // Returning true keeps the EditText's own touch handling from running. The only
	        // default handling it gets is the call made while its input type is TYPE_NULL.
	        return true;
	}
	
	
	/**
	 * Computes the span from the millisecond difference of the two parsed times by integer
	 * division. For example, 93,780,000 ms gives day 1 (86,400,000 per day), hour 26−24 = 2 and
	 * min 1563−1440−120 = 3, shown as "1天2小时3分". A parse failure propagates as ParseException.
	 */
	public void timesum(View view) throws ParseException{
		if (etime.getText().toString().length()!=0&&stime.getText().toString().length()!=0){
			  SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm");  
		        long time=(format.parse(etime.getText().toString()).getTime()-format.parse(stime.getText().toString()).getTime());
		        long day=time/(24*60*60*1000);
		        long hour=(time/(60*60*1000)-day*24);
		        long min=((time/(60*1000))-day*24*60-hour*60);
		        // The check comes after the division. When the span is zero or negative, only a
		        // toast is shown and the duration field keeps its old text.
		        if(time <=0){
		        	CommonTools.showShortToast(AskForOffActivity.this,"请确认结束时间大于开始时间");
		        }else {
		        alltime.setText(day+"天"+hour+"小时"+min+"分");
		        }
		}else{
			CommonTools.showShortToast(AskForOffActivity.this,"请先选择开始与结束时间");
		}
	}
	/**
	 * Validates the fields, refreshes the duration and posts the leave request. The duration field
	 * is not required, because timesum rewrites it before it is read.
	 */
	public void confirm(View view) throws ParseException{
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm");  
		String a, b, c, d;
		a=stime.getText().toString().trim();
		b=etime.getText().toString().trim();
		c=alltime.getText().toString().trim();
		d=dtl.getText().toString().trim();
		if (a.length()==0|| b.length()==0 ||d.length()==0){
			CommonTools.showShortToast(AskForOffActivity.this,"请选择开始与结束时间，并填写请假事由");
		} else if ((format.parse(b).getTime()<=format.parse(a).getTime())){
			CommonTools.showShortToast(AskForOffActivity.this,"请确认结束时间大于开始时间");		
		}
		else {
			// timesum must run before the duration is read again. Otherwise a value computed for
			// earlier times, or an empty field, would be sent as daynum.
			timesum(view);
			c=alltime.getText().toString().trim();
			// Reformats both times for the request, so the seconds are always sent as ":00".
			SimpleDateFormat format2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			RequestParams params = new RequestParams();
			params.add("bgdate", format2.format(format.parse(a)));
			params.add("enddate", format2.format(format.parse(b)));
			params.add("s_id", baseApplication.getSessionId());
			params.add("child_id", BaseApplication.currentChild.getId());
			params.add("cause", d);
			params.add("daynum", c);
			// The field values stay as they are after either outcome; both callbacks only show a
			// toast.
			HttpClientUtil.asyncPost(UrlConstants.ATTENDANCE_LEAVE, params, new GenericResponseHandler(this, new LoadDatahandler() {
				@Override
				public void onSuccess(PssGenericResponse response) {
					CommonTools.showShortToast(AskForOffActivity.this,"提交成功");
				}

				@Override
				public void onFailure(String errorCode, String errorMsg) {
					CommonTools.showShortToast(AskForOffActivity.this,errorMsg);
				}
			}));
		}
	}

	public void onBackBtn(View v){
		AppManager.getInstance().killActivity(this);
	}
	/**
	 * Left empty; onCreate binds the views directly.
	 */
	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {

	}



}
