/*
 * Shows a pull-to-refresh list of communication topics for one nursery, with a category filter,
 * and opens screens to reply to a topic or to write a new one. On start it checks the session and
 * the bound children, loads the categories through renderSpinner and the first page through
 * getCommunication. Pull-down, pull-up and the query button call getCommunication again with a
 * direction that decides whether results are prepended, appended or replace the list. Each row
 * lives at one index across eight parallel lists that ListRefreshAdapter reads directly, so every
 * change must touch all eight alike before notifyDataSetChanged. startPage is shared by load-more,
 * the query button and the response callbacks, which roll it back when a page comes back empty or
 * fails.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.GlobalVariables;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.Child;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the XListView listener, so onRefresh and onLoadMore at the end of the class
 * receive the pull-down and pull-up gestures.
 */
public class ExchangeListActivity extends BaseActivity implements XListView.IXListViewListener {

    private Button btnQuery;
    private Spinner cateSpinner;
    /**
     * Filled by renderSpinner in response order, without the leading -1 entry, and handed to the
     * new-message screen; both stay null until categories have loaded.
     */
    private String[] cateIDs;
    private String[] cateNames;
    /**
     * cateID is the current filter: null until categories arrive, then -1, then whatever the
     * spinner selects. nurseryID comes from the first bound child or from the child returned for
     * request code 2.
     */
    private String cateID, nurseryID;
    private LinearLayout cateLinearLayout;
    private XListView mPullRefreshListView;
    private ListRefreshAdapter listAdapter = null;
    private TextView tvTitle;
    LinearLayout layNewmail;


    /**
     * Parallel row storage: index i of every list describes the same row, and the adapter takes
     * its row count from l_imgs, so all eight must always have equal length and be changed
     * together.
     */
    private LinkedList<Integer> l_imgs = new LinkedList<Integer>();
    private LinkedList<String> l_topics = new LinkedList<String>();
    private LinkedList<String> l_topicIds = new LinkedList<String>();
    private LinkedList<String> l_receiverNames = new LinkedList<String>();
    private LinkedList<String> l_receiveIds = new LinkedList<String>();
    private LinkedList<String> l_sendTimes = new LinkedList<String>();
    private LinkedList<String> l_updateTimes = new LinkedList<String>();
    private LinkedList<String> l_contents = new LinkedList<String>();

    /**
     * mapCateImg maps a category id to a drawable name; mapImgFlag maps a receiver id to its image
     * value, keeping the first one seen; mapTopic records topic ids already listed so pull-down
     * can skip them.
     */
    private Map<String, String> mapCateImg = new HashMap<String, String>();
    private Map<String, String> mapImgFlag = new HashMap<String, String>();
    private Map<String, Boolean> mapTopic = new HashMap<String, Boolean>();

    /**
     * startPage is the page most recently asked for by load-more or a reload; count is the page
     * size, and both are sent to the server as strings.
     */
    private int startPage = 1, count = 20;

    /**
     * Toast texts chosen per call: the not-found tip for reloads, the newest tip for pull-down and
     * the last tip for load-more.
     */
    private final String TIP_NOT_FOUND = "满足条件的结果不存在";
    private final String TIP_ALREADY_NEWEST = "已经是最新数据";
    private final String TIP_ALREADY_LAST = "已经到达最底部";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchangelist);

        // Views and the adapter must exist before initView, because the responses started there
        // write into listAdapter and mPullRefreshListView.
        findViewById();
        cateLinearLayout = (LinearLayout) this.findViewById(R.id.cateLinearLayout);
        LinearLayout.LayoutParams cateParams = (LinearLayout.LayoutParams) cateLinearLayout.getLayoutParams();
        // Sizes the category bar to one sixteenth of the inherited screen height, e.g. a height of
        // 1920 gives a bar 120 pixels high.
        cateParams.height = height / 16;

        // Seeds the current user's own image so that rows whose receiver is the user still find an
        // image when opened.
        mapImgFlag.put(baseApplication.getUserid(), baseApplication.getUserImg());
        initView();
    }

    @Override
    protected void findViewById() {

        tvTitle = (TextView) this.findViewById(R.id.tvTitle);
        tvTitle.setText("家校互通");

        btnQuery = (Button) findViewById(R.id.query);
        cateSpinner = (Spinner) findViewById(R.id.topic_cate);
        layNewmail = (LinearLayout) this.findViewById(R.id.layNewmail);
        // Opens the new-message screen with request code 3; its result is turned into a new top
        // row in onActivityResult.
        layNewmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toIntent = new Intent(ExchangeListActivity.this, ExchangeNewActivity.class);
                toIntent.putExtra("nurseryID", nurseryID);
                toIntent.putExtra("cateIDs", cateIDs);
                toIntent.putExtra("cateNames", cateNames);
                startActivityForResult(toIntent, 3);
            }
        });
        mPullRefreshListView = (XListView) findViewById(R.id.pull_refresh_list);
        // The adapter keeps these very list objects, so later mutations here appear on screen
        // after notifyDataSetChanged without re-creating the adapter.
        listAdapter = new ListRefreshAdapter(this, l_imgs, l_topicIds, l_topics, l_sendTimes, l_updateTimes, l_receiverNames, l_receiveIds, l_contents);
        mPullRefreshListView.setAdapter(listAdapter);
        mPullRefreshListView.setXListViewListener(this);
        mPullRefreshListView.setPullLoadEnable(true);
        mPullRefreshListView.setPullRefreshEnable(true);

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is the Map that ListRefreshAdapter.getItem builds, so the keys read
                // below must match the keys put there.
                Map<String, String> mp = (Map<String, String>) mPullRefreshListView.getItemAtPosition(position);
                String receiverID = CommonTools.getStringByMap(mp, "receiverId");

                Intent toIntent = new Intent(ExchangeListActivity.this, ExchangeReplyActivity.class);
                toIntent.putExtra("nurseryID", nurseryID);
                toIntent.putExtra("topicId", CommonTools.getStringByMap(mp, "topicId"));
                toIntent.putExtra("topic", CommonTools.getStringByMap(mp, "topic"));
                toIntent.putExtra("senderTime", CommonTools.getStringByMap(mp, "sendTime"));
                toIntent.putExtra("receiverName", CommonTools.getStringByMap(mp, "receiverName"));
                toIntent.putExtra("content", CommonTools.getStringByMap(mp, "content"));


                // Receivers never seen in a response, and not the current user, get an empty image
                // value.
                if (mapImgFlag.containsKey(receiverID)) {
                    toIntent.putExtra("teacherImg", mapImgFlag.get(receiverID));
                } else {
                    toIntent.putExtra("teacherImg", "");
                }
                startActivity(toIntent);
            }
        });

        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cateID is only set once categories have loaded, so until then the button just
                // shows a toast and sends nothing.
                if (cateID != null && !cateID.equals("")) {
                    // Resets to page 1 and empties every list first, so the direction 0 request
                    // below starts the list fresh with the chosen category.
                    startPage = 1;
                    l_imgs.clear();
                    l_topics.clear();
                    l_topicIds.clear();
                    l_sendTimes.clear();
                    l_receiverNames.clear();
                    l_receiveIds.clear();
                    l_contents.clear();
                    l_updateTimes.clear();
                    listAdapter.notifyDataSetChanged();
                    getCommunication(nurseryID, cateID, startPage + "", count + "", 0, TIP_NOT_FOUND);
                } else {
                    CommonTools.showShortToast(ExchangeListActivity.this, "没有获取到分类");
                }

            }
        });
    }

    @Override
    protected void initView() {
        // Without a session id nothing is requested, leaving the list empty.
        if (StringUtils.isEmpty(baseApplication.getSessionId())) {
            CommonTools.showShortToast(this, GlobalVariables.UNLLOGIN);
            return;
        }

        if (baseApplication.getChildList().size() == 0) {
            CommonTools.showShortToast(this, "您还没绑定孩子");
            return;
        } else {
            // Only the first bound child's nursery is used here; another child can be picked later
            // through request code 2.
            nurseryID = baseApplication.getChildList().get(0).getNurseryId();
            renderSpinner();
            // Category and list requests run in parallel with no ordering, so rows that arrive
            // before the categories cannot find their category in mapCateImg and get the fallback
            // drawable.
            getCommunication(nurseryID, "-1", startPage + "", count + "", 0, TIP_NOT_FOUND);
        }
    }

    /**
     * Posts one page query and merges the answer by direction: -1 prepends only topics not yet in
     * mapTopic, 0 replaces the whole list, 1 appends everything. startPage and count arrive as
     * strings for the request, while the field startPage is what the callbacks roll back or reset.
     */
    protected void getCommunication(String nurseryID, String cateID, String startPage, String count, final Integer direction, final String tip) {
        // With no nursery there is nothing to ask for, so both pull indicators are stopped right
        // away.
        if (StringUtils.isEmpty(nurseryID)) {
            mPullRefreshListView.stopRefresh();
            mPullRefreshListView.stopLoadMore();
            return;
        }
        LoadDatahandler resHandler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                // A missing payload returns without touching the lists or the indicators.
                if (response == null || response.getConcreteDataObject() == null) {
                    return;
                }
                List<Map> datas = (List<Map>) response.getConcreteDataObject();
                // An empty page goes to the else branch at the end, which shows the tip and undoes
                // the load-more increment.
                if (datas.size() > 0) {

                    LinkedList<Integer> l_imgs_new = new LinkedList<Integer>();
                    LinkedList<String> l_topics_new = new LinkedList<String>();
                    LinkedList<String> l_topicIds_new = new LinkedList<String>();
                    LinkedList<String> l_sendTimes_new = new LinkedList<String>();
                    LinkedList<String> l_updateTimes_new = new LinkedList<String>();
                    LinkedList<String> l_receiverNames_new = new LinkedList<String>();
                    LinkedList<String> l_receiveIds_new = new LinkedList<String>();
                    LinkedList<String> l_contents_new = new LinkedList<String>();

                    // -1: pull down for newest, 0: reload the list, 1: load the next page
                    switch (direction) {
                        // Pull-down: new rows are gathered into the temporary lists and topics
                        // already in mapTopic are skipped, so a repeated pull adds nothing twice.
                        case -1:
                            for (int i = 0; i < datas.size(); i++) {
                                Map<String, String> item_data = (Map<String, String>) datas.get(i);
                                String topicID = CommonTools.getStringByMap(item_data, "communicate_id");
                                if (!mapTopic.containsKey(topicID)) {
                                    String catID = CommonTools.getStringByMap(item_data, "communicate_type");
                                    if (mapCateImg.containsKey(catID)) {
                                        // getIdentifier turns the stored drawable name into a
                                        // resource id in this package, returning 0 when no
                                        // drawable has that name.
                                        int img = getResources().getIdentifier(mapCateImg.get(catID), "drawable", getPackageName());
                                        l_imgs_new.add(img);
                                    } else {
                                        l_imgs_new.add(R.drawable.oneday_dailyother);
                                    }
                                    l_topics_new.add(CommonTools.getStringByMap(item_data, "communicate_title"));

                                    String receiverID = CommonTools.getStringByMap(item_data, "communicate_receiver");
                                    l_receiveIds_new.add(receiverID);

                                    if (!mapImgFlag.containsKey(receiverID)) {
                                        mapImgFlag.put(receiverID, CommonTools.getStringByMap(item_data, "receiver_img"));
                                    }
                                    // Keeps the first 19 characters of the timestamp, so the
                                    // server must send at least that many or substring throws.
                                    l_updateTimes_new.add(CommonTools.getStringByMap(item_data, "communicate_updatetime").substring(0, 19));
                                    l_contents_new.add(CommonTools.getStringByMap(item_data, "topiccontent"));
                                    l_receiverNames_new.add(CommonTools.getStringByMap(item_data, "teachername"));
                                    l_sendTimes_new.add(CommonTools.getStringByMap(item_data, "communicate_sendtime").substring(0, 19));
                                    l_topicIds_new.add(topicID);

                                    mapTopic.put(topicID, true);
                                } else {
                                    continue;
                                }
                            }

                            // The batch is inserted at index 0 in response order, so the first
                            // topic of the response becomes the top row.
                            if (l_topicIds_new.size() > 0) {
                                l_imgs.addAll(0, l_imgs_new);
                                l_topics.addAll(0, l_topics_new);
                                l_topicIds.addAll(0, l_topicIds_new);
                                l_sendTimes.addAll(0, l_sendTimes_new);
                                l_updateTimes.addAll(0, l_updateTimes_new);
                                l_receiverNames.addAll(0, l_receiverNames_new);
                                l_receiveIds.addAll(0, l_receiveIds_new);
                                l_contents.addAll(0, l_contents_new);
                                // A startPage of 0 is left by a failed reload; a pull-down that
                                // brings rows restores it to 1, so the next load-more asks for
                                // page 2.
                                if (ExchangeListActivity.this.startPage == 0) {
                                    ExchangeListActivity.this.startPage = 1;
                                }
                                listAdapter.notifyDataSetChanged();
                            } else {
                                // Every returned topic was already listed, so the newest tip is
                                // shown instead.
                                CommonTools.showShortToast(ExchangeListActivity.this, tip);
                            }
                            mPullRefreshListView.stopRefresh();
                            break;
                        // Reload: every returned row is kept without a duplicate check, then all
                        // lists are cleared and refilled from the temporary lists, so the old rows
                        // disappear only once the new ones are ready.
                        case 0:
                            for (int i = 0; i < datas.size(); i++) {
                                Map<String, String> item_data = (Map<String, String>) datas.get(i);
                                String topicID = CommonTools.getStringByMap(item_data, "communicate_id");
                                String catID = CommonTools.getStringByMap(item_data, "communicate_type");
                                if (mapCateImg.containsKey(catID)) {
                                    int img = getResources().getIdentifier(mapCateImg.get(catID), "drawable", getPackageName());
                                    l_imgs_new.add(img);
                                } else {
                                    // This branch uses a different fallback drawable from the
                                    // pull-down and load-more branches.
                                    l_imgs_new.add(R.drawable.jxth_jy);
                                }

                                l_topics_new.add(CommonTools.getStringByMap(item_data, "communicate_title"));

                                String receiverID = CommonTools.getStringByMap(item_data, "communicate_receiver");
                                l_receiveIds_new.add(receiverID);
                                if (!mapImgFlag.containsKey(receiverID)) {
                                    mapImgFlag.put(receiverID, CommonTools.getStringByMap(item_data, "receiver_img"));
                                }
                                l_receiverNames_new.add(CommonTools.getStringByMap(item_data, "teachername"));
                                l_updateTimes_new.add(CommonTools.getStringByMap(item_data, "communicate_updatetime").substring(0, 19));
                                l_sendTimes_new.add(CommonTools.getStringByMap(item_data, "communicate_sendtime").substring(0, 19));
                                l_topicIds_new.add(topicID);
                                l_contents_new.add(CommonTools.getStringByMap(item_data, "topiccontent"));
                                // Recording the ids here lets a later pull-down skip these topics.
                                mapTopic.put(topicID, true);
                            }
                            l_imgs.clear();
                            l_topics.clear();
                            l_topicIds.clear();
                            l_sendTimes.clear();
                            l_receiverNames.clear();
                            l_receiveIds.clear();
                            l_contents.clear();
                            l_updateTimes.clear();
                            l_imgs.addAll(l_imgs_new);
                            l_topics.addAll(l_topics_new);
                            l_topicIds.addAll(l_topicIds_new);
                            l_sendTimes.addAll(l_sendTimes_new);
                            l_updateTimes.addAll(l_updateTimes_new);
                            l_receiverNames.addAll(l_receiverNames_new);
                            l_receiveIds.addAll(l_receiveIds_new);
                            l_contents.addAll(l_contents_new);
                            listAdapter.notifyDataSetChanged();
                            break;
                        // Load-more: rows are appended straight to the live lists with no mapTopic
                        // check; ids are still recorded for later pull-downs.
                        case 1:
                            for (int i = 0; i < datas.size(); i++) {
                                Map<String, String> item_data = (Map<String, String>) datas.get(i);
                                String topicID = CommonTools.getStringByMap(item_data, "communicate_id");
                                String catID = CommonTools.getStringByMap(item_data, "communicate_type");
                                if (mapCateImg.containsKey(catID)) {
                                    int img = getResources().getIdentifier(mapCateImg.get(catID), "drawable", getPackageName());
                                    l_imgs.add(img);
                                } else {
                                    l_imgs.add(R.drawable.oneday_dailyother);
                                }
                                l_topics.add(CommonTools.getStringByMap(item_data, "communicate_title"));
                                // Reads communicate_id again, the same value as topicID above.
                                l_topicIds.add(CommonTools.getStringByMap(item_data, "communicate_id"));
                                l_sendTimes.add(CommonTools.getStringByMap(item_data, "communicate_sendtime").substring(0, 19));
                                l_updateTimes.add(CommonTools.getStringByMap(item_data, "communicate_updatetime").substring(0, 19));
                                l_receiverNames.add(CommonTools.getStringByMap(item_data, "teachername"));

                                String receiverID = CommonTools.getStringByMap(item_data, "communicate_receiver");
                                l_receiveIds.add(receiverID);
                                if (!mapImgFlag.containsKey(receiverID)) {
                                    mapImgFlag.put(receiverID, CommonTools.getStringByMap(item_data, "receiver_img"));
                                }
                                l_contents.add(CommonTools.getStringByMap(item_data, "topiccontent"));
                                mapTopic.put(topicID, true);
                            }
                            // Only the load-more indicator is stopped, matching the gesture that
                            // started this request.
                            mPullRefreshListView.stopLoadMore();
                            listAdapter.notifyDataSetChanged();
                            break;
                    }
                } else {
                    // Undoes the increment made in onLoadMore: with startPage 3, a pull-up
                    // requests page 4, and an empty answer brings it back to 3, so the next
                    // pull-up tries page 4 again.
                    if (direction == 1) {
                        ExchangeListActivity.this.startPage--;
                    }
                    mPullRefreshListView.stopRefresh();
                    mPullRefreshListView.stopLoadMore();
                    CommonTools.showShortToast(ExchangeListActivity.this, tip);
                }
            }

            @Override
            public void onFailure(String statusCode, String content) {
                // Failed pull requests keep the current rows; only load-more rolls startPage back
                // before both indicators stop.
                if (direction == 1 || direction == -1) {
                    if (direction == 1) {
                        ExchangeListActivity.this.startPage--;
                    }
                    mPullRefreshListView.stopRefresh();
                    mPullRefreshListView.stopLoadMore();
                } else {
                    // A failed reload empties the list and sets startPage to 0, so a following
                    // load-more asks for page 1.
                    ExchangeListActivity.this.startPage = 0;
                    l_imgs.clear();
                    l_topics.clear();
                    l_topicIds.clear();
                    l_sendTimes.clear();
                    l_updateTimes.clear();
                    l_receiverNames.clear();
                    l_receiveIds.clear();
                    l_contents.clear();
                    listAdapter.notifyDataSetChanged();
                }
                CommonTools.showShortToast(ExchangeListActivity.this, tip);
            }
        };


        // The request carries the session id, nursery, page, page size and category; pull-down
        // sends -1 as its page value.
        RequestParams param = new RequestParams();
        param.add("s_id", baseApplication.getSessionId());
        param.add("nursery_id", nurseryID);
        param.add("startpage", startPage);
        param.add("count", count);
        param.add("communication_type", cateID);
        HttpClientUtil.asyncPost("http://www.nurseryapp.example:8091/rest/communicate/query/maa/communication", param, new GenericResponseHandler(this, resHandler));
    }

    /**
     * Loads the message categories for the current nursery, fills cateIDs, cateNames and
     * mapCateImg, and builds the spinner with a leading -1 entry in front of the server's
     * categories.
     */
    private void renderSpinner() {

        // Final so the anonymous callback below can add to it after the request returns.
        final List<Dict> topcatedicts = new ArrayList<Dict>();

        LoadDatahandler resPonseHandler = new LoadDatahandler() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(PssGenericResponse response) {
                List<Map> cateList = (List<Map>) response.getConcreteDataObject();
                // An empty or missing list leaves cateIDs, cateNames, cateID and the spinner as
                // they were.
                if (cateList == null || cateList.size() == 0) {
                    return;
                }
                // Sized to the server list alone, so cateIDs[i] matches spinner position i + 1
                // because of the extra leading entry.
                cateIDs = new String[cateList.size()];
                cateNames = new String[cateList.size()];
                // The -1 entry comes first and matches the -1 category sent by the initial and
                // child-change reloads.
                topcatedicts.add(new Dict("-1", "全部"));
                for (int i = 0; i < cateList.size(); i++) {
                    cateIDs[i] = cateList.get(i).get("smp_id").toString();
                    cateNames[i] = cateList.get(i).get("smp_name").toString();
                    topcatedicts.add(new Dict(cateList.get(i).get("smp_id").toString(), cateList.get(i).get("smp_name").toString()));

                    String keyImg = "";
                    // A category without an expand value maps to an empty name, which finds no
                    // drawable, so its rows show the fallback image.
                    if (cateList.get(i).get("smp_expandvalue") != null) {
                        keyImg = cateList.get(i).get("smp_expandvalue").toString();
                    }
                    mapCateImg.put(cateList.get(i).get("smp_id").toString(), keyImg);
                }
                // Setting cateID here enables the query button and matches the spinner's first
                // entry.
                cateID = "-1";
                // ArrayAdapter shows each Dict through toString, which returns its text.
                ArrayAdapter<Dict> curArrayAdapter = new ArrayAdapter<Dict>(ExchangeListActivity.this, R.layout.customs_spinner, topcatedicts);
                cateSpinner.setAdapter(curArrayAdapter);
                cateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Selection only updates cateID; the list reloads when the query button is
                        // pressed.
                        cateID = ((Dict) cateSpinner.getSelectedItem()).getId();
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });


            }

            @Override
            public void onFailure(String statusCode, String content) {
                // The failure content is shown as the toast text.
                CommonTools.showShortToast(ExchangeListActivity.this, content);
            }
        };

        RequestParams param = new RequestParams();
        // 把请求数据添加到请求对象封装
        param.add("s_id", baseApplication.getSessionId());
        param.add("nursery_id", nurseryID);
        HttpClientUtil.asyncPost("http://www.nurseryapp.example:8091/rest/communicate/query/typeforandroid", param, new GenericResponseHandler(this, resPonseHandler));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is ignored, 2 means another child was picked and 3 is the new-message screen;
        // any other combination, including request 2 without RESULT_OK, finishes this activity.
        if (requestCode == 1 && RESULT_OK == resultCode) {

        } else if (requestCode == 2 && RESULT_OK == resultCode) {
            // Switching child reloads categories and list for that child's nursery, with category
            // -1 and the current startPage value.
            Child child = upDateUIForUserInfo(data.getExtras());
            nurseryID = child.getNurseryId();
            renderSpinner();
            getCommunication(nurseryID, "-1", startPage + "", count + "", 0, TIP_NOT_FOUND);
        } else if (requestCode == 1) {

        } else if (requestCode == 3) {
            // A FLAG of 0 means nothing new is added; any other value inserts the new topic as the
            // top row.
            String flag = data.getStringExtra("FLAG");
            if (!flag.equals("0")) {
                String catID = data.getStringExtra("cateID");
                if (mapCateImg.containsKey(catID)) {
                    int img = getResources().getIdentifier(mapCateImg.get(catID), "drawable", getPackageName());
                    // Every list gets its value at index 0, keeping the parallel lists aligned.
                    l_imgs.add(0, img);
                } else {
                    l_imgs.add(0, R.drawable.oneday_dailyother);
                }
                String topicID = data.getStringExtra("topicID");
                l_topics.add(0, data.getStringExtra("title"));
                l_topicIds.add(0, topicID);
                l_sendTimes.add(0, data.getStringExtra("sendTime"));
                // The send time also stands in for the update time, which is what the row
                // displays.
                l_updateTimes.add(0, data.getStringExtra("sendTime"));
                l_receiverNames.add(0, data.getStringExtra("receiverNames"));
                l_receiveIds.add(0, data.getStringExtra("receiveId"));
                l_contents.add(0, data.getStringExtra("content"));
                listAdapter.notifyDataSetChanged();
                // Recording the id stops a later pull-down from listing the same topic again.
                if (!mapTopic.containsKey(topicID)) {
                    mapTopic.put(topicID, true);
                }
            }

        } else {
            this.finish();
        }
    }

    private Child upDateUIForUserInfo(final Bundle userinfoBundle) {
        // The bundle's id value is used to look up the child held by the application.
        return baseApplication.getChild(userinfoBundle.getString("id"));
    }

    /**
     * Reads the activity's parallel lists by index; getCount uses the image list, so all lists
     * must be at least that long.
     */
    public class ListRefreshAdapter extends BaseAdapter {
        private int resource = R.layout.activity_list_refresh;

        private Context context;
        private LayoutInflater layoutInflater;
        private List<Integer> imgs;
        private List<String> topicIds;
        private List<String> topics;
        private List<String> sendtimes;
        private List<String> updatetimes;
        private List<String> receivenames;
        private List<String> receiverIds;
        private List<String> contents;

        public ListRefreshAdapter(Context context, List<Integer> imgs, List<String> topicIds, List<String> topics,
                                  List<String> sendtimes, List<String> updatetimes, List<String> receivenames,
                                  List<String> receiverIds, List<String> contents) {
            this.imgs = imgs;
            this.topicIds = topicIds;
            this.topics = topics;
            this.context = context;
            this.sendtimes = sendtimes;
            this.updatetimes = updatetimes;
            this.receivenames = receivenames;
            this.receiverIds = receiverIds;
            this.contents = contents;

        }

        public int getCount() {
            return imgs.size();
        }

        /**
         * Builds a fresh Map for each call from the same index in six of the lists; the click
         * handler reads it back by these keys.
         */
        public Object getItem(int position) {
            Map<String, String> mp = new HashMap<String, String>();
            mp.put("topicId", topicIds.get(position));
            mp.put("topic", topics.get(position));
            mp.put("sendTime", sendtimes.get(position));
            mp.put("receiverName", receivenames.get(position));
            mp.put("receiverId", receiverIds.get(position));
            mp.put("content", contents.get(position));

            return mp;
        }

        /**
         * The position doubles as the id, so ids are not stable across prepends or reloads.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * 刷新页面
         */
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Inflates a row only when no recycled view is given; a recycled view's holder is fetched
         * from its tag, so the new holder made first is then dropped.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = new ViewHolder();

            layoutInflater = LayoutInflater.from(context);
            if (convertView == null) {
                convertView = layoutInflater.inflate(resource, null);
                holder.img = (ImageView) convertView.findViewById(R.id.list_img);
                holder.topic = (TextView) convertView.findViewById(R.id.item_topic);
                holder.content = (TextView) convertView.findViewById(R.id.item_content);
                holder.receiverName = (TextView) convertView.findViewById(R.id.item_recerver);
                holder.updateTime = (TextView) convertView.findViewById(R.id.item_update);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Sizes the icon from the inherited screen width, e.g. a width of 1080 gives 98 by 108
            // pixels.
            android.widget.LinearLayout.LayoutParams linearParams = new android.widget.LinearLayout.LayoutParams(width / 11, width / 10);
            holder.img.setLayoutParams(linearParams);
            holder.img.setImageResource(imgs.get(position));
            holder.topic.setText(topics.get(position));
            holder.content.setText(contents.get(position));
            // Shows the update time, not the send time, under the receiver's name.
            holder.receiverName.setText("接收人: " + receivenames.get(position));
            holder.updateTime.setText(updatetimes.get(position));

            return convertView;
        }
    }

    /**
     * Caches a row's child views in the row's tag, so getView skips findViewById on recycled rows.
     */
    public static class ViewHolder {
        ImageView img;
        TextView cateName;
        TextView topic;
        TextView updateTime;
        TextView receiverName;
        TextView content;
    }

    /**
     * Pairs a category id with its display text for the spinner.
     */
    public class Dict implements Serializable {

        public Dict() {
        }

        public Dict(String id, String text) {
            this.id = id;
            this.text = text;
        }

        private String id;
        private String text;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;

        }

        /**
         * Returns the text so the spinner shows names, not ids.
         */
        public String toString() {
            return this.text;
        }
    }

    public void onBackBtn(View v) {
        // Removes this activity through the shared AppManager.
        AppManager.getInstance().killActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back also goes through AppManager, and the key event is still passed on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().killActivity(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {
        // Labels the last refresh time with a fixed text before requesting.
        mPullRefreshListView.setRefreshTime("刚刚");
        // Sends -1 as the page value with direction -1 and leaves startPage unchanged, so
        // pull-down never moves the paging position.
        getCommunication(nurseryID, cateID, "-1", count + "", -1, TIP_ALREADY_NEWEST);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; the callbacks decrement it again when the page is empty
        // or the request fails.
        startPage++;
        getCommunication(nurseryID, cateID, startPage + "", count + "", 1, TIP_ALREADY_LAST);
    }
}
