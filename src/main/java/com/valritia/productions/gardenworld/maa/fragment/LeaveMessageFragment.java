/*
 * Lets the user leave a message for a selected child and shows the message history returned by the
 * server. When the view is created, initData wires the send button and picks the first child from
 * the application's list as the default target. It then attaches the adapter to the shared datas
 * list and calls getYourMsg to load the history. sendLeaveMsg posts the text with the selected
 * childId, and on success clears the input and reloads the history through getYourMsg. The child
 * picker dialog updates childId and the shown name from BaseApplication.currentChild when it is
 * dismissed.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.HistoryLeaveMessageAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.Child;
import com.valritia.productions.gardenworld.maa.fragment.base.BaseFragment;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LeaveMessageFragment extends BaseFragment {

  private String TAG = "sun";

  private EditText leaveMsg;
  private Button ok;
  private RecyclerView recyclerView;
  /**
   * The adapter holds this list, so it is changed in place and never replaced, and the adapter
   * keeps seeing the same instance.
   */
  private List<Map<String, String>> datas = new ArrayList<>();

  private HistoryLeaveMessageAdapter adapter;

  private List<Child> childList;
  private ArrayList<String> childsData;
  /**
   * Stays empty when the application has no children, and in that case an empty string is sent as
   * the child id.
   */
  private String childId = "";
  private LinearLayout btnReplace;
  private TextView childName;

  public static LeaveMessageFragment getInstance() {
    LeaveMessageFragment instance = new LeaveMessageFragment();
    Bundle bundle = new Bundle();
    instance.setArguments(bundle);
    return instance;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_leave_message, null);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    leaveMsg = view.findViewById(R.id.leave_msg);
    ok = view.findViewById(R.id.btnOk);
    recyclerView = view.findViewById(R.id.recycler);
    btnReplace = view.findViewById(R.id.btnReplace);
    childName = view.findViewById(R.id.child_name);

    // initData must run after the lookups above, because it sets text and listeners on these
    // views.
    initData();
  }

  @Override
  protected void findViewById(View view) {

  }

  @Override
  protected void initView() {

  }

  private void initData() {
    ok.setText(R.string.leavemsg);
    ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String msg = leaveMsg.getText().toString();
        // Empty text only shows the prompt toast and sends nothing, while text made only of spaces
        // is not empty and is sent.
        if (msg.isEmpty()) {
          Toast.makeText(getContext(), "请输入留言", Toast.LENGTH_SHORT).show();
        } else {
          sendLeaveMsg(msg,childId);
        }
      }
    });

    // Only the first child is preselected, and with a null or empty list childId and the label
    // keep their defaults.
    childList = BaseApplication.getInstance().getChildList();
    if (childList!=null&&childList.size()>0){
      childId= childList.get(0).getId();
      childName.setText(childList.get(0).getName());
    }

    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    layoutManager.setOrientation(RecyclerView.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    adapter = new HistoryLeaveMessageAdapter(getContext(), datas);
    recyclerView.setAdapter(adapter);
    // History is requested only after the adapter is attached, so the response can be shown just
    // by notifying it.
    getYourMsg();

    btnReplace.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v){
        // The list is read again from the application at click time rather than taken from
        // childList.
        if (BaseApplication.getInstance().getChildList()==null||BaseApplication.getInstance().getChildList().size()==0){
          CommonTools
                  .showShortToast(getActivity(), StringUtils.getText(getActivity(), R.string.noboundchildren));
          return;
        }
        MessageDialog.selectChild(getActivity(), new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            // The new selection is read from BaseApplication.currentChild when the dialog closes,
            // because nothing is passed to the listener.
            childId = BaseApplication.currentChild.getId();
            childName.setText(BaseApplication.currentChild.getName());
          }
        },imageLoader,options);
      }
    });
  }

  private void getYourMsg() {
    RequestParams requestParams = new RequestParams();
    // The nursery id comes from the application's current child, not from the childId chosen on
    // this screen.
    requestParams.put("ouid", BaseApplication.getInstance().getCurrentChild().getNurseryId());
    requestParams.put("appnum", BaseApplication.getInstance().getAppnum());
    HttpClientUtil.asyncPost("http://www.app-server.example:8091/rest/banpai/getYourMessage", requestParams,
        new GenericResponseHandler(getContext(), new LoadDatahandler() {
          @Override
          public void onSuccess(PssGenericResponse response) {
            response.getConcreteDataObject();
            String dataContent = response.getDataContent();
            datas.clear();
            Gson gson = new Gson();
            // Gson turns the JSON array into a raw List whose JSON objects become maps, and these
            // are added to the cleared datas, so the adapter shows only the latest response.
            datas.addAll(gson.fromJson(dataContent, List.class));
            adapter.notifyDataSetChanged();
          }

          @Override
          public void onFailure(String errorCode, String errorMessage) {
            Log.d(TAG, "onFailure: ");
          }
        }, true));

  }

  private void sendLeaveMsg(String msg,String childId) {
    RequestParams requestParams = new RequestParams();
    requestParams.put("ouid", BaseApplication.getInstance().getCurrentChild().getNurseryId());
    requestParams.put("appnum", BaseApplication.getInstance().getAppnum());
    // ouid and gcId come from the application's current child, while childId comes from this
    // screen's own selection.
    requestParams.put("gcId", BaseApplication.getInstance().getCurrentChild().getGcId());
    requestParams.put("content", msg);
    requestParams.put("childId",childId);
    HttpClientUtil.asyncPost("http://www.app-server.example:8091/rest/banpai/classCardMessage", requestParams,
        new GenericResponseHandler(getContext(), new LoadDatahandler() {
          @Override
          public void onSuccess(PssGenericResponse response) {
            Log.d(TAG, "onSuccess: ");
            leaveMsg.setText("");
            CommonTools.showShortToast(getContext(),"留言成功");
            // History is reloaded so the new message appears in the list.
            getYourMsg();
          }

          @Override
          public void onFailure(String errorCode, String errorMessage) {

          }
        }, true));
  }
}
