/*
 * Shows one information category: a header with the category image, name and note taken from the
 * launching intent, and below it a paged list of articles fetched from a REST endpoint. onCreate
 * runs findViewById, which reads the extras and wires the list, then initView, which sets the
 * title from the tag and requests page 0. getInformation posts the query, and its handler merges
 * the returned items into nine parallel lists that share indexes, using mapFlag to skip ids
 * already shown. Pull-to-refresh prepends new items, while load more appends them and advances
 * startPage. The inner adapter draws rows from those same lists, and a row tap opens a web page,
 * another app or the content screen depending on the item's type.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own XListView listener, so the list's pull gestures call onRefresh and onLoadMore
 * below.
 */
public class HealthInfomationActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView listView;
    private TextView tvTitle;
    /**
     * Category tag from the intent; it picks the screen title, is sent with every list query and
     * is passed on to the content screen.
     */
    private String tag;
    private String cateID;
    private String cateName;
    private String cateNote;
    private String img;
    private ImageView imageviewCate;
    private TextView textCatename;
    private TextView textCatenote;
    private ListInformationAdapter listAdapter;
    /**
     * Parallel lists, one per item field: index i in each list describes the same item, so every
     * insert must touch all nine lists at the same position. The adapter holds references to
     * several of these same lists rather than copies, so changing them and calling
     * notifyDataSetChanged is enough to redraw.
     */
    private List<String> imgs = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<String> ids = new ArrayList<>();
    private List<String> updateTimes = new ArrayList<>();
    private List<String> type = new ArrayList<>();
    private List<String> weburl = new ArrayList<>();
    private List<String> titleid = new ArrayList<>();
    private List<String> used = new ArrayList<>();
    private List<Integer> readnums = new ArrayList<>();
    // ids already in the list, used to skip duplicates on refresh and load more
    private Map<String, Boolean> mapFlag = new HashMap<>();

    /**
     * Tip shown when the first load returns no items; the next two are the tips for refresh and
     * load more.
     */
    private final String TIP_NOT_FOUND = "满足条件的结果不存在";
    private final String TIP_ALREADY_NEWEST = "已经是最新数据";
    private final String TIP_ALREADY_LAST = "已经到达最底部";
    /**
     * Path segment placed between the image base URL and the category image name to build the
     * header image address.
     */
    private final String URL = "client/maa/information/";
    /**
     * Zero-based page last requested by load more; a refresh always asks for page 0 and leaves
     * this value alone.
     */
    private int startPage = 0;
    /**
     * Page size sent as the count parameter on every list query.
     */
    private int count = 10;
    private String uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthinfomation);
        findViewById();
        // findViewById must run first, because initView sends cateID, which is set there.
        initView();
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        imageviewCate = (ImageView) findViewById(R.id.img_cate);
        textCatename = (TextView) findViewById(R.id.cate_name);
        textCatenote = (TextView) findViewById(R.id.cate_desc);
        listView = (XListView) findViewById(R.id.list_consult);
        Intent intent = getIntent();
        // Each of these four extras must be present, since calling toString on a missing one
        // throws.
        cateID = intent.getStringExtra("cateID").toString();//得到bundle中的cateID
        cateName = intent.getStringExtra("cateName").toString();
        cateNote = intent.getStringExtra("cateNote").toString();
        img = intent.getStringExtra("img").toString();
        // The header image address is the download base, then URL, then the img extra, then
        // ".png".
        imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + URL + img + ".png", imageviewCate, options);
        textCatename.setText(cateName);
        textCatenote.setText(cateNote);
        listAdapter = new ListInformationAdapter(this, imgs, ids, titles, updateTimes, readnums, used);
        listView.setAdapter(listAdapter);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // Lets the image loader keep loading while the list scrolls slowly and pause it during a
        // fling.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list reports positions one above the data index, so position 1 maps to item
                // 0 in every parallel list.
                if ("weburl".equals(type.get(position - 1))) {
                    Intent iWebUrl = new Intent(HealthInfomationActivity.this, HealthInfomationContentWebViewActivity.class);
                    iWebUrl.putExtra("title", titleid.get(position - 1));
                    iWebUrl.putExtra("title_name", titles.get(position - 1));
                    iWebUrl.putExtra("url", weburl.get(position - 1));
                    startActivity(iWebUrl);
                } else if ("app".equals(type.get(position - 1))) {
                    Log.d("devlog", "onItemClick: uri=" + weburl.get(position - 1));
                    // If no installed app handles the item's URI, startActivity throws and the
                    // toast below is shown. In that case the read-count post is skipped as well.
                    try {
                        Intent newIntent = new Intent();
                        Uri uri = Uri.parse(weburl.get(position - 1));
                        newIntent.setData(uri);
                        startActivity(newIntent);
                        // The result of the read-count post is ignored, so both callbacks are left
                        // empty.
                        LoadDatahandler handler = new LoadDatahandler() {
                            @Override
                            public void onSuccess(PssGenericResponse response) {

                            }

                            @Override
                            public void onFailure(String tips, String failureResasion) {

                            }
                        };
                        RequestParams params = new RequestParams();
                        params.add("s_id", baseApplication.getSessionId());
                        params.add("title_id", titleid.get(position - 1));
                        HttpClientUtil.asyncPost("http://service.example:8091/rest/infomation/add/readnum", params, new GenericResponseHandler(HealthInfomationActivity.this, handler, false));
                    } catch (Exception e) {
                        CommonTools.showShortToast(HealthInfomationActivity.this, "未安装对应app");
                    }
                } else {
                    Intent iContent = new Intent(HealthInfomationActivity.this, HealthInfomationContentActivity.class);
                    // Despite its key, this extra carries the tapped item's index as a string, for
                    // example "3" for the fourth item, not a page number.
                    iContent.putExtra("startpage", "" + (position - 1));
                    iContent.putExtra("tag", tag);
                    iContent.putExtra("cate_id", cateID);
                    iContent.putExtra("title_name", titles.get(position - 1));
                    iContent.putExtra("type", "0");
                    iContent.putExtra("title", "");
                    iContent.putExtra("labelIds", "");
                    startActivity(iContent);
                }
            }
        });
    }

    @Override
    protected void initView() {
        tag = getIntent().getStringExtra("tag");
        // The tag extra must be present. Tags other than the two listed leave the title unchanged.
        if (tag.equals("yezs")) {
            tvTitle.setText(StringUtils.getText(this, R.string.parentingknowledge));
        } else if (tag.equals("bbsw")) {
            tvTitle.setText(StringUtils.getText(this, R.string.babythings));
        }
        // The first load uses direction 0 with startPage 0, so it requests the first ten items.
        getInformation(cateID, startPage + "", count + "", 0, TIP_NOT_FOUND);
    }

    // dirction: -1 refresh (prepend new items), 0 first load, 1 load more (append new items)
    private void getInformation(String cate_id, String startpage, String count, final int dirction, final String tip) {
        LoadDatahandler handler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                // A null response or missing data object is dropped without touching the lists or
                // the pull indicators.
                if (response != null && response.getConcreteDataObject() != null) {
                    // The data content is parsed as a JSON object whose "content" entry is the
                    // array of item maps.
                    Map<String, Object> dataContent = (Map<String, Object>) JSON.parse(response.getDataContent());
                    List<Map<String, Object>> contents = (List<Map<String, Object>>) dataContent.get("content");
                    if (contents.size() > 0) {
                        List<String> tempImgs = new ArrayList<>();
                        List<String> tempIds = new ArrayList<>();
                        List<String> tempTitles = new ArrayList<>();
                        List<String> tempUpdateTimes = new ArrayList<>();
                        List<String> tempUsed = new ArrayList<>();
                        List<String> tempWeburl = new ArrayList<>();
                        List<String> tempType = new ArrayList<>();
                        List<String> tempTitleids = new ArrayList<>();
                        List<Integer> tempReadnums = new ArrayList<>();
                        switch (dirction) {
                            case -1:
                                // A refresh gathers only ids not yet in mapFlag into temporary
                                // lists first, so they can be inserted as one block at the front.
                                // The server's order is kept within that block.
                                for (int i = 0; i < contents.size(); i++) {
                                    Map<String, Object> content = contents.get(i);
                                    String id = CommonTools.getStringByMap(content, "id");
                                    if (!mapFlag.containsKey(id)) {
                                        mapFlag.put(id, true);
                                        tempIds.add(id);
                                        tempImgs.add(CommonTools.getStringByMap(content, "img"));
                                        tempTitles.add(CommonTools.getStringByMap(content, "title"));
                                        tempUpdateTimes.add(CommonTools.getStringByMap(content, "updateTime"));
                                        tempUsed.add(CommonTools.getStringByMap(content, "used"));
                                        tempWeburl.add(CommonTools.getStringByMap(content, "weburl"));
                                        tempType.add(CommonTools.getStringByMap(content, "type"));
                                        tempTitleids.add(CommonTools.getStringByMap(content, "id"));
                                        tempReadnums.add(CommonTools.getIntegerByMap(content, "readnum"));
                                    }
                                }
                                // Each of the nine lists gets its block at index 0, so indexes
                                // stay aligned. For example, if page 0 now holds 2 new items and 8
                                // known ones, only the 2 are prepended and the old item 0 becomes
                                // item 2.
                                if (tempIds.size() > 0) {
                                    ids.addAll(0, tempIds);
                                    imgs.addAll(0, tempImgs);
                                    titles.addAll(0, tempTitles);
                                    updateTimes.addAll(0, tempUpdateTimes);
                                    weburl.addAll(0, tempWeburl);
                                    titleid.addAll(0, tempTitleids);
                                    type.addAll(0, tempType);
                                    readnums.addAll(0, tempReadnums);
                                    used.addAll(0, tempUsed);
                                    listAdapter.notifyDataSetChanged();
                                } else {
                                    CommonTools.showShortToast(HealthInfomationActivity.this, tip);
                                }
                                // The refresh indicator is stopped on success whether or not
                                // anything new arrived.
                                listView.stopRefresh();
                                break;
                            case 0:
                                // The first load appends every item without checking for
                                // duplicates. It still records each id so that later refreshes and
                                // load-mores skip them.
                                for (int i = 0; i < contents.size(); i++) {
                                    Map<String, Object> content = contents.get(i);
                                    String id = CommonTools.getStringByMap(content, "id");
                                    mapFlag.put(id, true);
                                    imgs.add(CommonTools.getStringByMap(content, "img"));
                                    ids.add(id);
                                    weburl.add(CommonTools.getStringByMap(content, "weburl"));
                                    titleid.add(CommonTools.getStringByMap(content, "id"));
                                    type.add(CommonTools.getStringByMap(content, "type"));
                                    titles.add(CommonTools.getStringByMap(content, "title"));
                                    updateTimes.add(CommonTools.getStringByMap(content, "updateTime"));
                                    readnums.add(CommonTools.getIntegerByMap(content, "readnum"));
                                    used.add(CommonTools.getStringByMap(content, "used"));
                                }
                                listAdapter.notifyDataSetChanged();
                                break;
                            case 1:
                                // Load more appends unseen items at the end. If every returned id
                                // is already known, nothing is added and no tip is shown.
                                for (int i = 0; i < contents.size(); i++) {
                                    Map<String, Object> content = contents.get(i);
                                    String id = CommonTools.getStringByMap(content, "id");
                                    if (!mapFlag.containsKey(id)) {
                                        mapFlag.put(id, true);
                                        ids.add(id);
                                        imgs.add(CommonTools.getStringByMap(content, "img"));
                                        titles.add(CommonTools.getStringByMap(content, "title"));
                                        updateTimes.add(CommonTools.getStringByMap(content, "updateTime"));
                                        weburl.add(CommonTools.getStringByMap(content, "weburl"));
                                        type.add(CommonTools.getStringByMap(content, "type"));
                                        titleid.add(CommonTools.getStringByMap(content, "id"));
                                        readnums.add(CommonTools.getIntegerByMap(content, "readnum"));
                                        used.add(CommonTools.getStringByMap(content, "used"));
                                    }
                                }
                                listAdapter.notifyDataSetChanged();
                                listView.stopLoadMore();
                                break;
                        }
                    } else {
                        // An empty content array stops both indicators, whatever the direction,
                        // and shows the caller's tip.
                        listView.stopLoadMore();
                        listView.stopRefresh();
                        CommonTools.showShortToast(HealthInfomationActivity.this, tip);
                    }
                }
            }

            @Override
            public void onFailure(String tips, String failureResasion) {
                // Undoes the page step taken in onLoadMore, so a retry asks for the same page. For
                // example, after a failed request for page 1 startPage goes back to 0, and the
                // next load more requests page 1 again.
                if (dirction == 1) {
                    startPage--;
                }
                listView.stopLoadMore();
                listView.stopRefresh();
                CommonTools.showShortToast(HealthInfomationActivity.this, failureResasion);
            }
        };
        // Sends the session id, category, page, page size and tag. The handler above runs when the
        // response arrives.
        RequestParams params = new RequestParams();
        params.add("s_id", baseApplication.getSessionId());
        params.add("cate_id", cate_id);
        params.add("startpage", startpage);
        params.add("count", count);
        params.add("tag", tag);
        HttpClientUtil.asyncPost("http://service.example:8091/rest/infomation/query/infomationlist2", params, new GenericResponseHandler(this, handler));
    }
    public void onBackBtn(View view) {
        AppManager.getInstance().killTopActivity();
    }

    @Override
    public void onRefresh() {
        listView.setRefreshTime("刚刚");
        // A refresh re-reads page 0 and keeps only items whose ids were not seen before; startPage
        // is left unchanged.
        getInformation(cateID, "0", count + "", -1, TIP_ALREADY_NEWEST);
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page, or back to page 0 when the list is still empty. For example,
        // after the first load of page 0, the first load more requests page 1.
        startPage = ids.isEmpty() ? 0 : startPage + 1;
        getInformation(cateID, startPage + "", count + "", 1, TIP_ALREADY_LAST);
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {
        TextView title;
        TextView date;
        ImageView img;
        TextView tvreadnum;
    }

    /**
     * Inner class, so besides the lists passed to its constructor it can read the activity's type
     * and used lists and its image options. getCount follows imgs, so all the lists it reads must
     * be at least that long.
     */
    public class ListInformationAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private String resourceUrl = UrlConstants.DOWNLOAD_IMG;
        private int resource = R.layout.list_item_infomation;
        private List<String> imgs;
        private List<String> ids;
        private List<String> titles;
        private List<String> updateTimes;
        private List<Integer> readnums;
        private Context context;

        public ListInformationAdapter(Context context, List<String> imgUris, List<String> id, List<String> title, List<String> updateTime, List<Integer> readnum, List<String> used) {
            this.imgs = imgUris;
            this.ids = id;
            this.titles = title;
            this.context = context;
            this.updateTimes = updateTime;
            this.readnums = readnum;
        }

        @Override
        public int getCount() {
            return imgs.size();
        }

        @Override
        public Object getItem(int position) {
            // Builds a fresh map of four of the item's fields on every call instead of returning a
            // stored object.
            Map<String, Object> item = new HashMap<>();
            item.put("id", ids.get(position));
            item.put("title", titles.get(position));
            item.put("updateTime", updateTimes.get(position));
            item.put("readnum", readnums.get(position));
            return item;
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as its id, so ids are not stable across refreshes that prepend
            // items.
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when the list supplies one, and otherwise inflates the row and
            // stores a new holder in its tag.
            layoutInflater = LayoutInflater.from(context);
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = layoutInflater.inflate(resource, null);
                holder.img = (ImageView) convertView.findViewById(R.id.img_consult);
                holder.title = (TextView) convertView.findViewById(R.id.topic_name);
                holder.date = (TextView) convertView.findViewById(R.id.tvDate);
                holder.tvreadnum = (TextView) convertView.findViewById(R.id.tvreadnum);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A recycled row may still have an image load pending for its previous item.
            // Cancelling that load and blanking every field stops old content from showing on the
            // new item.
            ImageLoader.getInstance().cancelDisplayTask(holder.img);
            holder.img.setImageDrawable(null);
            holder.title.setText("");
            holder.date.setText("");
            holder.tvreadnum.setText("");
            // Only items whose used value is "1" get their fields filled; any other value leaves
            // the row blank.
            if("1".equals(used.get(position))){
                String updateTime=updateTimes.get(position);
                if (!StringUtils.isEmpty(updateTime)) {
                    // Keeps the first ten characters of the update time, for example the
                    // "yyyy-MM-dd" part of a "yyyy-MM-dd HH:mm:ss" value.
                    holder.date.setText(updateTime.substring(0,10));
                }
                holder.tvreadnum.setText(String.valueOf(readnums.get(position))+"阅读");
                holder.title.setText(titles.get(position));
                // The placeholder drawable stays when the image name is empty or the load fails. A
                // non-empty name is appended to the download base and loaded over it.
                holder.img.setImageResource(R.drawable.oneday_dailyother);
                if (!imgs.get(position).equals("")) {
                    final ImageView imageView = holder.img;
                    String img = resourceUrl + imgs.get(position);
                    ImageLoader.getInstance().displayImage(img, imageView, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            imageView.setImageBitmap(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                }
            }
            return convertView;
        }
    }
}
