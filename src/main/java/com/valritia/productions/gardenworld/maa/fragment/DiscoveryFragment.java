/*
 * Shows a menu of tappable rows, each opening another screen or a short toast, plus a text view
 * with the user's level. The level is cached in the application object. onResume shows the cached
 * value, or, when the cache is empty and a session id exists, getLeavel posts the session id to a
 * user-level endpoint. The callback stores the level back in the application object and sends it
 * as a Message to mHandler, which is the only code that writes the level text view. Views are
 * looked up in findViewById and wired in initView, so the lookup must happen first.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.fragment.base.BaseFragment;
import com.valritia.productions.gardenworld.maa.ui.SchoolVideoActivity;
import com.valritia.productions.gardenworld.maa.ui.StoreActivity;
import com.valritia.productions.gardenworld.maa.ui.StoryCateActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

public class DiscoveryFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout relJdgs;
    private RelativeLayout relYezs;
    private RelativeLayout relWwx;
    private RelativeLayout relCzda;
    private RelativeLayout relTjdjf;
    private RelativeLayout relJdeg;
    private RelativeLayout relBbsw;
    private RelativeLayout relXyxc;
    private RelativeLayout relWw;
    private RelativeLayout relFjyh;
    private RelativeLayout relBbms;
    private RelativeLayout relStore;
    private TextView userleavel;
    private TextView tvTitle;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is stored before delegating to the base onCreateView, so that call already
        // has it when it builds the view.
        setContentViewId(R.layout.fragment_discovery);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the title and all listeners are set again each time. It needs
        // the fields already filled by findViewById, or these calls throw NullPointerException.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty cached level with no session id leaves the text view unchanged. Only a present
        // session id triggers the request, and its result is cached so later resumes skip the
        // network.
        if(StringUtils.isEmpty(baseApplication.getUserLeavel())){
            if(!StringUtils.isEmpty(baseApplication.getSessionId())){
                getLeavel();
            }
        }else {
            userleavel.setText(baseApplication.getUserLeavel());
        }
    }

    /**
     * Each view is cast to the widget type the code expects; the store row is looked up by the
     * lowercase id relstore, unlike the other rows.
     */
    protected void  findViewById(View view){
        relJdgs = (RelativeLayout) view.findViewById(R.id.relJdgs);
        relYezs = (RelativeLayout) view.findViewById(R.id.relYezs);
        relWwx = (RelativeLayout) view.findViewById(R.id.relWwx);
        relCzda = (RelativeLayout) view.findViewById(R.id.relCzda);
        relTjdjf = (RelativeLayout) view.findViewById(R.id.relTjdjf);
        relJdeg = (RelativeLayout) view.findViewById(R.id.relJdeg);
        relBbsw = (RelativeLayout) view.findViewById(R.id.relBbsw);
        relXyxc = (RelativeLayout) view.findViewById(R.id.relXyxc);
        relWw = (RelativeLayout) view.findViewById(R.id.relWw);
        relFjyh = (RelativeLayout) view.findViewById(R.id.relFjyh);
        relBbms = (RelativeLayout) view.findViewById(R.id.relBbms);
        relStore = (RelativeLayout) view.findViewById(R.id.relstore);
        userleavel = (TextView) view.findViewById(R.id.userleavel);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
    }
    protected void initView(){
        tvTitle.setText("发现");
        relJdgs.setOnClickListener(this);
        relYezs.setOnClickListener(this);
        relWwx.setOnClickListener(this);
        relCzda.setOnClickListener(this);
        relTjdjf.setOnClickListener(this);
        relJdeg.setOnClickListener(this);
        relBbsw.setOnClickListener(this);
        relXyxc.setOnClickListener(this);
        relWw.setOnClickListener(this);
        relFjyh.setOnClickListener(this);
        relBbms.setOnClickListener(this);
        relStore.setOnClickListener(this);
    }
    /**
     * Dispatches on the clicked view's id. Five rows only show a short toast, the two story rows
     * both open StoryCateActivity and differ only by the tag extra, and the two
     * HealthInformationFragment rows likewise differ only by tag.
     */
    public void onClick(View v){
        Intent intent = null;
        int id = v.getId();
        if (id == R.id.relWwx) {
            intent = new Intent(getActivity(),BabyShowActivity.class);
            // Passes the width value held by the base fragment on to the next screen.
            intent.putExtra("width",width);
            startActivity(intent);
        } else if (id == R.id.relCzda) {
            CommonTools.showShortToast(getActivity(), "暂未开放");
        } else if (id == R.id.relTjdjf) {
            CommonTools.showShortToast(getActivity(), "暂未开放");
        } else if (id == R.id.relJdgs) {
            intent = new Intent(getActivity(), StoryCateActivity.class);
            intent.putExtra("tag","jdgs");
            startActivity(intent);
        } else if (id == R.id.relJdeg) {
            intent = new Intent(getActivity(), StoryCateActivity.class);
            intent.putExtra("tag","jdeg");
            startActivity(intent);
        } else if (id == R.id.relYezs) {
            intent = new Intent(getActivity(), HealthInformationFragment.class);
            intent.putExtra("tag", "yezs");
            startActivity(intent);
        } else if (id == R.id.relBbsw) {
            intent = new Intent(getActivity(), HealthInformationFragment.class);
            intent.putExtra("tag", "bbsw");
            startActivity(intent);
        } else if (id == R.id.relXyxc) {
            intent = new Intent(getActivity(), SchoolVideoActivity.class);
            intent.putExtra("tag","yqfc");
            startActivity(intent);
        } else if (id == R.id.relWw) {
            CommonTools.showShortToast(getActivity(), "暂未开放");
        } else if (id == R.id.relFjyh) {
            CommonTools.showShortToast(getActivity(), "暂未开放");
        } else if (id == R.id.relBbms) {
            CommonTools.showShortToast(getActivity(), "暂未开放");
        } else if (id == R.id.relstore) {
            startActivity(new Intent(getActivity(),StoreActivity.class));
        }
    }
    /**
     * Built with no Looper argument, so it binds to the thread that constructs the fragment and
     * applies the text update there instead of inside the HTTP callback. arg1 is 1 when obj
     * carries a fetched level, and 2 on failure, which blanks the text.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1:
                    if(msg.obj != null){
                        userleavel.setText(msg.obj.toString());
                    }
                    break;
                case 2:
                    userleavel.setText("");
                    break;
            }
        }
    };
    private void getLeavel() {
        LoadDatahandler loadDatahandler = new LoadDatahandler() {
            // Shared by both callbacks, but each callback replaces it with a fresh Message before
            // sending, since a sent Message must not be reused.
            Message msg;
            public void onSuccess(PssGenericResponse result) {
                String level = result.getDataContent();
                // Caches the level in the application object before posting, so the next onResume
                // shows it without another request.
                baseApplication.setUserLeavel(level);
                msg = new Message();
                msg.arg1 = 1;
                msg.obj = level;
                mHandler.sendMessage(msg);
            }
            @Override
            public void onFailure(String s, String s1) {
                msg = new Message();
                msg.arg1 = 2;
                mHandler.sendMessage(msg);
            }
        };
        RequestParams params = new RequestParams();
        // The session id is the only parameter sent; onResume calls this method only when that id
        // is non-empty.
        params.add("s_id", baseApplication.getSessionId());
        HttpClientUtil
                .asyncPost(
                        "http://www.gardenapp.example:8091/rest/intergral/query/userleavel",
                        params,
                        new GenericResponseHandler(getActivity(),
                                loadDatahandler, false));
    }
}
