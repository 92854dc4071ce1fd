/*
 * Shows the signed-in user's points screen: a header with nickname, a round avatar, daily and
 * total scores, and a list of point-earning tasks fetched from the server. onCreate inflates the
 * layout, then findViewById wires the views, listeners and adapter, then initView shows a progress
 * dialog and posts the task query. Network callbacks post Messages to mHandler. On arg1 1 it
 * rebuilds lisMap and attaches the adapter, and on arg1 2 (after a check-in) it relabels the
 * button and queries again. Tapping a row starts the activity named by that row's action, and
 * returning from it triggers a refresh.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntergralManagerTwoActivity extends BaseActivity {
    /**
     * Used only to tag the log line written when the task query fails.
     */
    private static final String TAG = "IntergralManagerActivity";
    private TextView tvTitle;
    private TextView nameText;
    private TextView dayScoreText;
    private TextView totalScoreText;
    private ImageView storeView;
    private Button qiandao;
    private ImageView dayView;
    private ImageView allView;
    private ImageView userHeadView;
    /**
     * Built in findViewById for the avatar, with the default head image for loading, empty and
     * failed states.
     */
    private DisplayImageOptions headOptions;
    private ListView listView;
    private ListAdapter listAdapter;
    /**
     * Caches a row's four child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    public static class ViewHolder {

        ImageView imgImageView;
        TextView nameTextView;
        TextView maxTextView;
        TextView curTextView;

    }
    /**
     * Reads rows from the outer lisMap, where each row is a string map keyed taskname, img,
     * action, totalintergral and curText, as mHandler builds it.
     */
    public class ListAdapter extends BaseAdapter {
        private Context context;
        private int resource = R.layout.list_intergral_item;
        private LayoutInflater layoutInflater;
        /**
         * One placeholder covers the loading, empty-URI and failure states; RGB_565 uses two bytes
         * per pixel instead of four, and power-of-two sampling shrinks large task icons.
         */
        private DisplayImageOptions imgOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.jf_wsxx)
                .showImageForEmptyUri(R.drawable.jf_wsxx).showImageOnFail(R.drawable.jf_wsxx).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        public ListAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            return lisMap.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the row's action string, which the click listener treats as a class name;
            // mHandler stores an empty string when the server sent none.
            return lisMap.get(position).get("action");
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            layoutInflater = LayoutInflater.from(context);
            // A fresh holder is made on every call, but for a recycled view it is replaced by the
            // one stored in the view's tag.
            ViewHolder viewHolder = new ViewHolder();
            if (convertView == null) {
                convertView = layoutInflater.inflate(resource, null);
                viewHolder.imgImageView = (ImageView) convertView.findViewById(R.id.img);
                viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.taskname);
                viewHolder.maxTextView = (TextView) convertView.findViewById(R.id.max_intergral);
                viewHolder.curTextView = (TextView) convertView.findViewById(R.id.cur_intergral);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Copied into a final local so the anonymous listener below can capture it.
            final ImageView imgImageView = viewHolder.imgImageView;
            // The URL is the DOWNLOAD_IMG prefix plus the row's img value, and the loaded bitmap
            // is also set directly on the captured view when loading completes.
            imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + lisMap.get(position).get("img"),
                    imgImageView, imgOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            try {
                                imgImageView.setImageBitmap(loadedImage);
                            } catch (Exception e) {
                                String string = e.getMessage();
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
            
            viewHolder.nameTextView.setText("" + lisMap.get(position).get("taskname"));
            
            // 每日签到
            if ("签到".equals(lisMap.get(position).get("taskname"))){
            	if ("今日已获取".equals(lisMap.get(position).get("curText"))){
            		 qiandao.setText("已签到");
            	}
            }
            // For example, totalintergral 5 shows as "+5" followed by the localized integral
            // string.
            viewHolder.maxTextView.setText("+" + lisMap.get(position).get("totalintergral") + StringUtils.getText(IntergralManagerTwoActivity.this,R.string.integral));
            // curText is either the earned-today text or a progress text such as "0/10积分", set in
            // mHandler.
            viewHolder.curTextView.setText(lisMap.get(position).get("curText"));
            return convertView;
        }

    }

    /**
     * Shared between mHandler, which clears and refills it, and ListAdapter, which reads it. Both
     * run on the main thread.
     */
    private List<Map<String, String>> lisMap = new ArrayList<Map<String, String>>();
    /**
     * Formats today's date as yyyy-MM-dd for the task query's date parameter.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intergral_task);
        // Must run before initView: the views and listAdapter that mHandler uses once the query
        // returns are created in findViewById.
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(StringUtils.getText(this, R.string.mypoints));
        storeView = (ImageView) findViewById(R.id.storelogo);
        userHeadView = (ImageView) findViewById(R.id.user_photo);
        dayView = (ImageView) findViewById(R.id.pic_rl);
        allView = (ImageView) findViewById(R.id.pic_jfd);
        qiandao=(Button)findViewById(R.id.qiandao);
        nameText = (TextView) findViewById(R.id.jf_name);
        dayScoreText = (TextView) findViewById(R.id.jf_dayscore);
        totalScoreText = (TextView) findViewById(R.id.jf_totalscore);
        nameText.setText(baseApplication.getUsernickname());
        listView = (ListView) findViewById(R.id.list_task);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows without an action are not clickable.
				if (StringUtils.isEmpty(listAdapter.getItem(position).toString())) {
					return;
				}
				Class<?> activityClass;
				try {
					// Loads the class through this activity's class loader without running its
					// static initializers. An unknown name ends the click quietly.
					activityClass = Class.forName(listAdapter.getItem(position).toString(), false, getClassLoader());
				} catch (ClassNotFoundException e) {
					return;
				}
				// Only concrete subclasses of Activity are started. Any other class named by the
				// server is ignored.
				if (!Activity.class.isAssignableFrom(activityClass)
						|| Modifier.isAbstract(activityClass.getModifiers())) {
					return;
				}
				Intent intent = new Intent(IntergralManagerTwoActivity.this, activityClass);
				// The started activity gets the URI "INTERGRAL" as its data, and request code 1 is
				// what onActivityResult checks for.
				intent.setData(Uri.parse("INTERGRAL"));
				startActivityForResult(intent, 1);
			}
		});
        
        // Icons are sized from the screen width kept by the base class: with width 1080, the day
        // and total icons get 60 px squares and the store logo 67 px (1080/16 truncated).
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(width / 18, width / 18);
        LinearLayout.LayoutParams p0 = new LinearLayout.LayoutParams(width / 16, width / 16);
        storeView.setLayoutParams(p0);
        dayView.setLayoutParams(p);
        allView.setLayoutParams(p);

        headOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.defult_head)
                .showImageForEmptyUri(R.drawable.defult_head).showImageOnFail(R.drawable.defult_head)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();
        // The avatar falls back to the default head on start, failure or cancel. A loaded bitmap
        // is cropped to a circle by ImageTool.transformCircle.
        imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + baseApplication.getUserImg(),
                userHeadView, headOptions, new ImageLoadingListener() {
                			@Override
							public void onLoadingStarted(String imageUri, View view) {
								userHeadView.setImageResource(R.drawable.defult_head);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								userHeadView.setImageResource(R.drawable.defult_head);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    try {
                                        userHeadView.setImageBitmap(ImageTool.transformCircle(loadedImage));
                                    } catch (Exception e) {
                                        String string = e.getMessage();
                                    }
								
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								userHeadView.setImageResource(R.drawable.defult_head);
							}
                        });
        // Created here but attached to listView only after the first successful query, in
        // mHandler.
        listAdapter = new ListAdapter(this);
        qiandao.setOnClickListener(new View.OnClickListener() {   
            @Override  
            public void onClick(View v) {  
            	// Posts the check-in request. The button's label changes only after the server
            	// reports success.
            	getHttpResponse();//每日签到
            }  
        });  
          
    }

    @Override
    protected void initView() {
        initGetIntergrals();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored: any return from an activity launched with request code 1
        // reloads the task list and scores.
        if (requestCode == 1) {
            refshDatas();
        }
    }

    public void onBackBtn(View view) {
        // Closes this screen through AppManager rather than by calling finish directly.
        AppManager.getInstance().killActivity(this);
    }

    public void onInStore(View v) {
       
    }

    private void initGetIntergrals() {
        // The progress dialog is shown only for the first load. Refreshes call getIntergrals
        // alone, though a success or failure still dismisses the dialog.
        showProgressDialog();
        getIntergrals();
    }

    private void refshDatas() {
        getIntergrals();
    }
    /**
     * Built with the no-argument constructor while the activity is being constructed, so messages
     * are handled on the main thread, where touching views is allowed.
     */
    Handler mHandler = new Handler(){  
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
            // Codes used: 1 carries the task query result, 2 marks a successful check-in, and -1
            // (check-in failure) matches neither branch, so nothing changes.
            if(msg.arg1==1){  
                Map<String, Object> data = (Map<String, Object>) msg.obj;
                lisMap.clear();
                for (Object item : (List<Object>) data.get("content")) {
                    Map<String, Object> task = (Map<String, Object>) item;
                    List<Object> states = (List<Object>) task.get("taskstate");
                    // A task counts as done only when its first taskstate entry has state "1".
                    // String.valueOf lets a numeric 1 match as well. For example, [{state:1}]
                    // gives true, while a missing or empty list gives false.
                    boolean done = states != null && !states.isEmpty() && "1".equals(String.valueOf(((Map<String, Object>) states.get(0)).get("state")));
                    Map<String, String> row = new HashMap<String, String>();
                    row.put("taskname", String.valueOf(task.get("name")));
                    row.put("img", String.valueOf(task.get("img")));
                    // A null action becomes an empty string so the click listener's empty check
                    // skips the row.
                    row.put("action", task.get("action") == null ? "" : String.valueOf(task.get("action")));
                    row.put("totalintergral", String.valueOf(task.get("totalintergral")));
                    // For example, a task not done with totalintergral 10 shows "0/10积分".
                    row.put("curText", done ? "今日已获取" : "0/" + task.get("totalintergral") + "积分");
                    lisMap.add(row);
                }
                // The total and daily counts come straight from the response map, each followed by
                // the localized branch string.
                totalScoreText.setText(data.get("totalnum") + StringUtils.getText(IntergralManagerTwoActivity.this, R.string.branch));
                dayScoreText.setText(data.get("totaldaynum") + StringUtils.getText(IntergralManagerTwoActivity.this, R.string.branch));
                // Setting the adapter again on each refresh makes the list redraw from the
                // refilled lisMap.
                listView.setAdapter(listAdapter);
                dismissProgressDialog();
            }
            if(msg.arg1==2){  
            	qiandao.setText("已签到");
            	// Queries again so the scores and the check-in row reflect the points just added.
            	refshDatas();
            }
        }
    };
    
    /**
     * 每日签到
     */
    public void getHttpResponse(){
        // The request carries the session id and the fixed app type "maa".
        RequestParams urlParams = new RequestParams();
    	urlParams.add("s_id", baseApplication.getSessionId());
    	urlParams.add("apptype", "maa");
        HttpClientUtil.asyncPost("http://www.gardenapp.example:8091/rest/intergral/add/num", urlParams,
                new GenericResponseHandler(this, new LoadDatahandler() {
                    public void onSuccess(PssGenericResponse pssResponse) {
                        // The response object is attached to the message, but the arg1 2 branch of
                        // mHandler does not read it.
                        Object responsemap = pssResponse.getConcreteDataObject();
                        Message m = new Message();
                        m.arg1 = 2;
                        m.obj = responsemap;
                        mHandler.sendMessage(m);
                    }
                    
                    @Override
                    public void onFailure(String code, String msg) {
                        Message m = new Message();
                        m.arg1 = -1;
                        mHandler.sendMessage(m);
                    }                 
                }));
    }
    
    private void getIntergrals() {

        LoadDatahandler calimdatahandler = new LoadDatahandler() {

            public void onSuccess(PssGenericResponse pssResponse) {
                // The response data is expected to be a map holding content, totalnum and
                // totaldaynum, which mHandler reads.
                Map responsemap = (Map) pssResponse.getConcreteDataObject();
                Message m = new Message();
                m.arg1 = 1;
                m.obj = responsemap;
                mHandler.sendMessage(m);
            }

            public void onFailure(String code, String msg) {
                // On failure the list and scores keep their previous values; only the dialog is
                // closed and the error logged.
                dismissProgressDialog();
                Log.d(TAG, code + ":" + msg);
            }
        };
        RequestParams urlParams = new RequestParams();
        urlParams.add("s_id", baseApplication.getSessionId());
        // Sends today's date so the server can report which tasks were already earned today.
        urlParams.add("date", dateFormat.format(System.currentTimeMillis()));
        HttpClientUtil.asyncPost("http://www.gardenapp.example:8091/rest/intergral/query/intergraltask", urlParams,
                new GenericResponseHandler(this, calimdatahandler, false));
    }
}
