/*
 * Hosts a fixed external web page in a WebView, with a loading dialog and a share button.
 * onViewCreated configures the WebView and shows the dialog, then initView keeps link navigation
 * inside the WebView and loads the start URL. The chrome client dismisses the dialog at full
 * progress, remembers the page title for sharing and hides the share button while the start site
 * is shown. Sharing sends a link to the app's own page, which carries the current WebView URL.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.dialog.FlippingLoadingDialog;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maalib.R;

public class InformationFragment extends Fragment {
    private WebView webView;
    private Button  btn;
    /**
     * Latest page title from onReceivedTitle, used as the share text; it stays null until a title
     * arrives.
     */
    private String txtTitle;
    public FlippingLoadingDialog mLoadingDialog;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters from a container are not applied to the
        // root view.
        return inflater.inflate(R.layout.fragment_information_new,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView=view.findViewById(R.id.webView);
        WebSettings webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//设置支持js
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true);//设置加载进来的页面自适应手机屏幕
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Shown before loading; it is dismissed when progress reaches 100 or the view is destroyed.
        mLoadingDialog=new FlippingLoadingDialog(getActivity(), "" + getResources().getString(R.string.pageloading) + "..." + "");
        mLoadingDialog.show();
        initView();
        btn = (Button) view.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ShareSDK.initSDK(getContext());
                OnekeyShare oks = new OnekeyShare();

                // 分享时Notification的图标和文字
                oks.setNotification(R.drawable.push_24, getContext().getString(R.string.app_name));
                // title标题
                oks.setTitle(BaseApplication.getCurrentChild().getNurseryName() + "的家长分享的资讯");
                // The current WebView URL is added as the weburl parameter, encoded with ':' and
                // '/' left as they are, and the nursery id as ouid; setUrl below repeats the same
                // link.
                oks.setTitleUrl(BaseApplication.getInstance().getString(R.string.share_baseurl) + "/static/html/md/informationCate/information_zixun.html?ouid=" + BaseApplication.getCurrentChild().getNurseryId() + "&weburl=" + Uri.encode(webView.getUrl(), ":/"));;

                // text是分享文本
                oks.setText(txtTitle);
                // url是分享链接
                oks.setUrl(BaseApplication.getInstance().getString(R.string.share_baseurl) + "/static/html/md/informationCate/information_zixun.html?ouid=" + BaseApplication.getCurrentChild().getNurseryId() + "&weburl=" + Uri.encode(webView.getUrl(), ":/"));;
                // imageUrl是网络图片的路径
                oks.setImageUrl(BaseApplication.getInstance().getString(R.string.share_defult_title_img));
                // 启动分享GUI
                oks.show(getContext());
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only full progress dismisses the dialog here; the button check matches URLs that
                // start with the start site's address, while shauxin below runs on every update
                // and matches any URL that contains it.
                if (newProgress == 100){
                    mLoadingDialog.dismiss();
                    if(webView.getUrl().startsWith("http://jiaoyu.juesheng.com/?channel")) {
                        btn.setVisibility(View.GONE);
                    }else{
                        btn.setVisibility(View.VISIBLE);
                    }
                }
                shauxin();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                txtTitle = title;
            }
        });

    }
    protected void initView() {
        // With no network only a toast is shown; the page load below still runs.
        if (!NetworkUtils.isNetworkAvailable(this.getActivity().getApplicationContext())) {
            CommonTools.showShortToast(this.getActivity(), getResources().getString(R.string.pleasetryagain));
        }
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every followed link in this WebView and reports it handled, so navigation
                // stays inside the fragment.
                view.loadUrl(url);
                return true;
            }
        });
        //第三方链接
        String url="http://jiaoyu.juesheng.com/?channel=10dentity=1,2,3&grade=1,2,3&province=24&track_code=8huasheng";
        webView.loadUrl(url);
    }
    /**
     * Hides the share button while the current URL contains the start site's address and shows it
     * otherwise.
     */
    private void shauxin(){
        if(webView.getUrl().contains("http://jiaoyu.juesheng.com/?channel")){
            btn.setVisibility(View.GONE);
        }else{
            btn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // Dismisses a dialog still on screen, such as one whose page never reached full progress,
        // so it does not outlive the view.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        super.onDestroyView();
    }

}
