/*
 * Shows an activity's detail page in a WebView, with a share button and a sign-up or purchase
 * button. getInstance packs the details as string arguments. onCreateView reads the share fields,
 * and onActivityCreated reads the rest, loads the page and sets the button's look from the
 * activity type and remaining day count. Pressing an active button starts the sign-up screen with
 * request 101 and then backs out of the host. A RESULT_OK for 101 is passed to the listener
 * registered through setPaySuccess.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.ui.BabynewsignupActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;

public class BabySignupDetailsWebFragment extends Fragment {
    private WebView webview;
    private String url;
    private ImageView imageview;
    private String shareTitle;
    private String shareimg;
    /**
     * Read from the "mainid" key and used for the share and fallback page URLs. activityId comes
     * from "activity_id" and is what gets sent to the sign-up screen.
     */
    private String mainid;
    private String activityId;
    private String activityType;
    private String activityTitle;
    private String activityDate;
    private String activityUrl;
    private String activityPrice;
    private Button btnSign;
    private int activitDaynum;
    private Integer signupnum;
    private String type;
    private String activitySummary;
    private String visitors;
    private String signnum;
    private String payednum;
    private String rightshare;
    private static BabySignupDetailsWebFragment fragment;
    /**
     * Needs to be set through setPaySuccess before a request-101 RESULT_OK arrives, since
     * onActivityResult calls it without a check.
     */
    private paySuccess listener;

    /**
     * The first argument is stored as "mainid", separate from activity_id. The other values keep
     * the same keys as the list fragment, plus shareTitle, shareimg and url.
     */
    public static BabySignupDetailsWebFragment getInstance(String id, String shareTitle, String shareimg, String url, String activityType, String
            activity_id, String activity_title, String activity_date, String activity_url, String activity_price,
                                                           String summary, String visitors, String signupnum, String
                                                                   payednum, String rightshare, String activity_daynum, String activity_signup) {
        BabySignupDetailsWebFragment fragment = new BabySignupDetailsWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mainid", id);
        bundle.putString("shareTitle", shareTitle);
        bundle.putString("shareimg", shareimg);
        bundle.putString("url", url);
        bundle.putString("activity_type", activityType);
        bundle.putString("activity_id", activity_id);
        bundle.putString("activity_title", activity_title);
        bundle.putString("activity_date", activity_date);
        bundle.putString("activity_url", activity_url);
        bundle.putString("activity_price", activity_price);
        bundle.putString("summary", summary);
        bundle.putString("visitors", visitors);
        bundle.putString("signupnum", signupnum);
        bundle.putString("payednum", payednum);
        bundle.putString("rightshare", rightshare);
        bundle.putString("activity_daynum", activity_daynum);
        bundle.putString("activity_signup", activity_signup);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signdetailwebview_layout, null);
        webview = (WebView) view.findViewById(R.id.webview);
        imageview = (ImageView) view.findViewById(R.id.imageview);
        btnSign = (Button) view.findViewById(R.id.btnSign);
        // Only the share and URL fields are read here. The remaining details are read in
        // onActivityCreated.
        Bundle b = getArguments();
        mainid = b.getString("mainid");
        shareTitle = b.getString("shareTitle");
        shareimg = b.getString("shareimg");
        url = b.getString("url");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a toast and stops before touching the share SDK when there is no network.
                if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                    CommonTools.showShortToast(getActivity(), "请检查网络连接");
                    return;
                }
                ShareSDK.initSDK(getActivity());
                OnekeyShare oks = new OnekeyShare();
                oks.setNotification(R.drawable.push_24, getString(R.string.app_name));
// title标题
                oks.setTitle(getResources().getString(R.string.app_name_info));
// titleUrl是标题的网络链接
                oks.setTitleUrl(BaseApplication.getInstance().getString(R.string.share_baseurl) +
                        "static/html/md/activity/activitydetail.html?" + "mainid=" + mainid +
                        "&ouid=" + BaseApplication.getCurrentChild().getNurseryId());
// url链接
                oks.setUrl(BaseApplication.getInstance().getString(R.string.share_baseurl) +
                        "static/html/md/activity/activitydetail.html?" + "mainid=" + mainid +
                        "&ouid=" + BaseApplication.getCurrentChild().getNurseryId());

                oks.setText(shareTitle);
                // A non-empty shareimg is appended to the download-image prefix. Otherwise a
                // default image URL from string resources is used.
                if (!StringUtils.isEmpty(shareimg)) {
                    oks.setImageUrl(UrlConstants.DOWNLOAD_IMG + shareimg);
                } else {
                    oks.setImageUrl(BaseApplication.getInstance().getString(R.string.share_defult_title_img));
                }

// 启动分享GUI
                oks.show(getActivity());
            }
        });
        WebSettings settings = webview.getSettings();

        //js支持
        settings.setJavaScriptEnabled(true);
        // Wide viewport together with overview mode scales the page to the screen width. DOM
        // storage is turned on for pages that use web storage.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        webview.setWebChromeClient(new WebChromeClient());

        // Every link is loaded inside this WebView, and returning true keeps the system from
        // handing it to another app.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Falls back to the built-in activity page when url is empty or has no "http" anywhere in
        // it. For example, "" loads base + pcactivity.html?mainid=…&ouid=…, while any string
        // containing "http" is loaded unchanged.
        if (StringUtils.isEmpty(url) || !url.contains("http")) {
            webview.loadUrl(BaseApplication.getInstance().getString(R.string.share_baseurl) + "static/html/md/activity/pcactivity.html?mainid="
                    + mainid
                    + "&ouid=" + BaseApplication.getCurrentChild().getNurseryId());
        } else {
            webview.loadUrl(url);
        }

        Bundle bundle = getArguments();
        type = "0";
        activityType = bundle.getString("activity_type");
        activityId = bundle.getString("activity_id");
        activityTitle = bundle.getString("activity_title");
        activityDate = bundle.getString("activity_date");
        activityUrl = bundle.getString("activity_url");
        activityPrice = bundle.getString("activity_price");
        activitySummary = bundle.getString("summary");
        visitors = bundle.getString("visitors");
        signnum = bundle.getString("signupnum");
        payednum = bundle.getString("payednum");
        rightshare = bundle.getString("rightshare");
        // -1 stays when the day count is missing or unparsable, which both grays the button and
        // makes its click do nothing.
        activitDaynum = -1;
        try {
            String activitDaynums = bundle.getString("activity_daynum");
            activitDaynum = Integer.parseInt(activitDaynums);
        } catch (Exception e) {
        }
        Log.d("sun", "onActivityCreated: activitDaynum=" + activitDaynum);
        try {
            String signup = bundle.getString("activity_signup");
            signupnum = Integer.parseInt(signup);
        } catch (Exception e) {
            signupnum = 0;
        }
        Log.d("sun", "onActivityCreated:signupnum= " + signupnum);
        // Types "1" and "2" always show the button, active with the sign-up text when days remain
        // and gray otherwise. Type "3" shows purchase or the goods-laid-down text in the same way.
        // Any other type hides the button.
        if (activityType.equals("1") || activityType.equals("2")) {
            if (activitDaynum > 0) {
                btnSign.setVisibility(View.VISIBLE);
                btnSign.setBackgroundResource(R.drawable.hs_login_btn_bg);
                btnSign.setText(StringUtils.getText(getActivity(), R.string.iwanttosignup));
            } else {
                btnSign.setVisibility(View.VISIBLE);
                btnSign.setBackgroundResource(R.drawable.hs_login_btn_bg_gray);
                btnSign.setText(StringUtils.getText(getActivity(), R.string.signup));
            }
        }
        else if (activityType.equals("3")) {
            btnSign.setVisibility(View.VISIBLE);
            if (activitDaynum > 0) {
                btnSign.setBackgroundResource(R.drawable.hs_login_btn_bg);
                btnSign.setText(StringUtils.getText(getActivity(), R.string.purchase));
            } else {
                btnSign.setBackgroundResource(R.drawable.hs_login_btn_bg_gray);
                btnSign.setText(StringUtils.getText(getActivity(), R.string.thegoodshavebeenlaiddown));
            }
        } else {
            btnSign.setVisibility(View.GONE);
        }

        btnSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A gray button is still clickable, but it only acts while the day count is
                // positive.
                if (activitDaynum > 0) {
                    Intent intent = new Intent(getActivity(), BabynewsignupActivity.class);
                    intent.putExtra("activity_type", activityType);
                    intent.putExtra("activity_id", activityId);
                    intent.putExtra("activity_price", activityPrice);
                    intent.putExtra("activity_title", activityTitle);
                    intent.putExtra("activity_url", activityUrl);
                    // signupnum goes out as an Integer extra while the day count is turned back
                    // into a String, so the receiver has to read each with the matching type.
                    intent.putExtra("activity_signup", signupnum);
                    intent.putExtra("activity_daynum", activitDaynum + "");
                    Log.d("sun", "onClick: activitDaynum1=" + activitDaynum);
                    intent.putExtra("summary", activitySummary);
                    intent.putExtra("visitors", visitors);
                    intent.putExtra("signupnum", signnum);
                    intent.putExtra("payednum", payednum);
                    intent.putExtra("url", url);
                    intent.putExtra("rightshare", rightshare);
                    intent.putExtra("activity_date", activityDate);
                    startActivityForResult(intent, 101);
                    // Right after starting the sign-up screen, asks the host activity to handle a
                    // back press.
                    getActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webview.loadUrl("");
        webview.destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    listener.paysus();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callback the host registers through setPaySuccess. Its only method is called from
     * onActivityResult when request 101 returns RESULT_OK.
     */
    public interface paySuccess {
        void paysus();
    }

    public void setPaySuccess(paySuccess listener) {
        this.listener = listener;
    }
}
