/*
 * Shows a paged, searchable list of knowledge articles, filtered by the label ids, title and tag
 * from the launching Intent and fetched by POST from a REST endpoint. Four parallel lists hold the
 * rows by shared index: image paths, ids, titles and formatted update times. The adapter keeps
 * references to these same list objects, so the handlers change the lists and then call
 * notifyDataSetChanged. getInformation serves the first load, the search button, pull-to-refresh
 * and load-more, and its isLoadOrRef mode decides how results are merged. mapFlag records ids
 * already shown so that refresh and load-more skip duplicates.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.GlobalVariables;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowledgeSearchListActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView listView;
    private LinearLayout layNewmail;
    private ListInformationAdapter listAdapter;
    private List<String> imgs = new ArrayList<String>();// 图片
    private List<String> titles = new ArrayList<String>();// 标题
    private List<String> ids = new ArrayList<String>();
    private List<String> updateTimes = new ArrayList<String>();
    /**
     * Set of ids already shown in the list. Every value is true and only key presence is checked.
     * It is cleared together with the four row lists when a new search starts.
     */
    private Map<String, Boolean> mapFlag = new HashMap<String, Boolean>();
    private final String TIP_NOT_FOUND = "满足条件的结果不存在";
    private final String TIP_ALREADY_NEWEST = "已经是最新数据";
    private final String TIP_ALREADY_LAST = "已经到达最底部";
    /**
     * Zero-based index of the last requested page. Load-more advances it and a failed load-more
     * steps it back. findViewById overwrites it from the Intent's startpage extra.
     */
    private Integer startPage = 0;
    /**
     * Page size sent to the server. It is taken from the Intent's count extra and reset to 10 when
     * a new search starts.
     */
    private Integer count = 10;
    private AutoCompleteTextView keyword;
    private String cateID;
    private String title;
    private String tag;

    /**
     * Formats each item's updateTime as yyyy-MM-dd HH:mm:ss. The adapter later shows only the
     * first ten characters, the date part.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledgesearch_list);
        // Without a session id the activity shows a not-logged-in toast and skips both the view
        // wiring and the first request.
        if (StringUtils.isEmpty(baseApplication.getSessionId())) {
            CommonTools.showShortToast(this, GlobalVariables.UNLLOGIN);
        } else {
            findViewById();
            initView();
        }
    }

    @Override
    protected void findViewById() {
        Intent intent = getIntent();
        cateID = getIntent().getStringExtra("labelIds").toString();
        title = getIntent().getStringExtra("title").toString();
        tag = getIntent().getStringExtra("tag");
        keyword = (AutoCompleteTextView) findViewById(R.id.atvSearch);
        listView = (XListView) findViewById(R.id.list_consult);
        // The adapter receives the activity's own list instances. Every add or clear on those
        // fields is therefore exactly what the adapter renders.
        listAdapter = new ListInformationAdapter(this, imgs, ids, titles,updateTimes);
        listView.setAdapter(listAdapter);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // Image loading pauses during a fling but continues during a normal scroll (pauseOnScroll
        // false, pauseOnFling true).
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                Intent intent = new Intent(KnowledgeSearchListActivity.this, HealthInfomationContentActivity.class);
                // The clicked position minus one is passed as a string startpage, e.g. position 3
                // becomes "2". The detail screen also gets type "1", an empty cate_id, and the
                // current label, title and tag filters.
                intent.putExtra("startpage", position - 1 + "");
                intent.putExtra("tag", tag);
                intent.putExtra("cate_id", "");
                intent.putExtra("type", "1");
                intent.putExtra("title", title);
                intent.putExtra("labelIds", cateID);

                startActivity(intent);
            }

        });
        // Page index and page size come from the same launch Intent as string extras, e.g. "0" and
        // "10" from the search screen.
        startPage = Integer.parseInt(intent.getStringExtra("startpage").toString());
        count = Integer.parseInt(intent.getStringExtra("count").toString());
        layNewmail = (LinearLayout) findViewById(R.id.layNewmail);
        layNewmail.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // A new search first empties all row lists and the seen-id map and notifies the
                // adapter. The list is blank while the request runs, and the new results are not
                // skipped as duplicates of the old ones.
                KnowledgeSearchListActivity.this.imgs.clear();
                ids.clear();
                titles.clear();
                updateTimes.clear();
                mapFlag.clear();
                listAdapter.notifyDataSetChanged();
                // The trimmed keyword replaces the title filter, so later refresh and load-more
                // calls search with it too.
                title = keyword.getText().toString().trim();
                startPage = 0;
                count = 10;
                // Mode 0 appends the results. If the server returns none, the already-newest tip
                // is shown.
                getInformation(cateID, title, startPage + "", count + "", 0,TIP_ALREADY_NEWEST);
            }
        });

    }

    @Override
    protected void initView() {
        // The first load uses mode 0 with the Intent's page and filters. An empty result shows the
        // not-found tip.
        getInformation(cateID, title, startPage + "", count + "", 0,TIP_NOT_FOUND);
    }

    /**
     * 获取资讯列表
     */
    private void getInformation(String cateID,String title, String startPage, String count, final int isLoadOrRef,final String tip) {
        // isLoadOrRef picks the merge rule: 1 appends unseen items (load-more), -1 prepends unseen
        // items (refresh), and 0 appends every item. tip is shown on an empty result or on
        // failure.
        LoadDatahandler dataHandler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                if (response != null && response.getConcreteDataObject() != null) {
                    JSONArray jsonArray = (JSONArray) response.getConcreteDataObject();
                    if (jsonArray.size() > 0) {
                        // These local lists gather refresh results. They shadow the fields of the
                        // same names, so the field access in this handler is qualified with
                        // KnowledgeSearchListActivity.this.
                        List<String> imgIconLit = new ArrayList<String>();
                        List<String> ids = new ArrayList<String>();
                        List<String> titles = new ArrayList<String>();
                        List<String> updateTimes = new ArrayList<String>();
                        switch (isLoadOrRef) {
                            // 加载更多
                            case 1: {

                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                                    String id = jsonObj.getString("id").toString();
                                    // Only ids not yet in mapFlag are appended, so overlapping
                                    // pages from the server add no duplicate rows.
                                    if (!mapFlag.containsKey(id)) {
                                        mapFlag.put(id, true);
                                        KnowledgeSearchListActivity.this.ids.add(id);
                                        KnowledgeSearchListActivity.this.imgs.add(jsonObj.getString("img").toString());
                                        KnowledgeSearchListActivity.this.titles.add(jsonObj.getString("title").toString());
                                        KnowledgeSearchListActivity.this.updateTimes.add(dateFormat.format(jsonObj.getDate("updateTime")));
                                    }
                                }

                                listAdapter.notifyDataSetChanged();
                                listView.stopLoadMore();
                                break;
                            }

                            // 下拉刷新新获取的数据
                            case -1: {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                                    String id = jsonObj.getString("id").toString();
                                    if (!mapFlag.containsKey(id)) {
                                        mapFlag.put(id, true);
                                        ids.add(id);
                                        imgIconLit.add(jsonObj.getString("img").toString());
                                        titles.add(jsonObj.getString("title").toString());
                                        updateTimes.add(dateFormat.format(jsonObj.getDate("updateTime")));
                                    }
                                }
                                // New items go in at index 0 of all four lists together, which
                                // keeps the lists aligned and puts the fresh items above the old
                                // rows. For example, 2 new ids on top of 10 rows give 12 rows,
                                // with the new ones at positions 0 and 1.
                                if (ids.size() > 0) {
                                    KnowledgeSearchListActivity.this.ids.addAll(0, ids);
                                    KnowledgeSearchListActivity.this.imgs.addAll(0, imgIconLit);
                                    KnowledgeSearchListActivity.this.titles.addAll(0, titles);
                                    KnowledgeSearchListActivity.this.updateTimes.addAll(0,updateTimes);
                                    listAdapter.notifyDataSetChanged();
                                } else {
                                    // Every returned id was already shown, so the refresh leaves
                                    // the list unchanged and shows the caller's tip.
                                    CommonTools.showShortToast(KnowledgeSearchListActivity.this, tip);
                                }
                                listView.stopRefresh();
                                break;
                            }
                            // 正常加载页面数据
                            case 0: {
                                // Mode 0 adds every item without checking mapFlag. It still
                                // records each id, so later refresh and load-more calls skip them.
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                                    String id = jsonObj.getString("id").toString();
                                    KnowledgeSearchListActivity.this.mapFlag.put(id, true);
                                    KnowledgeSearchListActivity.this.imgs.add(jsonObj.getString("img").toString());
                                    KnowledgeSearchListActivity.this.ids.add(id);
                                    KnowledgeSearchListActivity.this.titles.add(jsonObj.getString("title").toString());
                                    KnowledgeSearchListActivity.this.updateTimes.add(dateFormat.format(jsonObj.getDate("updateTime")));
                                }
                                listAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    } else {
                        // An empty array stops whichever indicator is running and shows the
                        // caller's tip, e.g. already-at-bottom for load-more.
                        listView.stopLoadMore();
                        listView.stopRefresh();
                        CommonTools.showShortToast(KnowledgeSearchListActivity.this, tip);
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg, String errorCode) {
                // A failed load-more undoes the page increment made in onLoadMore. For example,
                // page 3 falls back to 2, so the next pull asks for page 3 again.
                if (isLoadOrRef == 1) {
                    KnowledgeSearchListActivity.this.startPage -= 1;
                }
                listView.stopLoadMore();
                listView.stopRefresh();
                CommonTools.showShortToast(KnowledgeSearchListActivity.this, tip);
            }
        };
        // 请求参数
        RequestParams params = new RequestParams();
        // Every value is sent as a string. tag is the activity field read from the Intent, not a
        // parameter of this method.
        params.add("labelIds", cateID);
        params.add("title", title);
        params.add("startpage", startPage);
        params.add("count", count);
        params.add("tag", tag);

        HttpClientUtil.asyncPost("http://www.gardenapp.example:8091/rest/knowledge/queryknowledgebylabelandtitle2", params, new GenericResponseHandler(
                KnowledgeSearchListActivity.this, dataHandler));
    }

    public void onBackBtn(View view) {
        AppManager.getInstance().killTopActivity();
    }

    /**
     * list适配器
     * 
     */
    public class ListInformationAdapter extends BaseAdapter {

        private List<String> imgs;
        private List<String> ids;
        private List<String> titles;
        private Context context;
        private LayoutInflater layoutInflater;
        private List<String> updateTimes;
        /**
         * Prefix put before each relative image path to form the download URL.
         */
        private String resourceUrl  = UrlConstants.DOWNLOAD_IMG; 
        
        private int resource = R.layout.list_item_infomation;

        public ListInformationAdapter(Context context, List<String> imgs, List<String> ids, List<String> titles,List<String> updateTimes) {
            this.imgs = imgs;
            this.ids = ids;
            this.titles = titles;
            this.context = context;
            this.updateTimes = updateTimes;
        }

        /**
         * The activity always changes the four lists together, so the size of imgs is the row
         * count.
         */
        public int getCount() {
            return imgs.size();
        }

        public Object getItem(int index) {
            // Builds a new map on each call with id, title and updateTime. The image path is not
            // included.
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("id", ids.get(index));
            item.put("title", titles.get(index));
            item.put("updateTime", updateTimes.get(index));
            return item;
        }

        public long getItemId(int position) {

            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        public View getView(int index, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            layoutInflater = LayoutInflater.from(context);
            if (convertView == null) {
                convertView = layoutInflater.inflate(resource, null);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.img_consult);
                holder.title = (TextView) convertView.findViewById(R.id.topic_name);
                holder.date = (TextView)convertView.findViewById(R.id.tvDate);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Stored times follow dateFormat, so substring(0,10) keeps only the yyyy-MM-dd part.
            // Empty strings are skipped.
            String date = updateTimes.get(index);
            if (!StringUtils.isEmpty(date)) {
                holder.date.setText(date.substring(0,10));
            }
            holder.title.setText(titles.get(index));
            final ImageView imageView = holder.img;
            // The placeholder is set first so that a recycled row does not show the previous row's
            // image while the new one loads. An empty path keeps the placeholder.
            imageView.setImageResource(R.drawable.oneday_dailyother);
            if (!imgs.get(index).equals("")) {
            	// The full URL is resourceUrl followed by the stored relative path.
            	String imageUrl = resourceUrl + imgs.get(index);
            	 ImageLoader.getInstance().displayImage(imageUrl,imageView,new ImageLoadingListener() {
                     public void onLoadingStarted(String imageUri, View view) {
                         
                     }

                     public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                         // A failed image load also stops any running refresh or load-more
                         // animation on the list.
                         listView.stopLoadMore();
                         listView.stopRefresh();
                     }

                     public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    	 // Sets the bitmap on the ImageView captured for this row when the load
                    	 // completes.
                    	 imageView.setImageBitmap(loadedImage);;
                     }

                     public void onLoadingCancelled(String imageUri, View view) {
                         // A cancelled load stops the list's indicators, the same as a failure.
                         listView.stopLoadMore();
                         listView.stopRefresh();
                     }
                 });
            }

            return convertView;
        }
    }

    /**
     * Holds a row's views in the convertView tag so that recycled rows skip findViewById.
     */
    public static class ViewHolder {
        ImageView img;

        TextView title;
        TextView date;
    }

    @Override
    public void onRefresh() {
        // Refresh always asks for page 0 with the current filters and page size, and leaves
        // startPage unchanged. Mode -1 puts only unseen ids at the top of the list.
        listView.setRefreshTime("刚刚");
        getInformation(cateID,title, 0 + "", count + "", -1,TIP_ALREADY_NEWEST);
    }

    @Override
    public void onLoadMore() {

        // Moves to the next page, or back to page 0 when no rows are loaded. For example, after
        // page 0 a pull asks for page 1.
        startPage = ids.isEmpty() ? 0 : startPage + 1;
        getInformation(cateID,title, startPage + "", count + "", 1,TIP_ALREADY_LAST);
    }

}
