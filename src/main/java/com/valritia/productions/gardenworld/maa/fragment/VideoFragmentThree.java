/*
 * Shows the third video tab, built from lay3, and offers requestDiaryinfo. That method posts a
 * paged diary query tagged with the session id. It reports the outcome to the fragment's mHandler
 * as a Message whose arg1 says whether the request succeeded. The XListView refresh and load-more
 * callbacks are empty, so nothing in this class starts the request itself.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.fragment.base.BaseFragment;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.UiThread;

public class VideoFragmentThree extends BaseFragment implements XListView.IXListViewListener{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Chooses lay3 as this fragment's layout before view creation is delegated to the base
        // class.
        setContentViewId(R.layout.lay3);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void findViewById(View view) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void initView() {

    }

    public void initData(Object object) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    // 配置参数
    public void requestDiaryinfo(int pagenum,int count){
        // pagenum and count are sent as decimal strings, so pagenum 2 and count 10 become "2" and
        // "10". s_id carries the session id taken from baseApplication.
        RequestParams params = new RequestParams();
        params.add("pagenum", pagenum+"");
        params.add("count", count+"");
        params.add("s_id", baseApplication.getSessionId());

        // The post is asynchronous: this method returns at once, and the result arrives later
        // through the LoadDatahandler below.
        HttpClientUtil.asyncPost("http://www.server.example:8091/rest/query/diaryinfo/day",
                params, new GenericResponseHandler(getActivity(),
                        new LoadDatahandler() {
                            @Override
                            public void onSuccess(PssGenericResponse response) {
                                // Success is signalled with arg1 = 1 and the response's data
                                // content in obj, so the handler must check arg1 before it reads
                                // obj.
                                Message msg = new Message();
                                msg.arg1 = 1;
                                msg.obj = response.getDataContent();
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void onFailure(String errorCode, String errorMessage) {
                                // Failure sends arg1 = -1 with obj left null. The error code and
                                // message are not passed on to the handler.
                                Message msg = new Message();
                                msg.arg1 = -1;
                                mHandler.sendMessage(msg);
                            }
                        }, false));
    }

    @UiThread
    void refreshListViewInBackground() {
    }

    @UiThread
    void loadMoreInBackground() {
    }

    private void onLoad() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
