/*
 * Shows one activity's details in two swipeable pages and offers a photo or video share action for
 * it. initView copies the activity fields from the launching intent into both fragments and puts
 * the web fragment at page 0 and the details fragment at page 1. It also keeps the radio buttons
 * and the pager in step in both directions. The share button only opens its menu for activities
 * with a positive day count and a rightshare of "1". A payment success reported by the web
 * fragment ends this screen with RESULT_OK, and both back paths relaunch the list screen.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valritia.productions.gardenworld.maa.dialog.ParentChildPopWindows;
import com.valritia.productions.gardenworld.maa.fragment.BabySignupDetailsFragment;
import com.valritia.productions.gardenworld.maa.fragment.BabySignupDetailsWebFragment;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.ArrayList;
import java.util.List;

public class BabySignupDetailsActivity extends FragmentActivity implements BabySignupDetailsWebFragment.paySuccess{

    private RadioGroup radiogroup;
    private RadioButton radiobutton,radiobutton1;
    private ViewPager viewpager;
    private FragmentPagerAdapter fragdapter;
    private List<Fragment> datas;
    private String mainid,shareimg,shareTitle,activityDate,activityPrice,url;

    private TextView tvTitle;
    private Button btnOk;

    private ParentChildPopWindows windows;
    /**
     * Day count parsed from activity_daynum. It stays -1 when the extra is missing or not a
     * number, which blocks sharing.
     */
    private int activitDaynum=-1;

    /**
     * Raw text extras from the launching intent, forwarded unchanged to the fragments.
     */
    private String activity_daynum,activity_signup,signnum,payednum,rightshare,activityType,activitySummary,visitors;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_babysignupdetails_layout);
        findViewById();
        initView();
    }


    protected void findViewById() {
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        radiobutton = (RadioButton) findViewById(R.id.radiobutton);
        radiobutton1 = (RadioButton) findViewById(R.id.radiobutton1);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnOk = (Button) findViewById(R.id.btnOk);
    }

    protected void initView() {
        btnOk.setText("晒图");
        // Every value is read as a string, because the list screen converts numbers and dates to
        // text before sending them.
        url = getIntent().getStringExtra("url");
        Log.d("sun", "initView: url="+url);
        activityType = getIntent().getStringExtra("activity_type");
        mainid = getIntent().getStringExtra("activity_id");
        shareTitle = getIntent().getStringExtra("activity_title");
        activityDate = getIntent().getStringExtra("activity_date");
        shareimg = getIntent().getStringExtra("activity_url");
        activityPrice = getIntent().getStringExtra("activity_price");
        activitySummary = getIntent().getStringExtra("summary");
        visitors = getIntent().getStringExtra("visitors");
        signnum = getIntent().getStringExtra("signupnum");
        payednum = getIntent().getStringExtra("payednum");
        rightshare = getIntent().getStringExtra("rightshare");

        activity_daynum = getIntent().getStringExtra("activity_daynum");
        activity_signup = getIntent().getStringExtra("activity_signup");

        tvTitle.setText("活动介绍");

        datas = new ArrayList<>();

        BabySignupDetailsFragment fragment1 = BabySignupDetailsFragment.getInstance(activityType,mainid,shareTitle,activityDate,shareimg,activityPrice,activitySummary,visitors,signnum,payednum,rightshare,activity_daynum,activity_signup);

        // Receives the id, title and image twice: first as its own leading arguments, then again
        // in the same order the details fragment gets them.
        BabySignupDetailsWebFragment fragment2 = BabySignupDetailsWebFragment.getInstance(mainid,shareTitle,shareimg,url,activityType,mainid,shareTitle,activityDate,shareimg,activityPrice,activitySummary,visitors,signnum,payednum,rightshare,activity_daynum,activity_signup);
        // Registers this activity for the paysus callback after a payment.
        fragment2.setPaySuccess(this);
        // Insertion order sets the page index: the web fragment is page 0 and the details fragment
        // is page 1, matching radiobutton and radiobutton1.
        datas.add(fragment2);
        datas.add(fragment1);
        fragdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public Fragment getItem(int position) {
                return datas.get(position);
            }
        };

        viewpager.setAdapter(fragdapter);
        // Starts on page 0 with the first button checked, so the two controls agree before any
        // listener is attached.
        radiobutton.setChecked(true);
        viewpager.setCurrentItem(0);
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radiobutton){
                    viewpager.setCurrentItem(0);
                }else if(checkedId == R.id.radiobutton1){
                    viewpager.setCurrentItem(1);
                }
            }
        });

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            // Mirrors swipes back onto the radio buttons. Checking a button here also fires the
            // group listener, which just selects the page already showing.
            @Override
            public void onPageSelected(int position) {
                if (position == 0){
                    radiobutton.setChecked(true);
                    radiobutton1.setChecked(false);
                }else if(position == 1){
                    radiobutton.setChecked(false);
                    radiobutton1.setChecked(true);
                }
            }
        });

        // parseInt throws on null or non-numeric text; the exception is swallowed and
        // activitDaynum keeps -1.
        try {
            activitDaynum = Integer.parseInt(activity_daynum);
        }catch (Exception e){

        }

        // Sharing requires activitDaynum above 0 and rightshare exactly "1"; otherwise a toast
        // explains why and nothing opens.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击晒图
                if(activitDaynum<=0){
                    CommonTools.showShortToast(BabySignupDetailsActivity.this, StringUtils.getText(BabySignupDetailsActivity.this, R.string.fotheendnotslideshow));
                    return;
                }
                if(StringUtils.isEmpty(rightshare) || !rightshare.equals("1")){
                    CommonTools.showShortToast(BabySignupDetailsActivity.this, StringUtils.getText(BabySignupDetailsActivity.this, R.string.didnotparticipateintheactivitieshow));
                    return;
                }
                // A new popup is created on each tap. Its two choices open the photo share screen
                // with request code 1 or the video screen with request code 1000, each given
                // mainid.
                windows = new ParentChildPopWindows(BabySignupDetailsActivity.this);
                windows.setOnClickListener(new ParentChildPopWindows.FriendsCirclePopwindos() {
                    @Override
                    public void ClickBtn_video() {
                        windows.dismiss();
                        Intent intent = new Intent(BabySignupDetailsActivity.this, AddSignupShareActivity.class);
                        intent.putExtra("mainid",mainid);
                        startActivityForResult(intent,1);
                    }

                    @Override
                    public void ClickbBtn_livevideo() {
                        windows.dismiss();
                        Intent intent = new Intent(BabySignupDetailsActivity.this, BabyVideoActivity.class);
                        intent.putExtra("mainid",mainid);
                        startActivityForResult(intent,1000);
                    }

                    @Override
                    public void ClickBtn_cancel() {

                    }
                });
                windows.showAtLocation(btnOk, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    /**
     * The list screen finishes itself after opening this one, so going back starts a new instance
     * of it instead of returning to an earlier one.
     */
    public void onBackBtn(View v){
        startActivity(new Intent(this,BabySignupActivity.class));
        finish();
    }

    @Override
    public void paysus() {
        //支付成功刷新数据
        setResult(RESULT_OK,new Intent());
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the hardware back key the same way as onBackBtn, and the super implementation is
        // skipped for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, BabySignupActivity.class));
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
