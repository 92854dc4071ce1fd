/*
 * Shows the details of one child and lets the user edit them, change the head image, view bound
 * cards or call the class teacher. initView reads the child id, nursery id and image path from the
 * launching intent, sets the click listeners and posts a query with the session id and child id.
 * The success callback passes the returned map to mHandler, which fills the views and stores the
 * sex label, teacher phone and card JSON that the click handlers and playPhone read later. A
 * result from the edit screen reruns initView, and a result from the head image screen reloads the
 * head image.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 幼儿信息详情页
 */
public class ChildInfoActivity extends BaseActivity {
    private TextView childName, childAge, childBirthday;
    private ImageView ivSex, ivBackground, ivHead;
    private TextView gcName, gcEmpName, cardid;
    /**
     * Set only when the response holds both class and teacher sections; playPhone reads it, so it
     * stays null until then.
     */
    private String empPhone;// 班主任电话号码
    private Button button;
    /**
     * Stays "" until the response gives sex code "1" or "0"; it is passed to the edit screen as
     * "sex".
     */
    private String thesex = "";
    private String strChildId; //宝宝的ID
    private String ouId;//园所id
    private String childImg;//头像地址
    private LinearLayout ll_childinfo;
    /**
     * JSON text of the whole card list from the response, null until a "card" section arrives; the
     * card list screen receives it.
     */
    private String cardNumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.activity_childinfo );
        // Must run before initView, which uses the view fields at once.
        findViewById();
        initView();
    }

    /**
     * 获取控件对象
     */
    @Override
    protected void findViewById() {
        ivSex = (ImageView) findViewById( R.id.ivSex );
        childName = (TextView) findViewById( R.id.tvchildname );
        childAge = (TextView) findViewById( R.id.tvchildage );
        childBirthday = (TextView) findViewById( R.id.tvchildbirthday );
        button = (Button) findViewById( R.id.button );
        gcName = (TextView) findViewById( R.id.tvgcname );
        gcEmpName = (TextView) findViewById( R.id.tvgcempname );
        ivBackground = (ImageView) findViewById( R.id.ivBackground );
        ivHead = (ImageView) findViewById( R.id.ivHead );
        cardid = (TextView) findViewById(R.id.cardid);
        ll_childinfo = (LinearLayout) findViewById( R.id.ll_childinfo );
    }

    /**
     * 初始化界面
     */
    @Override
    protected void initView() {

        // 先设置背景
        if (!StringUtils.isEmpty( baseApplication.getAppBg() )) {
            // Any value other than "1" to "5" gives -1, which keeps the layout's own background.
            int background = getAppbgId(baseApplication
                    .getAppBg());
            if (background != -1)
                ivBackground.setBackgroundResource( background );
        }

        // 加上设置界面切换动画
        AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f); // 设置透明度
        aa.setDuration(2000);// 时间2秒
        // Fades the background from 10% to full opacity over 2000 ms.
        ivBackground.setAnimation(aa);
        Intent intent = getIntent();
        // These extras come from the child list row click; strChildId is also the child_id sent in
        // the query.
        strChildId = intent.getStringExtra("child_id");
        ouId = getIntent().getStringExtra("_nurseryid");
        childImg = intent.getStringExtra("child_img");
        // Uses request code 2, which onActivityResult matches to load the newly chosen head image.
        ivHead.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent _intent = new Intent();
                _intent.setClass(ChildInfoActivity.this, ImageHeadActivity.class);
                _intent.putExtra("flag","child");
                _intent.putExtra("child_id", strChildId);
                _intent.putExtra("ou_id",ouId);
                _intent.putExtra("child_img",childImg);
                startActivityForResult(_intent, 2);
            }
        });
        button.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the text now on screen, so a tap before the response arrives passes the
                // layout's default text and an empty sex.
                Intent intent = new Intent( ChildInfoActivity.this, DataModificationActivity.class );
                intent.putExtra( "child_id", strChildId );
                intent.putExtra( "childBirthday", childBirthday.getText().toString() );
                intent.putExtra( "childName", childName.getText().toString() );
                intent.putExtra( "sex", thesex );
                // Request code 1000; an OK result reruns initView, which fetches the data again.
                startActivityForResult( intent, 1000 );
            }
        } );
        // Started without a result; cardNumber is null if the response had no card section yet.
        ll_childinfo.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent  intent = new Intent(ChildInfoActivity.this,BIndingCardListActivity.class);
                intent.putExtra("cardNumber", cardNumber);
                intent.putExtra("child_id", strChildId);
                intent.putExtra("_nurseryid", ouId);
                startActivity(intent);
            }
        } );
        // Runs last so the intent fields it sends are already read.
        getHttpResponse();

    }

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * may change views.
     */
    private Handler mHandler = new Handler() {
        @SuppressLint("SimpleDateFormat")
        @Override
        public void handleMessage(Message msg) {
            // Only arg1 1 is handled; getHttpResponse sends it on success.
            switch (msg.arg1) {
                case 1:
                    // Each section is a list of maps, and only the entry at index 0 is read.
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    if (map.containsKey("childinfo")) {
                        // "1" shows the boy icon and "0" the girl icon; any other code leaves both
                        // the icon and thesex unchanged.
                        String sexno = (String) ((List<Map<String, Object>>) map.get("childinfo")).get(0).get("child_sex");
                        if (!StringUtils.isEmpty(sexno)) {
                            if (sexno.equals("1")){ //男
                                thesex = "男";
                                ivSex.setImageResource( R.drawable.sex_boy);
                            }else if (sexno.equals("0")) { //女
                                thesex = "女";
                                ivSex.setImageResource( R.drawable.sex_girl);}
                        }
                        childName.setText((CharSequence) ((List<Map<String, Object>>) map.get("childinfo")).get(0).get("child_name"));

                        // This local shadows the field, so the head image screen still receives
                        // the path from the launching intent.
                        final String childImg =
                                (String) ((List<Map<String, Object>>) map.get("childinfo")).get(0).get("child_img");
                            // The URL is the download prefix plus the relative path; the default
                            // head shows while loading, on failure and on cancel, and a
                            // circle-cropped bitmap shows on success.
                            imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + childImg, ivHead, headOptions, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {
                                    ivHead.setImageResource(R.drawable.defult_head);
                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    ivHead.setImageResource(R.drawable.defult_head);
                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    ivHead.setImageBitmap(ImageTool.transformCircle(bitmap));

                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {
                                    ivHead.setImageResource( R.drawable.defult_head );
                                }
                            });

                        // Appends the years suffix, so "3" shows as "3岁".
                        childAge.setText(((String) ((List<Map<String, Object>>) map.get("childinfo")).get(0).get("child_age")) + "岁");
                        SimpleDateFormat simpl = new SimpleDateFormat( "yyyy-MM-dd" );
                        try {
                            // The first 10 characters must be yyyy-MM-dd: "2019-05-08 00:00:00"
                            // becomes "2019年05月08日". A shorter or missing value throws, the
                            // exception is caught, and the birthday text stays unchanged.
                            Date date = simpl.parse(((String) ((List<Map<String, Object>>) map.get("childinfo")).get(0).get("child_birthday")).substring(0, 10));
                            SimpleDateFormat birthdayformat = new SimpleDateFormat( "yyyy年MM月dd日" );
                            childBirthday.setText( birthdayformat.format( date ) );
                        } catch (Exception e) {
                            Log.d( "sun", "handleMessage: " );
                        }

                    }

                    // Teacher info is read only inside the class section, so teacher data without
                    // class data is ignored.
                    if (map.containsKey("gradeclassinfo")) {
                        // 班级信息
                        gcName.setText( (CharSequence) ((List<Map<String, Object>>) map.get("gradeclassinfo")).get(0).get("gc_name") );
                        if (map.containsKey("employeeinfo")) {
                            // 班主任信息
                            gcEmpName.setText( (CharSequence) ((List<Map<String, Object>>) map.get("employeeinfo")).get(0).get("emp_name") );
                            empPhone = (String) ((List<Map<String, Object>>) map.get("employeeinfo")).get(0).get("emp_phone");
                        }
                    }
                    if (map.containsKey("card")){
                        //卡信息
                        cardNumber = JSON.toJSONString(map.get("card"));
                        cardid.setText((CharSequence) ((List<Map<String, Object>>) map.get("card")).get(0).get("cardid"));
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Maps the stored background code "1" to "5" to a drawable and anything else to -1; appBg must
     * be non-null, which the caller ensures by checking it is not empty first.
     */
    public int getAppbgId(String appBg) {
        int id = -1;
        if (appBg.equals("1"))
            id = R.drawable.gx_001;
        if (appBg.equals("2"))
            id = R.drawable.gx_002;
        if (appBg.equals("3"))
            id = R.drawable.gx_003;
        if (appBg.equals("4"))
            id = R.drawable.gx_004;
        if (appBg.equals("5"))
            id = R.drawable.gx_005;
        return id;
    }

    /**
     * 获取孩子信息
     */
    public void getHttpResponse() {
        // The session id identifies the user and child_id selects which child to query.
        RequestParams params = new RequestParams();
        params.add("s_id", baseApplication.getSessionId());
        params.add("child_id", strChildId);
        HttpClientUtil.asyncPost( "http://api.kindergarten.example:8091/rest/document/query/bindchildinfo", params, new GenericResponseHandler(this,
                new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse response) {
                        // No data shows a toast, and no message is sent, so the views keep their
                        // current text.
                        if (response.getConcreteDataObject() == null) {
                            CommonTools.showShortToast(ChildInfoActivity.this, "没有查到孩子的信息");
                        } else {
                            // The view update is handed to mHandler through a Message with arg1 1
                            // instead of being done here.
                            Message msg = new Message();
                            msg.arg1 = 1;
                            msg.obj = response.getConcreteDataObject();
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        CommonTools.showShortToast(ChildInfoActivity.this, errorMsg);
                    }
                }) );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2 && resultCode == RESULT_OK) {
            //根据图片路径加载图片
            String imgUri = "file://" + data.getStringExtra("img");
            imageLoader.displayImage(imgUri, ivHead, headOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    ivHead.setImageResource(R.drawable.defult_head);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    ivHead.setImageResource(R.drawable.defult_head);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    ivHead.setImageBitmap(ImageTool.transformCircle(bitmap));

                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    ivHead.setImageResource(R.drawable.defult_head);
                }
            });
        }
        // Reruns all of initView: the intent is read again, the listeners are reset and the data
        // is fetched again.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK){
            initView();
        }
    }

    /**
     * 处理返回事件
     */
    public void onBack(View view) {
        // RESULT_CANCELED means the child list does not reload, because it reloads only on an OK
        // result for request 1.
        setResult( RESULT_CANCELED, null );
        AppManager.getInstance().killActivity( this );
    }

    /**
     * 拨号
     */
    public void playPhone(View view) {
        // A null or empty phone shows a toast instead of starting a call.
        if (StringUtils.isEmpty( empPhone )) {
            CommonTools.showShortToast(this, "抱歉，该班主任未留联系电话");

        } else {
            // ACTION_CALL dials at once without a dialer step, which Android allows only with the
            // CALL_PHONE permission.
            Intent intent = new Intent( Intent.ACTION_CALL, Uri.parse( "tel:" + empPhone ) );
            startActivity( intent );
        }
    }

    /**
     * 发送短信
     */
    public void playMessage(View view) {
        CommonTools.showShortToast(this, "短信功能暂未开放");
    }

}
