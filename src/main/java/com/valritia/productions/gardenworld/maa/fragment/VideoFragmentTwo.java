/*
 * Shows the second video tab from lay2 and offers requestStartBaby, a paged query posted without
 * any session id. Its result reaches mHandler as a Message: arg1 1 with the data content, or -1 on
 * failure. The list listener callbacks are empty, so nothing in this class starts the request.
 */
package com.valritia.productions.gardenworld.maa.fragment;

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

public class VideoFragmentTwo extends BaseFragment implements XListView.IXListViewListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setContentViewId(R.layout.lay2);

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

    /**
     * Calls no super method, so the visibility hint for this tab is not passed on to BaseFragment
     * or Fragment.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

    }


    // 配置参数
    public void requestStartBaby(int pagenum,int count) {

        // Only pagenum and count are sent, as decimal strings: pagenum 1 and count 20 become "1"
        // and "20". Unlike the diary query, no s_id is added.
        RequestParams params = new RequestParams();
        params.add("pagenum", pagenum + "");
        params.add("count", count + "");
        HttpClientUtil.asyncPost("http://www.server.example:8091/rest/query/startbaby",
                params, new GenericResponseHandler(getActivity(), new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse response) {
                        // A Message with arg1 = 1 marks success and carries the response's data
                        // content in obj.
                        Message msg = new Message();
                        msg.arg1 = 1;
                        msg.obj = response.getDataContent();
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // arg1 = -1 marks failure. obj stays null, and errorCode and errorMessage
                        // are dropped.
                        Message msg = new Message();
                        msg.arg1 = -1;
                        mHandler.sendMessage(msg);
                    }
                }, false)
        );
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
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
