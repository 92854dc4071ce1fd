/*
 * Shows the signed-in user's profile screen. initView sets the saved card background with a
 * fade-in, posts the session id to a query endpoint, fills number, nickname, mail, phone and sex
 * from the returned map, and loads the head image as a circle. Taps on the head, phone row,
 * details and card entries start child screens with request codes 1 to 4. onActivityResult updates
 * only what that screen changed, or reruns initView for code 1. Shared state comes from
 * baseApplication (session id, background choice, level, user image) and from the text views,
 * which onEditInfo and uploadUFace read back as extras.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.dialog.FlippingLoadingDialog;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Map;

/**
 * 我-个人信息
 *
 */
public class PersonInfoActivity extends BaseActivity {
    private static final String TAG = "sun";
    private ImageView ivBackground;
    private ImageView ivSex;
    private ImageView ivHead;
    private TextView tvNickname;
    private TextView tvBaseInfo;
    private TextView tvNo;
    private TextView tvMail;
    private TextView tvPhone;
    private TextView userleavel;
    private TextView tvchangephone;
    private LinearLayout layphone;

    /**
     * Built in initView and reused by onActivityResult for request code 2; it is always set by
     * then, because onCreate runs initView before any result can arrive.
     */
    private DisplayImageOptions headOptions;
    private FlippingLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personinfo);
        findViewById();
        // initView touches every view bound by findViewById, so the two calls must stay in this
        // order.
        initView();
    }

    @Override
    protected void findViewById() {
        ivBackground = (ImageView) findViewById(R.id.ivBackground);
        ivHead = (ImageView) findViewById(R.id.ivHead);
        ivSex = (ImageView) findViewById(R.id.ivSex);
        tvNickname = (TextView) findViewById(R.id.tvNickname);
        tvBaseInfo = (TextView) findViewById(R.id.tvBaseInfo);
        tvNo = (TextView) findViewById(R.id.tvNo);
        tvMail = (TextView) findViewById(R.id.tvMail);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        userleavel = (TextView) findViewById(R.id.userleavel);
        tvchangephone = (TextView) findViewById(R.id.tvchangephone);
        layphone = (LinearLayout) findViewById(R.id.layphone);
    }

    @Override
    protected void initView() {
        // The background is applied only when the saved choice is non-empty and maps to a known
        // card; otherwise the layout's own background stays.
        if (!StringUtils.isEmpty(baseApplication.getAppBg())) {
            int id = getAppbgId(baseApplication.getAppBg());
            if (id != -1) {
                ivBackground.setBackgroundResource(id);
            }
        }
        userleavel.setText(baseApplication.getUserLeavel());
        // Fades the card from 10% to full opacity over 2000 ms; the same animation is reapplied
        // when a new card is picked under request code 3.
        Animation alphaOnAnim = new AlphaAnimation(0.1f, 1.0f);   // 这一句更改alpha即可
        alphaOnAnim.setDuration(2000);
        ivBackground.setAnimation(alphaOnAnim);

        ivHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(PersonInfoActivity.this, ImageHeadActivity.class);
                // Request code 2 is matched in onActivityResult, which shows the picked local
                // image as the new head.
                startActivityForResult(i, 2);
            }
        });
        layphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PersonInfoActivity.this, SetPhoneActivity.class);
                // Request code 4 is matched in onActivityResult, which writes the returned phone
                // number into tvPhone.
                startActivityForResult(i, 4);
            }
        });
        // The default head shows until the remote image completes, and is shown again each time
        // initView reruns.
        ivHead.setImageResource(R.drawable.defult_head);
        // Caches in memory and on disk, honours EXIF orientation, downsamples by powers of two and
        // decodes as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888) to cut memory use.
        headOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();

        LoadDatahandler handler = new LoadDatahandler() {

            @Override
            public void onSuccess(PssGenericResponse response) {
                // The response payload is read as a string map, and its keys mix cases ("appnum"
                // versus "NICKNAME").
                Map<String, String> map = (Map<String, String>) response.getConcreteDataObject();
                tvNo.setText(CommonTools.getStringByMap(map, "appnum"));
                tvNickname.setText(CommonTools.getStringByMap(map, "NICKNAME"));
                tvMail.setText(CommonTools.getStringByMap(map, "MAIL"));
                tvPhone.setText(CommonTools.getStringByMap(map, "PHONE"));
                // The action label is chosen from the phone value: an empty phone shows the bind
                // text, and any other value shows the change text.
                if (StringUtils.isEmpty(CommonTools.getStringByMap(map, "PHONE"))) {
                    tvchangephone.setText(StringUtils.getText(PersonInfoActivity.this, R.string.bindphone));
                } else {
                    tvchangephone.setText(StringUtils.getText(PersonInfoActivity.this, R.string.changephone));
                }

                // SEX is compared exactly. Anything other than "FEMALE" or "MALE", for example
                // "female", shows the error text and leaves the sex icon unchanged.
                if (CommonTools.getStringByMap(map, "SEX").equals("FEMALE")) {
                    tvBaseInfo.setText(StringUtils.getText(PersonInfoActivity.this, R.string.female));
                    ivSex.setImageResource(R.drawable.sex_girl);
                } else if (CommonTools.getStringByMap(map, "SEX").equals("MALE")) {
                    tvBaseInfo.setText(StringUtils.getText(PersonInfoActivity.this, R.string.male));
                    ivSex.setImageResource(R.drawable.sex_boy);
                } else {
                    tvBaseInfo.setText(StringUtils.getText(PersonInfoActivity.this, R.string.informationerrorr));
                }
                // The URL is the DOWNLOAD_IMG prefix plus the user image path. Only
                // onLoadingComplete acts, replacing the head with a circular crop, so a failed
                // load keeps the default head.
                imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + baseApplication.getUserImg(), ivHead, headOptions,
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                ivHead.setImageBitmap(ImageTool.transformCircle(loadedImage));
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
            }

            @Override
            public void onFailure(String errorType, String errorMsg) {
                // On failure only a toast is shown. The text views keep whatever they held before:
                // empty on first load, or the old values on a reload.
                CommonTools.showShortToast(PersonInfoActivity.this,
                        StringUtils.getText(PersonInfoActivity.this, R.string.failedtogetpersonalinformation));
            }
        };

        final RequestParams params = new RequestParams();
        // The session id goes under "sid" here, while the logout request in PersonalActivity uses
        // "s_id".
        params.add("sid", baseApplication.getSessionId());
        // The post is asynchronous, so the views are filled later through the handler that
        // GenericResponseHandler wraps.
        HttpClientUtil.asyncPost("http://www.server.example:8091/rest/session/query", params,
                new GenericResponseHandler(this, handler));
    }

    /*
     * 返回
     */
    public void onBack(View view) {
        this.finish();
    }

    /*
     * 详细资料
     */
    public void onEditInfo(View view) {
        Intent intent = new Intent(this, PersonalInfoActivity.class);
        // These extras are the displayed texts, so "sex" carries the localized label or error text
        // rather than the raw SEX value.
        intent.putExtra("no", tvNo.getText().toString());
        intent.putExtra("nickname", tvNickname.getText().toString());
        intent.putExtra("sex", tvBaseInfo.getText().toString());
        intent.putExtra("mail", tvMail.getText().toString());
        intent.putExtra("phone", tvPhone.getText().toString());
        // Request code 1: a RESULT_OK from the details screen reruns initView to reload
        // everything.
        startActivityForResult(intent, 1);

    }

    /*
     * 我的会员卡
     */
    public void onEditMyselfCar(View view) {
        Intent intent = new Intent(this, MyselfCardActivity.class);
        // Request code 3: the chosen card comes back as a drawable id under the "img" extra.
        startActivityForResult(intent, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Rerunning initView also reattaches the click listeners, rebuilds headOptions, resets
            // the head and sends a new query.
            initView();
        }

        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            imageLoader.displayImage("file://" + data.getStringExtra("img"), ivHead, headOptions,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            ivHead.setImageBitmap(ImageTool.transformCircle(loadedImage));
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        }
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            //更换张会员卡
            int id = data.getIntExtra("img", R.drawable.gx_001);
            // If the extra is missing, the card falls back to gx_001.
            ivBackground.setBackgroundResource(id);
            Animation alphaOnAnim = new AlphaAnimation(0.1f, 1.0f);   // 这一句更改alpha即可
            alphaOnAnim.setDuration(2000);
            ivBackground.setAnimation(alphaOnAnim);
        }
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            //更换手机号码
            tvPhone.setText(data.getStringExtra("phone"));
            // After a phone change the label is always the change text, since a number now exists.
            tvchangephone.setText(StringUtils.getText(this, R.string.changephone));
        }

    }


    @Override
    public void onPersonalButtonClick(View view) {
        // Logged-in users go to the integral manager screen; everyone else goes to the login
        // screen.
        if (isLogin()) {
            openActivity(IntergralManagerActivity.class, null);
        } else {
            openActivity(LoginActivity.class, null);
        }
    }

    @Override
    public boolean isLogin() {
        // Login state is derived only from a non-empty session id, not from any stored flag.
        if (StringUtils.isEmpty(baseApplication.getSessionId())) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Maps "1" through "5" to card drawables gx_001 to gx_005. For example, "3" gives gx_003,
     * while "6" stays -1 and initView then leaves the background alone.
     */
    public int getAppbgId(String AppBg) {
        int id = -1;
        if (AppBg.equals("1")) {
            id = R.drawable.gx_001;
        }
        if (AppBg.equals("2")) {
            id = R.drawable.gx_002;
        }
        if (AppBg.equals("3")) {
            id = R.drawable.gx_003;
        }
        if (AppBg.equals("4")) {
            id = R.drawable.gx_004;
        }
        if (AppBg.equals("5")) {
            id = R.drawable.gx_005;
        }
        return id;
    }

    //上传u脸
    public void uploadUFace(View view) {
        Intent intent = new Intent(this, UFaceActivity.class);
        // Passes the displayed phone text, which is empty if the profile query has not succeeded
        // yet.
        intent.putExtra("phone", tvPhone.getText().toString());
        startActivity(intent);
    }
}
