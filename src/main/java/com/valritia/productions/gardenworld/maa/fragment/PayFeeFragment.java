/*
 * Shows the current child's fee prepayment records in a vertical list and lets the user start
 * payment for unpaid ones. When the view is created it builds the row adapter, registers a local
 * broadcast receiver for the "payfree" action, then posts the session, nursery and child ids to
 * the prepay-list endpoint. The response is parsed into entities, prepays tagged -1 are dropped,
 * and the rest become both the adapter's data and list_prepay. A later broadcast carrying a prepay
 * id and amount updates the matching entry's paid amount and redraws the list, so that row swaps
 * noPayView for rightPayView.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.PayFeeActivityEntity;
import com.valritia.productions.gardenworld.maa.ui.CaumasManagerAlipayWxpayActiviy2;
import com.valritia.productions.gardenworld.maa.utils.DateFormatUtil;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.example.wangjingyun.commonrecycleviewsdk.adapter.CommonRecycleViewAdapter;
import com.example.wangjingyun.commonrecycleviewsdk.viewholder.CommonViewHolder;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class PayFeeFragment extends Fragment {


  /**
   * Manager and receiver are kept in fields so onDestroy, and a repeated onViewCreated, can
   * unregister the same receiver instance.
   */
  private LocalBroadcastManager localBroadcastManager;
  private PayFeeFragment.PayFeeReceiver broadcastReceiver;

  private RecyclerView recycleview;
  private CommonRecycleViewAdapter<PayFeeActivityEntity.PrepayBean> adapter;
  /**
   * The list the receiver searches by id; each successful load replaces it with a new list rather
   * than appending to it.
   */
  private List<PayFeeActivityEntity.PrepayBean> list_prepay = new ArrayList<>();

  /**
   * Returns a new fragment on every call with no arguments, since all data comes from the
   * application's current child.
   */
  public static PayFeeFragment getInstance() {
    return new PayFeeFragment();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    // Inflates with no parent, so the root element's layout attributes are not resolved against
    // the container.
    return inflater.inflate(R.layout.fragment_payfee_layout, null);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    recycleview = view.findViewById(R.id.recycleview);
    recycleview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    // Each row takes the child name from the application's current child, not from the bean, so
    // every row shows the same name.
    adapter = new CommonRecycleViewAdapter<PayFeeActivityEntity.PrepayBean>(getActivity(), list_prepay, R.layout.item_payfee) {

      @Override public void convert(CommonViewHolder commonViewHolder, int i, PayFeeActivityEntity.PrepayBean prepayBean) {
        TextView rightPayView = ((TextView) commonViewHolder.getView(R.id.tv_right_pay));
        TextView noPayView = ((TextView) commonViewHolder.getView(R.id.tv_no_pay));
        commonViewHolder.setText(R.id.tvName, BaseApplication.getCurrentChild().getName());
        commonViewHolder.setText(R.id.tvClass, prepayBean.getGcName());
        // Only a non-empty crdate is parsed to a long and formatted; an empty one leaves the time
        // field untouched.
        if (!StringUtils.isEmpty(prepayBean.getCrdate())) {
          commonViewHolder.setText(R.id.tvTime, DateFormatUtil.DateTime(Long.parseLong(prepayBean.getCrdate())));
        }
        commonViewHolder.setText(R.id.tvBei, prepayBean.getNote());
        // Prepays tagged -1 are filtered out before they reach the adapter, so this check passes
        // for every shown row. A paid amount of 0 shows noPayView and hides rightPayView; any
        // other amount, such as 150.0, does the reverse.
        if (prepayBean.getTag() != -1) {
          if (Float.valueOf(prepayBean.getPayAmt()) == null || Float.valueOf(prepayBean.getPayAmt()) == 0.0f) {
            noPayView.setVisibility(View.VISIBLE);
            rightPayView.setVisibility(View.GONE);
          } else {
            noPayView.setVisibility(View.GONE);
            rightPayView.setVisibility(View.VISIBLE);
          }
        }
        commonViewHolder.setText(R.id.tvpayable, prepayBean.getShouldAmt() + "");
        commonViewHolder.setText(R.id.tvMoney, prepayBean.getPayAmt() + "");
        // Opens the payment activity with the payable amount as a string under payNumber and the
        // prepay id under prepayid; the receiver below reads prepayid and a float under paynumber.
        noPayView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            Intent intent = new Intent(getActivity(), CaumasManagerAlipayWxpayActiviy2.class);
            intent.putExtra("payNumber", prepayBean.getShouldAmt() + "");
            intent.putExtra("prepayid", prepayBean.getId());
            startActivity(intent);
          }
        });
      }
    };
    recycleview.setAdapter(adapter);
    localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
    // onViewCreated can run again for the same fragment when its view is recreated, so any earlier
    // receiver is unregistered before a new one is registered.
    if (broadcastReceiver != null) localBroadcastManager.unregisterReceiver(broadcastReceiver);
    broadcastReceiver = new PayFeeReceiver();
    IntentFilter intentFilter = new IntentFilter("payfree");
    localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    // Loading starts only after the adapter and receiver exist, because the success callback feeds
    // the adapter.
    getPublicResources();
  }

  /**
   * 收缴费
   */
  public void getPublicResources() {
    RequestParams params = new RequestParams();
    params.add("sid", BaseApplication.getInstance().getSessionId());
    params.add("ouid", BaseApplication.getInstance().getCurrentChild().getNurseryId());
    params.add("childid", BaseApplication.getInstance().getCurrentChild().getId());
    // The response's data content is a JSON array of entities, each wrapping one prepay bean.
    HttpClientUtil.asyncPost("http://app-server.example:8091/rest/feeprepay/query/prepaylist", params, new GenericResponseHandler(getActivity(), new LoadDatahandler() {
      @Override
      public void onSuccess(PssGenericResponse response) {
        // An empty data content leaves the previous list and adapter as they were.
        if (!StringUtils.isEmpty(response.getDataContent())) {
          List<PayFeeActivityEntity> list = JSONArray.parseArray(response.getDataContent(), PayFeeActivityEntity.class);
          List<PayFeeActivityEntity.PrepayBean> payFeeActivityEntities = new ArrayList<>();
          for (int i = 0; i < list.size(); i++) {
            // Example: three entries tagged 0, -1 and 2 leave two prepays in the list.
            if (list.get(i).getPrepay().getTag() != -1) payFeeActivityEntities.add(list.get(i).getPrepay());
          }
          // list_prepay points at the same list given to the adapter, so the receiver changes the
          // objects being displayed.
          list_prepay = payFeeActivityEntities;
          adapter.initDatas(payFeeActivityEntities);
        }
      }

      // Failures are ignored, and the list keeps whatever it last showed.
      @Override
      public void onFailure(String error_code, String error_reason) {

      }
    }, true));
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onViewCreated, where localBroadcastManager is assigned.
    localBroadcastManager.unregisterReceiver(broadcastReceiver);
  }

  //广播接收器
  private class PayFeeReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
      // Example: prepayid "P7" with paynumber 200.0 sets that entry's payAmt to 200.0, and after
      // the redraw its row hides noPayView; a missing paynumber extra yields 0, which brings
      // noPayView back.
      String prepayid = intent.getStringExtra("prepayid");
      float paynumber = intent.getFloatExtra("paynumber", 0.f);
      for (PayFeeActivityEntity.PrepayBean prepayBean : list_prepay) {
        // Every entry whose id equals prepayid is updated; a missing prepayid matches none, but
        // the list is still redrawn.
        if (prepayBean.getId().equals(prepayid)) prepayBean.setPayAmt(paynumber);
      }
      adapter.notifyDataSetChanged();
    }
  }

}
