/*
 * Shows the user's total and daily points and a list of point tasks, with a sign-in button.
 * initView shows a progress dialog and posts the task query. Its success sends arg1 = 1 to
 * mHandler, which parses the reply into intergralManagerInfo, fills in the totals and attaches the
 * ListAdapter. The sign-in button posts to the add endpoint; success sends arg1 = 2, which
 * relabels the button and runs the query again. Tapping a task opens the activity whose class name
 * is in its action, with request code 1, and any result from it triggers the same re-query. The
 * adapter and the click listener both read the shared intergralManagerInfo, so they always show
 * the most recently parsed response.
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

import com.alibaba.fastjson.JSON;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.IntergralManagerEntity;
import com.valritia.productions.gardenworld.maa.entity.IntergralManagerInfo;
import com.valritia.productions.gardenworld.maa.entity.IntergralManagerTaskStateEntity;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IntergralManagerActivity extends BaseActivity {

    private TextView tvTitle;
    private ListView listView;
    private TextView nameText;
    private TextView dayScoreText;
    private TextView totalScoreText;
    private Button qiandao;

    private ImageView storeView;
    private ImageView userHeadView;
    private ImageView dayView;
    private ImageView allView;
    /**
     * Log tag used when a task's action class cannot be opened.
     */
    private static final String TAG = "IntergralManagerActivity";

    private List<Map<String, String>> lisMap = new ArrayList<Map<String, String>>();

    private ListAdapter listAdapter;

    private DisplayImageOptions headOptions;

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Replaced as a whole by each parsed query response in mHandler. The adapter and the item
     * click listener read it directly.
     */
    private IntergralManagerInfo intergralManagerInfo = new IntergralManagerInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intergral_task);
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
        qiandao = (Button) findViewById(R.id.qiandao);
        nameText = (TextView) findViewById(R.id.jf_name);
        dayScoreText = (TextView) findViewById(R.id.jf_dayscore);
        totalScoreText = (TextView) findViewById(R.id.jf_totalscore);
        nameText.setText(baseApplication.getUsernickname());
        listView = (ListView) findViewById(R.id.list_task);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    for (int i = 0; i < intergralManagerInfo.getContent().size(); i++) {
                        if (intergralManagerInfo.getContent().contains("action")) {
                            intergralManagerInfo.getContent().get(i).setAction("");
                        }
                    }
                    // The task's action holds the class name of the activity to open
                    if (intergralManagerInfo.getContent().get(position).getAction() != null) {
                        // The class is instantiated only to get its Class object for the Intent. A
                        // class with no accessible no-argument constructor, or a name that cannot
                        // be found, ends in the catch block below and is only logged.
                        Activity activity = (Activity) Class
                                .forName(intergralManagerInfo.getContent().get(position).getAction().toString())
                                .newInstance();
                        Intent intent = new Intent(IntergralManagerActivity.this, activity.getClass());
                        // The opened activity can read this literal data value through
                        // getIntent().getData().
                        intent.setData(Uri.parse("INTERGRAL"));
                        // Request code 1 matches the check in onActivityResult, which reloads the
                        // task list.
                        startActivityForResult(intent, 1);
                    }
                } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
                    Log.e(TAG, "Cannot open task action", e);
                }
            }
        });
        // width comes from BaseActivity. For example, with width 1080 the day and total icons are
        // 60 px square (1080 / 18), and the store logo is 67 px (1080 / 16, integer division drops
        // the .5).
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 18, width / 18);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(width / 16, width / 16);
        storeView.setLayoutParams(layoutParams1);
        dayView.setLayoutParams(layoutParams);
        allView.setLayoutParams(layoutParams);

        headOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.defult_head) // 加载图片时的图片
                .showImageForEmptyUri(R.drawable.defult_head) // 没有图片资源时的默认图片
                .showImageOnFail(R.drawable.defult_head) // 加载失败时的图片
                .cacheInMemory(true) // 启用内存缓存
                .cacheOnDisk(true) // 启用外存缓存
                .considerExifParams(true) // 启用EXIF和JPEG图像格式
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Loads the avatar from DOWNLOAD_IMG plus the user's image path. The default head image is
        // shown on start, failure and cancel, and on success the bitmap is replaced with a
        // circular version.
        imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + baseApplication.getUserImg(), userHeadView, headOptions,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        userHeadView.setImageResource(R.drawable.defult_head);// 图片还未加载出来时显示的图片
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        userHeadView.setImageResource(R.drawable.defult_head);// 图片加载失败时显示的图片
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        try {
                            // If the circle transform throws, the exception is discarded and the
                            // view keeps whatever image it already had.
                            userHeadView.setImageBitmap(ImageTool.transformCircle(loadedImage));
                        } catch (Exception e) {
                            e.getMessage();
                        }// 成功加载图片时使用的图片
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        userHeadView.setImageResource(R.drawable.defult_head);
                    }
                });

        // The adapter is created here but attached only in mHandler after the first query
        // succeeds. Because of this, getCount is never asked before data has been parsed.
        listAdapter = new ListAdapter(this);
        qiandao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHttpResponse();
            }
        });
    }

    /**
     * Created at field initialisation on the activity's thread, so messages are handled there.
     * arg1 selects the case: 1 is a query result and 2 is a successful sign-in. A sign-in failure
     * sends -1, which matches neither branch and is ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                intergralManagerInfo = JSON.parseObject(msg.obj.toString(), IntergralManagerInfo.class);
                totalScoreText.setText(intergralManagerInfo.getTotalnum() + StringUtils.getText(IntergralManagerActivity.this, R.string.branch));
                dayScoreText.setText(intergralManagerInfo.getTotaldaynum() + StringUtils.getText(IntergralManagerActivity.this, R.string.branch));
                // Setting the same adapter again after a refresh rebuilds the list from the newly
                // parsed info.
                listView.setAdapter(listAdapter);
                // Closes the dialog that initGetIntergrals opened; a refresh runs without one.
                dismissProgressDialog();
            }
            if (msg.arg1 == 2) {
                qiandao.setText("已签到");
                // Runs the query again so task states reflect the sign-in.
                refshDatas();
            }
        }
    };

    public class ListAdapter extends BaseAdapter {
        private Context context;
        private int resource = R.layout.list_intergral_item;
        private LayoutInflater layoutInflater;
        private DisplayImageOptions imgOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.jf_wsxx) // 加载图片时的图片
                .showImageForEmptyUri(R.drawable.jf_wsxx) // 没有图片资源时的默认图片
                .showImageOnFail(R.drawable.jf_wsxx) // 加载失败时的图片
                .cacheInMemory(true) // 启用内存缓存
                .cacheOnDisk(true) // 启用外存缓存
                .considerExifParams(true) // 启用EXIF和JPEG图像格式
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        public ListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The row count is the size of the content list in whichever response was parsed last.
            return intergralManagerInfo.getContent().size();

        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the task object.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            layoutInflater = LayoutInflater.from(context);
            // A fresh holder is allocated on every call, but when a view is recycled it is
            // replaced by the one stored in its tag.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = layoutInflater.inflate(resource, null);
                holder.imgImageView = (ImageView) convertView.findViewById(R.id.img);
                holder.nameTextView = (TextView) convertView.findViewById(R.id.taskname);
                holder.maxTextView = (TextView) convertView.findViewById(R.id.max_intergral);
                holder.curTextView = (TextView) convertView.findViewById(R.id.cur_intergral);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImageView imageView = holder.imgImageView;
            // Each row's icon is loaded from DOWNLOAD_IMG plus the task's image path. The options
            // show jf_wsxx while loading, when the path is empty and on failure.
            imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + intergralManagerInfo.getContent().get(position).getImg(),
                    imageView, imgOptions, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            try {
                                imageView.setImageBitmap(loadedImage);
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });

            holder.nameTextView.setText(intergralManagerInfo.getContent().get(position).getName());
            // For the task with this exact name, a first task state of 1 relabels the sign-in
            // button. So the button text can change while rows are drawn, not only after a
            // sign-in.
            if ("签到".equals(intergralManagerInfo.getContent().get(position).getName())) {
                if (intergralManagerInfo.getContent().get(position).getTaskstate().size() >= 1
                        && intergralManagerInfo.getContent().get(position).getTaskstate().get(0).getState() == 1) {
                    qiandao.setText("已签到");
                }
            }
            Log.e("intergralManagate()", intergralManagerInfo.getContent().get(position).getTaskstate().size() + "yyy");
            holder.maxTextView.setText(
                    "+" + intergralManagerInfo.getContent().get(position).getTotalintergral() + StringUtils.getText(IntergralManagerActivity.this, R.string.integral));
            // Only the first task-state entry counts. State 1 shows full progress, for example
            // "5/5积分" when the total is 5. Any other state, or an empty state list, shows "0/5积分".
            if (intergralManagerInfo.getContent().get(position).getTaskstate().size() >= 1) {
                if (intergralManagerInfo.getContent().get(position).getTaskstate().get(0).getState() == 1) {
                    holder.curTextView.setText(intergralManagerInfo.getContent().get(position).getTotalintergral() + "/"
                            + intergralManagerInfo.getContent().get(position).getTotalintergral() + "积分");
                } else {
                    holder.curTextView.setText(
                            "0" + "/" + intergralManagerInfo.getContent().get(position).getTotalintergral() + "积分");
                }
            } else {
                holder.curTextView.setText(
                        "0" + "/" + intergralManagerInfo.getContent().get(position).getTotalintergral() + "积分");
            }
            return convertView;
        }
    }

    @Override
    protected void initView() {

        initGetIntergrals();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code from the task activity started with request code 1 triggers a reload.
        if (requestCode == 1) {
            refshDatas();
        }
    }

    public void onBackBtn(View v) {
        // Closes this screen through AppManager instead of calling finish directly.
        AppManager.getInstance().killActivity(this);
    }

    public void onInStore(View v) {

    }

    /**
     * Used only for the first load, so only that load shows the progress dialog.
     */
    private void initGetIntergrals() {
        showProgressDialog();
        getIntergrals();
    }

    private void refshDatas() {
        getIntergrals();
    }

    /**
     * Posts the sign-in request with the session id and app type "maa". The result arrives in
     * mHandler as arg1 = 2 on success and -1 on failure.
     */
    public void getHttpResponse() {
        RequestParams params = new RequestParams();
        params.add("s_id", baseApplication.getSessionId());
        params.add("apptype", "maa");
        HttpClientUtil.asyncPost("http://www.api.example:8091/rest/intergral/add/num", params,
                new GenericResponseHandler(IntergralManagerActivity.this, new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse pssGenericResponse) {
                        Message message = new Message();
                        message.arg1 = 2;
                        // The arg1 == 2 branch does not read obj; it only relabels the button and
                        // reloads.
                        message.obj = pssGenericResponse.getConcreteDataObject();
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorDesc) {
                        Message msg = new Message();
                        msg.arg1 = -1;
                        mHandler.sendMessage(msg);
                    }
                }));
    }

    /**
     * Queries the task list with the same endpoint and parameters that IntegralMallActivity uses.
     * Success hands the raw data content to mHandler as arg1 = 1.
     */
    private void getIntergrals() {
        LoadDatahandler loadDatahandler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse pssGenericResponse) {
                Message message = new Message();
                message.arg1 = 1;
                message.obj = pssGenericResponse.getDataContent();
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(String errorCode, String errorDesc) {
                // On failure it only closes the dialog, leaving the previous data and list
                // unchanged.
                dismissProgressDialog();
            }
        };
        RequestParams params = new RequestParams();
        params.add("tag", "jz");
        params.add("s_id", baseApplication.getSessionId());
        HttpClientUtil.asyncPost("http://www.api.example:8091/rest/intergral/query/intergraltask", params,
                new GenericResponseHandler(IntergralManagerActivity.this, loadDatahandler, false));
    }

    /**
     * Caches one row's views; it is stored as the row view's tag so recycled rows can skip
     * findViewById.
     */
    public static class ViewHolder {
        ImageView imgImageView;
        TextView nameTextView;
        TextView maxTextView;
        TextView curTextView;
    }

}
