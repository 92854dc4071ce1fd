/*
 * Shows a paged, pull-to-refresh list of entries fetched from a server, laid out as rows of one,
 * then two, then three images, each with its praise total. requestStartBaby posts a page number
 * and a count of 15, and its asynchronous callback sends a Message to mHandler. mHandler stops the
 * list's refresh and load indicators, appends the results through initData and advances
 * currentPage. initData packs each item into datas, the shared list of rows that StarBabyAdapter
 * reads to pick one of three row layouts. The flag field lets a pull-to-refresh or load-more start
 * a new request only after the previous response has been handled, and tapping any image opens
 * StartBabyMoreActivity with that entry's accId.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.valritia.productions.gardenworld.maa.fragment.base.BaseFragment;
import com.valritia.productions.gardenworld.maa.ui.StartBabyMoreActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.UiThread;

/**
 * @描述: 星级宝贝
 */
public class FragmentTwo extends BaseFragment implements XListView.IXListViewListener {
    /**
     * Pull-to-refresh list assigned in findViewById; setUserVisibleHint checks it for null before
     * building the view.
     */
    private XListView lvStarbaby;
    /**
     * Rows of the list, each a list of item maps built by initMap. Row 0 holds one item, row 1 up
     * to two, and every later row up to three, so its size is the adapter's row count, not the
     * item count.
     */
    private ArrayList<ArrayList<HashMap<String, String>>> datas = null;
    private StarBabyAdapter starBabyAdapter;
    /**
     * Screen density, left at 0 until initView reads it; getView uses it to size the star images.
     */
    private float scale = 0;
    /**
     * Set once initView has run, so setUserVisibleHint does not build the list a second time.
     */
    private boolean isInit = false;
    /**
     * 24-hour pattern, so an afternoon time renders like 14:05:00 after the date part of each
     * item's "day" value.
     */
    @SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * False until the first response, success or failure, reaches mHandler and onLoad sets it.
     * onRefresh and onLoadMore reset it before requesting, so a second pull while a request is in
     * flight does nothing.
     */
    private boolean flag = false;
    /**
     * Next page to request; mHandler adds one after each successful response, and refresh resets
     * it to 0.
     */
    private int currentPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is set before the base implementation runs, and that call supplies the
        // returned view.
        setContentViewId(R.layout.lay2);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void findViewById(View mRoot) {
        // Hook called with the inflated root; it only caches the list view, which initView then
        // configures.
        lvStarbaby = (XListView) mRoot.findViewById(R.id.lvStarbaby);
    }

    @Override
    protected void initView() {
        // Marks the fragment as built, then wires the adapter and pull listeners before the first
        // request so the response has an adapter to notify.
        isInit = true;
        datas = new ArrayList<>();
        starBabyAdapter = new StarBabyAdapter();
        lvStarbaby.setAdapter(starBabyAdapter);
        lvStarbaby.setXListViewListener(this);
        lvStarbaby.setPullLoadEnable(true);
        lvStarbaby.setPullRefreshEnable(true);
        // Universal Image Loader's scroll listener with both pause flags false, so loading through
        // imageLoader is not paused while scrolling or flinging.
        lvStarbaby.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, false));
        // First page is page 0 with 15 items; mHandler moves currentPage to 1 once it succeeds.
        requestStartBaby(0, 15);
        // Read after the request is sent, but getView only runs once initData has filled datas,
        // which happens after a response is handled.
        scale = getResources().getDisplayMetrics().density;
        // Fires its own request, separate from the list data.
        deleteDot();
    }

    /**
     * Appends items from a JSON array string to datas, keeping the 1, 2, 3, 3, ... row shape. Six
     * items on an empty list give rows [a], [b, c], [d, e, f], and a seventh starts row 3 as [g].
     * A later page continues filling the last row, so a page that ends with a row of two adds its
     * next item to that row.
     */
    public void initData(Object resobj) {
        // A null payload leaves datas unchanged and the adapter is not notified.
        if (resobj == null) {
            return;
        }
        JSONArray jsonArray = JSONArray.parseArray(resobj.toString());
        // An empty array returns before notifyDataSetChanged, so the list keeps its current rows.
        if (jsonArray.size() == 0) {
            return;
        }
        for (int i = 0; i < jsonArray.size(); i++) {
            // A fresh row list for each item; only the branches that start a new row add it to
            // datas.
            ArrayList<HashMap<String, String>> hashMaps = new ArrayList<>();
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // The very first item always gets a row to itself, which getView's position 0 layout
            // expects.
            if (datas.size() == 0) {
                ArrayList<HashMap<String, String>> strings = new ArrayList<>();
                strings.add(initMap(jsonObject));
                datas.add(strings);
            } else if (datas.size() == 1 || (datas.size() == 2 && datas.get(1).size() < 2)) {
                if (datas.size() == 1) {
                    hashMaps.add(initMap(jsonObject));
                    datas.add(hashMaps);
                } else {
                    datas.get(1).add(initMap(jsonObject));
                }
            } else if (datas.get(datas.size() - 1).size() == 3 || datas.size() == 2) {
                hashMaps.add(initMap(jsonObject));
                datas.add(hashMaps);
            } else {
                // Otherwise the last row has one or two items and takes this one.
                datas.get(datas.size() - 1).add(initMap(jsonObject));
            }
        }
        // One notify after the whole array is grouped, so the list redraws once per page.
        starBabyAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the fields the adapter and click handlers read into a map of strings. total, height
     * and weight fall back to "0" when absent; the other fields are converted directly.
     */
    public HashMap<String, String> initMap(JSONObject jsonObject) {
        HashMap<String, String> map = new HashMap<>();
        map.put("accId", jsonObject.getString("accId"));
        map.put("id", jsonObject.getString("id"));
        map.put("total", jsonObject.getInteger("total") == null ? "0" : jsonObject.getInteger("total").toString());
        // Stored pre-formatted with dateFormat, so readers of the map get a string such as the
        // date followed by 14:05:00.
        map.put("day", dateFormat.format(jsonObject.getDate("day")).toString());
        map.put("content", jsonObject.getString("content"));
        map.put("height", jsonObject.getFloat("height") == null ? "0" : jsonObject.getFloat("height").toString());
        map.put("weight", jsonObject.getFloat("weight") == null ? "0" : jsonObject.getFloat("weight").toString());
        map.put("isOpen", jsonObject.getInteger("isOpen").toString());
        map.put("url", jsonObject.getString("url"));
        return map;
    }

    /**
     * Posts the page number and item count as form parameters. Results reach the UI through
     * mHandler messages rather than by touching views in the callback.
     */
    public void requestStartBaby(int page, int count) {
        RequestParams params = new RequestParams();
        params.add("pagenum", page + "");
        params.add("count", count + "");
        HttpClientUtil.asyncPost("http://server.example:8091/rest/query/startbaby",
                params, new GenericResponseHandler(getActivity(),
                        new LoadDatahandler() {
                            @Override
                            public void onSuccess(PssGenericResponse resp) {
                                // arg1 = 1 marks success for mHandler, and obj carries the raw
                                // data content that initData parses.
                                Message msg = new Message();
                                msg.arg1 = 1;
                                msg.obj = resp.getDataContent();
                                mHandler.sendMessage(msg);
                            }

                            @Override
                            public void onFailure(String resultCode, String message) {
                                // arg1 = -1 marks failure; mHandler shows a retry toast and
                                // re-arms the flag without touching datas or currentPage.
                                Message msg = new Message();
                                msg.arg1 = -1;
                                mHandler.sendMessage(msg);
                            }
                        }, false));
    }

    @Override
    public void onRefresh() {
        if (flag) {
            flag = false;
            refreshListViewInBackground();
        }
    }

    @UiThread
    void refreshListViewInBackground() {
        if (datas != null) {
            datas.clear();
            // Notifies right away so the adapter does not keep drawing rows for the data that was
            // just cleared.
            starBabyAdapter.notifyDataSetChanged();
        }
        // Reset to 0 so the success handler moves it to 1 and the next load-more asks for page 1.
        currentPage = 0;
        requestStartBaby(0, 15);
    }

    @Override
    public void onLoadMore() {
        if (flag) {
            flag = false;
            loadMoreInBackground();
        }
    }

    @UiThread
    void loadMoreInBackground() {
        // Asks for currentPage, which mHandler advances only on success, so after a failure the
        // next load-more asks for the same page again.
        requestStartBaby(currentPage, 15);
    }

    /**
     * Re-enables refresh and load-more, and ends both indicators whichever one started the
     * request.
     */
    private void onLoad() {
        flag = true;
        lvStarbaby.stopRefresh();
        lvStarbaby.stopLoadMore();
        lvStarbaby.setRefreshTime("刚刚");
    }

    /**
     * ListView 适配器
     */
    class StarBabyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            final Holder holder;
            // Inflation, view lookup and sizing of the three star images happen only when no
            // recycled row is available; the Holder then rides on the row's tag.
            if (row == null) {
                holder = new Holder();
                row = LayoutInflater.from(getActivity()).inflate(
                        R.layout.listview_starbaby, parent, false);
                ImageView ivFfirst = (ImageView) row.findViewById(R.id.starFirst);
                ImageView ivSfirst = (ImageView) row.findViewById(R.id.starSecond);
                ImageView ivTfirst = (ImageView) row.findViewById(R.id.starThird);
                // 45 x 50 dp converted to pixels with rounding when density is at least 1; density
                // 2 gives 90 x 100 px, and a lower density uses a fixed 55 x 60 px.
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        scale >= 1 ? (int) (scale * 45 + 0.5f) : 55, scale >= 1 ? (int) (scale * 50 + 0.5f) : 60);
                ivFfirst.setLayoutParams(params1);
                ivSfirst.setLayoutParams(params1);
                ivTfirst.setLayoutParams(params1);
                holder.ll_first = (LinearLayout) row.findViewById(R.id.ll_first);
                holder.ll_second = (LinearLayout) row.findViewById(R.id.ll_second);
                holder.ll_third = (LinearLayout) row.findViewById(R.id.ll_third);
                holder.ivFfirst = (ImageView) row.findViewById(R.id.ivFfirst);
                holder.ivSfirst = (ImageView) row.findViewById(R.id.ivSfirst);
                holder.ivSsecond = (ImageView) row.findViewById(R.id.ivSsecond);
                holder.ivTfirst = (ImageView) row.findViewById(R.id.ivTfirst);
                holder.ivTsecond = (ImageView) row.findViewById(R.id.ivTsecond);
                holder.ivTthird = (ImageView) row.findViewById(R.id.ivTthird);
                holder.tvFfirstPraise = (TextView) row.findViewById(R.id.tvFfirstPraise);
                holder.tvSfirstPraise = (TextView) row.findViewById(R.id.tvSfirstPraise);
                holder.tvSsecondPraise = (TextView) row.findViewById(R.id.tvSsecondPraise);
                holder.tvTfirstPraise = (TextView) row.findViewById(R.id.tvTfirstPraise);
                holder.tvTsecondPraise = (TextView) row.findViewById(R.id.tvTsecondPraise);
                holder.tvTthirdPraise = (TextView) row.findViewById(R.id.tvTthirdPraise);
                row.setTag(holder);
            } else {
                holder = (Holder) row.getTag();
            }
            // Row 0 always holds exactly one item, so only that item's image, total and click
            // target are set.
            if (position == 0) {
                holder.ll_first.setVisibility(View.VISIBLE);
                holder.ll_second.setVisibility(View.GONE);
                holder.ll_third.setVisibility(View.GONE);

                Glide.with(getActivity())
                        .load(UrlConstants.DOWNLOAD_IMG + datas.get(0).get(0).get("url"))
                        .placeholder(R.color.gainsboro)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.ivFfirst);
                holder.tvFfirstPraise.setText(datas.get(0).get(0).get("total"));
                // Full width and 13/48 of the height with integer division; a height of 1920 gives
                // 520 px.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height * 13 / 48);
                holder.ivFfirst.setLayoutParams(params);
                holder.ivFfirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), StartBabyMoreActivity.class);
                        intent.putExtra("accId", datas.get(0).get(0).get("accId"));
                        intent.putExtra("title", StringUtils.getText(getActivity(), R.string.starbaby));
                        startActivity(intent);
                    }
                });

            } else if (position == 1) {
                holder.ll_first.setVisibility(View.GONE);
                holder.ll_second.setVisibility(View.VISIBLE);
                holder.ll_third.setVisibility(View.GONE);
                // Row 1 holds one or two items. With one, the second image keeps whatever a
                // recycled row left in it, since nothing here clears it.
                switch (datas.get(1).size()) {
                    case 1:
                        Glide.with(getActivity())
                                .load(UrlConstants.DOWNLOAD_IMG + datas.get(1).get(0).get("url"))
                                .placeholder(R.color.gainsboro)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(holder.ivSfirst);
                        holder.tvSfirstPraise.setText(datas.get(1).get(0).get("total"));
                        // Half the width and a quarter of the height; 1080 x 1920 gives 540 x 480
                        // px.
                        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(width / 2, height * 6 / 24);
                        holder.ivSfirst.setLayoutParams(params2);

                        holder.ivSfirst.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), StartBabyMoreActivity.class);
                                intent.putExtra("accId", datas.get(1).get(0).get("accId"));
                                intent.putExtra("title", StringUtils.getText(getActivity(), R.string.starbaby));
                                startActivity(intent);
                            }
                        });
                        break;
                    case 2:
                        Glide.with(getActivity())
                                .load(UrlConstants.DOWNLOAD_IMG + datas.get(1).get(0).get("url"))
                                .placeholder(R.color.gainsboro)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(holder.ivSfirst);
                        Glide.with(getActivity())
                                .load(UrlConstants.DOWNLOAD_IMG + datas.get(1).get(1).get("url"))
                                .placeholder(R.color.gainsboro)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(holder.ivSsecond);
                        holder.tvSfirstPraise.setText(datas.get(1).get(0).get("total"));
                        holder.tvSsecondPraise.setText(datas.get(1).get(1).get("total"));
                        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(width / 2, height * 6 / 24);
                        holder.ivSfirst.setLayoutParams(params3);
                        holder.ivSsecond.setLayoutParams(params3);

                        holder.ivSfirst.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), StartBabyMoreActivity.class);
                                intent.putExtra("accId", datas.get(1).get(0).get("accId"));
                                intent.putExtra("title", StringUtils.getText(getActivity(), R.string.starbaby));
                                startActivity(intent);
                            }
                        });

                        holder.ivSsecond.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), StartBabyMoreActivity.class);
                                intent.putExtra("accId", datas.get(1).get(1).get("accId"));
                                intent.putExtra("title", StringUtils.getText(getActivity(), R.string.starbaby));
                                startActivity(intent);
                            }
                        });
                        break;
                }

            } else {
                holder.ll_first.setVisibility(View.GONE);
                holder.ll_second.setVisibility(View.GONE);
                holder.ll_third.setVisibility(View.VISIBLE);
                // Recycled third-style rows may still show images and click handlers from a fuller
                // row. Clearing the second and third slots first keeps a one- or two-item row from
                // showing or opening another entry.
                Glide.with(getActivity()).clear(holder.ivTsecond);
                Glide.with(getActivity()).clear(holder.ivTthird);
                holder.ivTsecond.setOnClickListener(null);
                holder.ivTthird.setOnClickListener(null);
                // The first slot is always rebound, because every row from position 2 on holds at
                // least one item.
                switch (datas.get(position).size()) {
                    case 1:
                        Glide.with(getActivity())
                                .load(UrlConstants.DOWNLOAD_IMG + datas.get(position).get(0).get("url"))
                                .placeholder(R.color.gainsboro)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(holder.ivTfirst);
                        holder.tvTfirstPraise.setText(datas.get(position).get(0).get("total"));
                        // A third of the width and 5/24 of the height; 1080 x 1920 gives 360 x 400
                        // px.
                        FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(width / 3, height * 5 / 24);
                        holder.ivTfirst.setLayoutParams(params4);

                        holder.ivTfirst.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The click handler reads datas when tapped rather than when
                                // bound, so it opens whatever entry is at this position at that
                                // moment.
                                Intent intent = new Intent(getActivity(), StartBabyMoreActivity.class);
                                intent.putExtra("accId", datas.get(position).get(0).get("accId"));
                                intent.putExtra("title", StringUtils.getText(getActivity(), R.string.starbaby));
                                startActivity(intent);
                            }
                        });
                        break;
                    case 2:
                        Glide.with(getActivity())
                                .load(UrlConstants.DOWNLOAD_IMG + datas.get(position).get(0).get("url"))
                                .placeholder(R.color.gainsboro)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(holder.ivTfirst);
                        Glide.with(getActivity())
                                .load(UrlConstants.DOWNLOAD_IMG + datas.get(position).get(1).get("url"))
                                .placeholder(R.color.gainsboro)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(holder.ivTsecond);

                        FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(width / 3, height * 5 / 24);
                        holder.ivTfirst.setLayoutParams(params5);
                        holder.ivTsecond.setLayoutParams(params5);

                        holder.tvTfirstPraise.setText(datas.get(position).get(0).get("total"));
                        holder.tvTsecondPraise.setText(datas.get(position).get(1).get("total"));

                        holder.ivTfirst.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), StartBabyMoreActivity.class);
                                intent.putExtra("accId", datas.get(position).get(0).get("accId"));
                                intent.putExtra("title", StringUtils.getText(getActivity(), R.string.starbaby));
                                startActivity(intent);
                            }
                        });

                        holder.ivTsecond.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), StartBabyMoreActivity.class);
                                intent.putExtra("accId", datas.get(position).get(1).get("accId"));
                                intent.putExtra("title", StringUtils.getText(getActivity(), R.string.starbaby));
                                startActivity(intent);
                            }
                        });
                        break;
                    case 3:
                        Glide.with(getActivity())
                                .load(UrlConstants.DOWNLOAD_IMG + datas.get(position).get(0).get("url"))
                                .placeholder(R.color.gainsboro)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(holder.ivTfirst);
                        Glide.with(getActivity())
                                .load(UrlConstants.DOWNLOAD_IMG + datas.get(position).get(1).get("url"))
                                .placeholder(R.color.gainsboro)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(holder.ivTsecond);
                        Glide.with(getActivity())
                                .load(UrlConstants.DOWNLOAD_IMG + datas.get(position).get(2).get("url"))
                                .placeholder(R.color.gainsboro)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(holder.ivTthird);

                        FrameLayout.LayoutParams params6 = new FrameLayout.LayoutParams(width / 3, height * 5 / 24);
                        holder.ivTfirst.setLayoutParams(params6);
                        holder.ivTsecond.setLayoutParams(params6);
                        holder.ivTthird.setLayoutParams(params6);

                        holder.tvTfirstPraise.setText(datas.get(position).get(0).get("total"));
                        holder.tvTsecondPraise.setText(datas.get(position).get(1).get("total"));
                        holder.tvTthirdPraise.setText(datas.get(position).get(2).get("total"));

                        holder.ivTfirst.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), StartBabyMoreActivity.class);
                                intent.putExtra("accId", datas.get(position).get(0).get("accId"));
                                intent.putExtra("title", StringUtils.getText(getActivity(), R.string.starbaby));
                                startActivity(intent);
                            }
                        });

                        holder.ivTsecond.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), StartBabyMoreActivity.class);
                                intent.putExtra("accId", datas.get(position).get(1).get("accId"));
                                intent.putExtra("title", StringUtils.getText(getActivity(), R.string.starbaby));
                                startActivity(intent);
                            }
                        });

                        holder.ivTthird.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), StartBabyMoreActivity.class);
                                intent.putExtra("accId", datas.get(position).get(2).get("accId"));
                                intent.putExtra("title", StringUtils.getText(getActivity(), R.string.starbaby));
                                startActivity(intent);
                            }
                        });
                        break;
                }
            }
            return row;
        }

        /**
         * Cached child views of one inflated row, kept in its tag so recycling skips repeated
         * findViewById lookups.
         */
        class Holder {
            LinearLayout ll_first;
            LinearLayout ll_second;
            LinearLayout ll_third;
            ImageView ivFfirst;
            ImageView ivSfirst;
            ImageView ivSsecond;
            ImageView ivTfirst;
            ImageView ivTsecond;
            ImageView ivTthird;
            TextView tvFfirstPraise;
            TextView tvSfirstPraise;
            TextView tvSsecondPraise;
            TextView tvTfirstPraise;
            TextView tvTsecondPraise;
            TextView tvTthirdPraise;
        }
    }

    /**
     * Built with the no-argument constructor, so it runs messages on the looper of the thread that
     * creates the fragment; the network callback only posts here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    // onLoad runs before initData so the indicators stop and the flag is re-armed
                    // even if parsing the data throws.
                    onLoad();
                    initData(msg.obj);
                    // Advanced only after a successful response, so it always names the next page
                    // not yet appended.
                    currentPage++;
                    break;
                case -1:
                    // Failure leaves datas and currentPage alone, so the list keeps its rows and a
                    // retry requests the same page.
                    CommonTools.showShortToast(getActivity(), StringUtils.getText(getActivity(), R.string.pleasetryagain));
                    onLoad();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isInit && lvStarbaby != null) {
            initView();
            isInit = true;
        }
    }

    /**
     * Posts the session id with the tag "stx" to a comment query endpoint. The response body is
     * ignored, and on failure only the server's message is shown as a toast.
     */
    public void deleteDot() {
        LoadDatahandler handler = new LoadDatahandler() {

            @Override
            public void onSuccess(PssGenericResponse resp) {

            }

            @Override
            public void onFailure(String resultCode, String message) {
                CommonTools.showShortToast(getActivity(), message);
            }
        };

        RequestParams params = new RequestParams();
        // Session id comes from the application object, so this request depends on a session
        // already existing.
        params.add("sid", baseApplication.getSessionId());
        params.add("tag", "stx");
        HttpClientUtil.asyncPost("http://server.example:8091/rest/story/query/comment",
                params, new GenericResponseHandler(getActivity(), handler, false));
    }
}
