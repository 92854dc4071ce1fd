/*
 * Shows diary entries from a paged endpoint in an XListView, two entries per row, with
 * pull-to-refresh and pull-to-load-more. All loaded entries live in one JSONArray, data.
 * requestDiaryinfo posts a page request, and its callback forwards the response to mHandler, which
 * appends it through initData, advances currentPage and calls onLoad to stop the list's indicators
 * and reopen paging. Tapping a photo opens DailyBabyShowActivity for a result, and
 * onActivityResult uses the returned absolute index to raise that entry's praise count locally.
 * initViews runs once per instance on the first start and relies on findViewById having run.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.DiaryResource;
import com.valritia.productions.gardenworld.maa.fragment.base.BaseFragment;
import com.valritia.productions.gardenworld.maa.ui.DailyBabyShowActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;

import org.androidannotations.annotations.UiThread;

@SuppressLint({"ParcelCreator", "SimpleDateFormat"})
public class FragmentOne extends BaseFragment implements XListView.IXListViewListener{

    private XListView lsMain;
    private  BabyWindowAdpater bwAdpater;
    private  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private  SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // Paging gate, false until a response arrives. Refresh and load-more gestures are ignored
    // while a request is pending or before the first page lands; onLoad sets it back to true.
    private  boolean flag = false;
    // True only until the first onStart, so initViews and its first requests run once per fragment
    // instance even though onStart repeats.
    private  boolean flag2 = true;
    // Next page number to request. It counts successful responses, so after the first page (page
    // 0) succeeds it is 1.
    private  int currentPage = 0;
   // Flat list of entries across all loaded pages; adapter row p shows items 2p and 2p+1.
   private JSONArray data = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentViewId(R.layout.lay1);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (flag2) {
            flag2 = false;
            initViews();
        }
    }

    protected void  findViewById(View view){
        lsMain = (XListView) view.findViewById(R.id.listView);
    }
    protected void initView(){}

    protected void initViews() {
        bwAdpater = new BabyWindowAdpater();
        lsMain.setAdapter(bwAdpater);
        lsMain.setXListViewListener(this);
        lsMain.setPullLoadEnable(true);
        lsMain.setPullRefreshEnable(true);
        data = new JSONArray();
        // Loads the first page of 10 entries; the deleteDot request runs independently of it.
        requestDiaryinfo(0, 10);
        deleteDot();
    }
    // Posts the session id with tag stx to a story comment endpoint. A success is ignored, and a
    // failure shows the server's error message as a toast.
    public void deleteDot() {
        LoadDatahandler loadDatahandler = new LoadDatahandler() {
            @Override
            public void onFailure(String arg0, String errorMsg) {
                CommonTools.showShortToast(getActivity(), errorMsg);
            }
            @Override
            public void onSuccess(PssGenericResponse result) {
            }
        };
        RequestParams params = new RequestParams();
        params.add("sid",baseApplication.getSessionId());
        params.add("tag","stx");
        HttpClientUtil.asyncPost("http://www.gardenapp.example:8091/rest/story/query/comment", params, new GenericResponseHandler(getActivity(), loadDatahandler, false));
    }
    /**
     * 初始化数据
     */
    public void initData(Object result) {
        // A null payload leaves the list unchanged. Otherwise the parsed page is appended, so a
        // refresh must clear data first to avoid duplicate entries.
        if (result == null) {
            CommonTools.showShortToast(getActivity(), "没有查到数据");
            return;
        }
        data.addAll(JSONArray.parseArray(result.toString()));
        bwAdpater.notifyDataSetChanged();
    }

    /**
     * 下拉刷新
     */
    public void onRefresh() {
        if (flag) {
            flag = false;
            refreshListViewInBackground();
        }
    }

    @UiThread
    void refreshListViewInBackground() {
        if(data != null){
            data.clear();
            bwAdpater.notifyDataSetChanged();
        }
        currentPage = 0;
        requestDiaryinfo(0, 10);
    }

    /**
     * 上拉加载
     */
    public void onLoadMore() {
        if (flag) {
            flag = false;
            loadMoreInBackground();
        }
    }

    @UiThread
    void loadMoreInBackground() {
        // Requests the page after the last successful one; for example, after pages 0 and 1 have
        // loaded, currentPage is 2.
        requestDiaryinfo(currentPage, 10);
    }

    private void onLoad() {
        // Called after every response, success or failure, so the gesture gate reopens and both
        // list indicators stop.
        flag = true;
        lsMain.stopRefresh();
        lsMain.stopLoadMore();
        lsMain.setRefreshTime("刚刚");
    }

    /**
     * 数据适配器
     */
    class BabyWindowAdpater extends BaseAdapter {

        @Override
        public int getCount() {
            if (data == null) {
                return 0;
            }
            int count = data.size();
            if (count % 2 != 0) {
                return (count / 2) + 1;
            }
            return (count / 2);
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Row views are inflated and sized only once; recycled views reuse the Holder stored
            // in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.gridview_babywindow, parent, false);
                holder = new Holder();
                holder.tvPraisetimes = (TextView) convertView.findViewById(R.id.tvPraisetimes);
                holder.tvPraisetimes2 = (TextView) convertView.findViewById(R.id.tvPraisetimes2);
                holder.ivBabyPhoto = (ImageView) convertView.findViewById(R.id.ivBabyPhoto);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
                holder.frameLayout2 = (FrameLayout) convertView.findViewById(R.id.frameLayout2);
                holder.ivBabyPhoto2 = (ImageView) convertView.findViewById(R.id.ivBabyPhoto2);
                holder.tvTitle2 = (TextView) convertView.findViewById(R.id.tvTitle2);
                // Each photo is half the base fragment's width minus 5 pixels wide and a third of
                // its height tall; one params object is shared by both photos.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width / 2 - 5, height / 3);
                holder.ivBabyPhoto.setLayoutParams(params);
                holder.ivBabyPhoto2.setLayoutParams(params);
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(width / 2 - 5, FrameLayout.LayoutParams.WRAP_CONTENT);
                // Each title sits at the bottom of its photo's frame, with the same width as the
                // photo.
                params2.gravity = Gravity.BOTTOM;
                holder.tvTitle.setLayoutParams(params2);
                holder.tvTitle2.setLayoutParams(params2);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final JSONObject jsonObject1 = data.getJSONObject(position * 2);
            // The second slot exists only when index 2p+1 is in range. With 5 entries, row 2 holds
            // item 4, and the check 4 >= 5 fails, so the second frame is hidden.
            if ((data.size() - 1) >= (position * 2) + 1) {
                holder.frameLayout2.setVisibility(View.VISIBLE);
                final JSONObject jsonObject2 = data.getJSONObject(position * 2 + 1);
                holder.tvPraisetimes2.setText(jsonObject2.getInteger("praiseTimes") + "");
                holder.tvTitle2.setText(jsonObject2.getString("content"));
                String img2 = jsonObject2.getString("defaultImg");
                holder.ivBabyPhoto2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Passes the entry's fields to the detail screen. indexPhoto is the
                        // absolute index into data, which onActivityResult uses to find the entry
                        // again.
                        Intent intent = new Intent(getActivity(), DailyBabyShowActivity.class);
                        DiaryResource resource = null;
                        // The resource extra stays null when the entry has no diaryResources
                        // array.
                        if (jsonObject2.containsKey("diaryResources") &&
                                jsonObject2.getJSONArray("diaryResources") != null) {
                            resource = new DiaryResource();
                            resource.setValue(jsonObject2.getJSONArray("diaryResources").toString());
                        }
                        intent.putExtra("resource", resource);
                        intent.putExtra("name", jsonObject2.getString("parentName"));
                        // The day is formatted with the date-and-time pattern, not the date-only
                        // one.
                        intent.putExtra("day", dateFormat2.format(jsonObject2.getDate("day")));
                        intent.putExtra("img", jsonObject2.getString("parentImg"));
                        intent.putExtra("content", jsonObject2.getString("content"));
                        intent.putExtra("id", jsonObject2.getString("id"));
                        intent.putExtra("accId", jsonObject2.getString("accId"));
                        intent.putExtra("indexPhoto", position * 2 + 1);
                        intent.putExtra("showMore", true);
                        intent.putExtra("praiseTimes", jsonObject2.getInteger("praiseTimes"));
                        intent.putExtra("commentTimes", jsonObject2.getInteger("commentTimes"));
                        intent.putExtra("readnum", jsonObject2.getInteger("readnum"));
                        // Request code 1 is the one onActivityResult checks.
                        startActivityForResult(intent, 1);
                    }
                });
                // The image name is appended to the download base URL. The gainsboro color shows
                // until loading finishes, and then the image cross-fades in.
                Glide.with(FragmentOne.this).load(UrlConstants.DOWNLOAD_IMG + img2)
                        .centerCrop().placeholder(R.color.gainsboro)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.ivBabyPhoto2);
            } else {
                // The frame is hidden rather than removed, so a recycled row can show the second
                // slot again.
                holder.frameLayout2.setVisibility(View.GONE);
            }
            holder.tvTitle.setText(jsonObject1.getString("content"));
            holder.tvPraisetimes.setText(jsonObject1.getInteger("praiseTimes") + "");
            String img1 = jsonObject1.getString("defaultImg");
            holder.ivBabyPhoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DailyBabyShowActivity.class);
                    DiaryResource resource = null;
                    if (jsonObject1.containsKey("diaryResources") &&
                            jsonObject1.getJSONArray("diaryResources") != null) {
                        resource = new DiaryResource();
                        resource.setValue(jsonObject1.getJSONArray("diaryResources").toString());
                    }
                    intent.putExtra("resource", resource);
                    intent.putExtra("name", jsonObject1.getString("parentName"));
                    intent.putExtra("img", jsonObject1.getString("parentImg"));
                    intent.putExtra("day", dateFormat2.format(jsonObject1.getDate("day")));
                    intent.putExtra("content", jsonObject1.getString("content"));
                    intent.putExtra("accId", jsonObject1.getString("accId"));
                    intent.putExtra("showMore", true);
                    intent.putExtra("id", jsonObject1.getString("id"));
                    // The first slot's absolute index is 2p; for example, row 3 opens entry 6.
                    intent.putExtra("indexPhoto", position * 2);
                    intent.putExtra("praiseTimes", jsonObject1.getInteger("praiseTimes"));
                    intent.putExtra("commentTimes", jsonObject1.getInteger("commentTimes"));
                    intent.putExtra("readnum", jsonObject1.getInteger("readnum"));
                    startActivityForResult(intent, 1);
                }
            });
            Glide.with(FragmentOne.this).load(UrlConstants.DOWNLOAD_IMG + img1)
                    .centerCrop().placeholder(R.color.gainsboro)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.ivBabyPhoto);
            return convertView;
        }

        class Holder {
            ImageView ivBabyPhoto;
            TextView tvTitle;
            TextView tvPraisetimes;
            TextView tvTitle2;
            FrameLayout frameLayout2;
            ImageView ivBabyPhoto2;
            TextView tvPraisetimes2;
        }
    }

    // Sends the page number and page size. On success it posts arg1 1 with the data content, and
    // on failure arg1 -1; both go to mHandler so list updates happen on the handler's thread.
    public void requestDiaryinfo(int pagenum, int count) {
        RequestParams params = new RequestParams();
        params.add("pagenum", pagenum + "");
        params.add("count", count + "");
        params.add("s_id", "");
        HttpClientUtil.asyncPost("http://www.gardenapp.example:8091/rest/query/diaryinfo/day", params, new GenericResponseHandler(getActivity(),
                new LoadDatahandler() {

                    public void onSuccess(PssGenericResponse result) {
                        Message msg = new Message();
                        msg.arg1 = 1;
                        msg.obj = result.getDataContent();
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(String arg0, String arg1) {
                        Message msg = new Message();
                        msg.arg1 = -1;
                        mHandler.sendMessage(msg);
                    }
                }, false));
    }

    // Bound to the thread that constructs the fragment. A success appends the page, increments
    // currentPage and then calls onLoad. A failure only calls onLoad, and shows a toast if the
    // fragment is still attached to an activity.
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.arg1 == 1) {
                initData(msg.obj);
                currentPage++;
                onLoad();
            }
            if (msg.arg1 == -1) {
                onLoad();
                if (getActivity() != null) {
                    CommonTools.showShortToast(getActivity(), StringUtils.getText(getActivity(), R.string.failedtogetdata));
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the detail screen (request code 1) that returned RESULT_OK are
        // handled. isPraise defaults to false, so a result without that extra changes nothing.
        if (requestCode == 1 && Activity.RESULT_OK == resultCode) {
            boolean isPraise = data.getBooleanExtra("isPraise", false);
            int indexPhoto = data.getIntExtra("indexPhoto", -1);
            if (isPraise) {
                // The parameter named data shadows the field, hence this.data. The entry at the
                // returned index gets praiseTimes raised by one (for example, 7 becomes 8) without
                // a server request.
                int praiseTime = this.data.getJSONObject(indexPhoto).getInteger("praiseTimes");
                this.data.getJSONObject(indexPhoto).put("praiseTimes", praiseTime + 1);
                bwAdpater.notifyDataSetChanged();
            }
        }

    }
}
