/*
 * Shows the current child's refund records in a vertical list. When the view is created, it builds
 * a RecyclerView whose adapter draws each prepayment bean, and only then posts the session id,
 * nursery id and child id to the prepay-list endpoint. On success, the callback keeps only entries
 * whose prepay tag is -1 and hands them to the adapter. The adapter field is shared between view
 * setup and the network callback, so the request is sent after the adapter is assigned.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.PayFeeActivityEntity;
import com.valritia.productions.gardenworld.maa.utils.DateFormatUtil;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.example.wangjingyun.commonrecycleviewsdk.adapter.CommonRecycleViewAdapter;
import com.example.wangjingyun.commonrecycleviewsdk.viewholder.CommonViewHolder;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ReFundFragment extends Fragment{
    private RecyclerView recycleview;
    private CommonRecycleViewAdapter<PayFeeActivityEntity.PrepayBean> adapter;
    /**
     * Starts empty and is the list the adapter is built on. Fetched rows are passed to the adapter
     * through initDatas instead of being added here.
     */
    private List<PayFeeActivityEntity.PrepayBean> list_prepay = new ArrayList<>();

    public static ReFundFragment getInstance() {
        return new ReFundFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container; the fragment manager attaches the returned
        // view itself.
        return inflater.inflate(R.layout.fragment_payfee_layout, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recycleview = view.findViewById(R.id.recycleview);
        recycleview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Each row reuses the pay-fee item layout. convert relabels two captions for refunds, then
        // fills in the name, class, time, note and both amounts from the bean.
        adapter = new CommonRecycleViewAdapter<PayFeeActivityEntity.PrepayBean>(getActivity(), list_prepay, R.layout.item_payfee) {
            @Override
            public void convert(CommonViewHolder holder, final int position, PayFeeActivityEntity.PrepayBean bean) {
                TextView tv_right_pay = (TextView) holder.getView(R.id.tv_right_pay);//已退款
                TextView tv_no_pay = (TextView) holder.getView(R.id.tv_no_pay);//待退款
                TextView tvBei = (TextView) holder.getView(R.id.tvddddd);
                // These two captions belong to the pay-fee layout and are overwritten so the same
                // row reads as amount due to refund and amount actually refunded.
                tvBei.setText("应退");
                TextView tvTime = (TextView) holder.getView(R.id.tvuuu);
                tvTime.setText("实退");
                // The name comes from the application's current child, not from the bean, so every
                // row shows the same name.
                holder.setText(R.id.tvName, BaseApplication.getCurrentChild().getName());
                holder.setText(R.id.tvClass, bean.getGcName());
                // crdate is a numeric string parsed to a long before formatting. When it is empty,
                // the time text is not set.
                if (!StringUtils.isEmpty(bean.getCrdate()))
                    holder.setText(R.id.tvTime, DateFormatUtil.DateTime(Long.parseLong(bean.getCrdate())));
                holder.setText(R.id.tvBei, bean.getNote());
                // Only tag -1 rows change the status views, and this fragment's request only
                // passes tag -1 rows. A payAmt of 35.5 shows "已退"; a payAmt of 0 shows "待退".
                if (bean.getTag() == -1) {
                    if ((Float.valueOf(bean.getPayAmt())!=null)&&(Float.valueOf(bean.getPayAmt())!=0.0f)) {
                        tv_no_pay.setVisibility(View.GONE);
                        tv_right_pay.setVisibility(View.VISIBLE);
                        tv_right_pay.setText("已退");
                    } else {
                        tv_no_pay.setText("待退");
                        tv_no_pay.setVisibility(View.VISIBLE);
                        tv_right_pay.setVisibility(View.GONE);
                    }
                }
                // Appending "" turns the amount value into its string form for the text view.
                holder.setText(R.id.tvMoney, bean.getPayAmt()+"");
                holder.setText(R.id.tvpayable, bean.getShouldAmt()+"");
            }
        };
        recycleview.setAdapter(adapter);
        getPublicResources();
    }

    public void getPublicResources() {
        RequestParams param = new RequestParams();
        param.add("sid", BaseApplication.getInstance().getSessionId());
        param.add("ouid", BaseApplication.getInstance().getCurrentChild().getNurseryId());
        param.add("childid", BaseApplication.getInstance().getCurrentChild().getId());
        HttpClientUtil.asyncPost("http://www.app-server.example:8091/rest/feeprepay/query/prepaylist", param,
                new GenericResponseHandler(getActivity(), new LoadDatahandler() {
                    @Override
                    public void onSuccess(PssGenericResponse response) {
                        // Empty data content leaves the adapter's current rows in place.
                        if (!StringUtils.isEmpty(response.getDataContent())) {
                            List<PayFeeActivityEntity> list = JSONArray.parseArray(response.getDataContent(), PayFeeActivityEntity.class);
                            List<PayFeeActivityEntity.PrepayBean> list_refund = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                // Tag -1 marks a refund entry and every other prepay entry is
                                // dropped. For example, entries tagged 1, -1, -1 produce two rows.
                                if (list.get(i).getPrepay().getTag() == -1){
                                    list_refund.add(list.get(i).getPrepay());
                                }
                            }
                            adapter.initDatas(list_refund);
                        }

                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {

                    }
                }, true));
    }
}
