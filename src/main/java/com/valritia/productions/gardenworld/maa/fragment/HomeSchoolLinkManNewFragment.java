/*
 * Lists the teachers of the current child's class and opens a one-to-one chat with the teacher
 * that is tapped. getTeacherList posts the session, class and nursery ids, and its callbacks post
 * coded messages to a Handler, which parses the JSON into datas and binds the list. A tap sends a
 * friend request through the IM SDK for that teacher's appnum and, on success, opens ChatActivity.
 * regis registers an account on the server and, through code 3, opens the home-school
 * communication screen with the nick and appnum it stored.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.GlideCircleTransform;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.HomeSchoolLinkManInfo;
import com.valritia.productions.gardenworld.maa.tencentui.chat.ChatActivity;
import com.valritia.productions.gardenworld.maa.ui.HomeSchoolCommunicationNewActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;
import java.util.List;

public class HomeSchoolLinkManNewFragment extends Fragment {
    private ListView listview;
    private List<HomeSchoolLinkManInfo> datas;
    /**
     * Message codes: 1 carries the teacher-list JSON, 2 carries text for a toast and 3 opens the
     * communication screen from nAppnum and nNick.
     */
    private Handler handler;
    /**
     * Set by regis on success and read when code 3 is handled.
     */
    private String nAppnum;
    private String nNick;

    /**
     * Returns a new instance with an empty argument bundle; nothing in this class reads from that
     * bundle.
     */
    public static HomeSchoolLinkManNewFragment getInstance() {
        HomeSchoolLinkManNewFragment partWhereFragment = new HomeSchoolLinkManNewFragment();
        Bundle bundle = new Bundle();
        partWhereFragment.setArguments(bundle);
        return partWhereFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_homeschoollinkman, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listview = (ListView) view.findViewById(R.id.listview);
        initEvent();
    }

    public void initEvent() {
        String sessionId = BaseApplication.getInstance().getSessionId();
        BaseApplication.getInstance();
        // The class id and nursery id come from the application's current child, so the list
        // follows whichever child is selected.
        String gcId = BaseApplication.getCurrentChild().getGcId();
        BaseApplication.getInstance();
        String nurseryId = BaseApplication.getCurrentChild().getNurseryId();
        getTeacherList(sessionId, gcId, nurseryId);

        // The no-argument Handler binds to the looper of the thread running this method. Network
        // and IM callbacks hand their UI work back to it through message codes.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    String str = (String) msg.obj;
                    // fastjson maps each array element onto HomeSchoolLinkManInfo, and wrapping
                    // the result in a new ArrayList gives datas its own list. A new adapter is
                    // built each time code 1 arrives.
                    datas = new ArrayList<HomeSchoolLinkManInfo>(JSONArray.parseArray(str, HomeSchoolLinkManInfo.class));
                    listview.setAdapter(new CommonAdapter<HomeSchoolLinkManInfo>(getActivity(), datas, R.layout.item_homeschoollinkman) {
                        @Override
                        public void convert(ViewHolder helper, HomeSchoolLinkManInfo item) {
                            // Each row shows the name with a fixed suffix and a circular avatar
                            // loaded from DOWNLOAD_IMG plus the img path, with a placeholder while
                            // loading and a cross-fade on arrival.
                            helper.setText(R.id.name, item.getName() + "老师");
                            ImageView img = (ImageView) helper.getView(R.id.img);
                            Glide.with(context).load(UrlConstants.DOWNLOAD_IMG + item.getImg()).placeholder(R.drawable.name).transition(DrawableTransitionOptions.withCrossFade()).transform(new GlideCircleTransform()).into(img);
                        }
                    });
                } else if (msg.what == 2) {
                    String str = (String) msg.obj;
                    CommonTools.showShortToast(getActivity(), str);
                }else if (msg.what == 3){
                    // Uses the appnum and nick that regis stored just before it sent this code.
                    Intent intent = new Intent(getActivity(), HomeSchoolCommunicationNewActivity.class);
                            intent.putExtra("appnum",nAppnum);
                            intent.putExtra("name",nNick);
                    Log.d("sun", "handleMessage: appnum="+nAppnum);
                    Log.d("sun", "handleMessage: name="+nNick);

                    startActivity(intent);
                }
            }
        };
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The appnum is turned into a string with + "" and used as the IM user id.
                // Positions index datas because the adapter was built from that same list.
                V2TIMFriendAddApplication application = new V2TIMFriendAddApplication(datas.get(position).getAppnum()+"");
                V2TIMManager.getFriendshipManager().addFriend(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
                    @Override
                    public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                        // The ChatInfo describes a C2C conversation whose id is the teacher's
                        // appnum and whose title is the teacher's name.
                        ChatInfo info=new ChatInfo();
                        info.setType(V2TIMConversation.V2TIM_C2C);
                        info.setId(datas.get(position).getAppnum() + "");
                        info.setChatName(datas.get(position).getName());

                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("chatInfo", info);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                    }

                    @Override
                    public void onError(int i, String s) {
                        // IM errors become code 2, so the handler shows the SDK's error text as a
                        // toast.
                        Message message = new Message();
                        message.what = 2;
                        message.obj = s;
                        handler.sendMessage(message);
                    }
                });
            }
        });
    }

    /**
     * Posts sid, appnum, nick and faceUrl to the account-add endpoint. The arguments are captured
     * for the callback and copied into nNick and nAppnum only on success, just before code 3 is
     * sent.
     */
    public void regis(final  String appnums, String name, String faceUrl){
            Log.d("sun", "regis: datas.name="+ name );
            RequestParams params = new RequestParams();
            params.add("sid", BaseApplication.getInstance().getSessionId());
            params.add("appnum",appnums);
            params.add("nick", name);
            params.add("faceUrl", faceUrl);
            String url="http://api.kinderapp.example:8091/rest/tenaccount/add";
            HttpClientUtil.asyncPost(url, params, new GenericResponseHandler(getActivity(), new LoadDatahandler() {


                @Override
                public void onSuccess(PssGenericResponse pssGenericResponse) {
                            nNick=name;
                           nAppnum=appnums;
                           Message message=new Message();
                           message.what=3;
                           message.obj=pssGenericResponse.getDataContent();
                           handler.sendMessage(message);
                }

                @Override
                public void onFailure(String code, String msg) {
                  // This failure sends code 2 with no text attached, while getTeacherList's
                  // failure passes the server message along.
                  Message message = new Message();
                  message.what = 2;
                  handler.sendMessage(message);
                }
        }, true));
        }

    /**
     * gcId is sent as gcid and nurseryId as ouid, next to s_id. The raw dataContent string is
     * passed on unparsed, and it is parsed on the handler's thread.
     */
    public void getTeacherList(String sessionId, String gcId, String nurseryId) {
        RequestParams params = new RequestParams();
        params.add("s_id", sessionId);
        params.add("gcid", gcId);
        params.add("ouid", nurseryId);
        String url="http://api.kinderapp.example:8091/rest/rongcloud/query/empdtl";
        HttpClientUtil.asyncPost(url, params, new GenericResponseHandler(getActivity(), new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse pssGenericResponse) {
                Message message = new Message();
                message.what = 1;
                message.obj = pssGenericResponse.getDataContent();
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(String code, String msg) {
                Message message = new Message();
                message.what = 2;
                message.obj = msg;
                handler.sendMessage(message);
            }
        }, true));
    }

}
