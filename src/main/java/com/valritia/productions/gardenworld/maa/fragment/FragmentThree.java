/*
 * Shows a paged, pull-to-refresh timeline of diary entries fetched from a server, with a profile
 * header row above them. initView wires up the list and asks for page 0. requestDiaryinfo posts an
 * async request, and its callback passes the JSON text to mHandler. The handler appends that text
 * to the shared data array, advances currentPage and calls onLoad, which re-arms the flag that
 * gates the list's refresh and load-more gestures. Tapping an entry opens a detail screen with the
 * entry's fields as extras. An entry's delete icon asks for confirmation, posts a delete, then
 * reloads the list from page 0.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.MessageDialog;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.DiaryResource;
import com.valritia.productions.gardenworld.maa.entity.ImgInfo;
import com.valritia.productions.gardenworld.maa.fragment.base.BaseFragment;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.ui.DailyBabyShowActivity;
import com.valritia.productions.gardenworld.maa.ui.PersonInfoActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.UiThread;

/**
 * 宝宝成长档案
 */
public class FragmentThree extends BaseFragment implements XListView.IXListViewListener {
    private List<ImgInfo> datas;
    private XListView lvGrowup;
    private LinearLayout llNotLogin;
    private GrowupAdapter growupAdapter;
    /**
     * Day-only format, used to compare calendar days when building the "today"/"yesterday" labels.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Full timestamp format: characters 0-10 give the day and characters 11-16 give the HH:mm
     * shown in labels.
     */
    private SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Starts false, so refresh and load-more gestures do nothing until the first response arrives.
     * onLoad sets it true, and each gesture clears it before sending its request, so gestures made
     * while a request is pending are ignored.
     */
    private boolean flag = false;
    /**
     * Next page number to request. After the initial page 0 succeeds it becomes 1, so the next
     * load-more sends pagenum=1, count=15. A refresh resets it to 0.
     */
    private int currentPage = 0;
    /**
     * Entries accumulated in server order. Adapter row p (p >= 1) shows data index p-1, and the
     * click listener uses position-2 for the same entry.
     */
    private JSONArray data = null;
    /**
     * Set by initView, so setUserVisibleHint does not build the list a second time.
     */
    private boolean isInit = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is set before delegating to the base class's onCreateView.
        setContentViewId(R.layout.lay3);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void findViewById(View view) {
        lvGrowup = (XListView) view.findViewById(R.id.lvGrowup);
        llNotLogin = view.findViewById(R.id.llNotLogin);
    }

    @Override
    protected void initView() {
        // Marked first so that a visibility change arriving later does not call initView again.
        isInit = true;
        lvGrowup.setVisibility(View.VISIBLE);
        llNotLogin.setVisibility(View.GONE);
        // A fresh array here means any entries loaded before are dropped whenever initView runs.
        data = new JSONArray();
        growupAdapter = new GrowupAdapter();
        lvGrowup.setAdapter(growupAdapter);
        lvGrowup.setXListViewListener(this);
        lvGrowup.setPullLoadEnable(true);
        lvGrowup.setPullRefreshEnable(true);
        // Both flags are false, so image loading is not paused while scrolling or flinging.
        lvGrowup.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, false));
        lvGrowup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 前两行为列表头部和用户信息行
                if (position < 2) {
                    return;
                }
                // Click positions run one ahead of the adapter positions used in getView, so
                // position 2 is adapter row 1, which is data index 0.
                JSONObject jsonObject = data.getJSONObject(position - 2);
                Intent intent = new Intent(getActivity(), DailyBabyShowActivity.class);
                DiaryResource resource = null;
                // resource stays null when the entry has no diaryResources array, and the null is
                // still put as the extra.
                if (jsonObject.containsKey("diaryResources") && jsonObject.getJSONArray("diaryResources") != null) {
                    resource = new DiaryResource();
                    resource.setValue(jsonObject.getJSONArray("diaryResources").toString());
                }
                intent.putExtra("resource", resource);
                intent.putExtra("name", jsonObject.getString("parentName"));
                intent.putExtra("day", dateFormat2.format(jsonObject.getDate("day")));
                intent.putExtra("img", jsonObject.getString("parentImg"));
                intent.putExtra("content", jsonObject.getString("content"));
                intent.putExtra("commentTimes", jsonObject.getInteger("commentTimes"));
                intent.putExtra("praiseTimes", jsonObject.getInteger("praiseTimes"));
                intent.putExtra("id", jsonObject.getString("id"));
                // getIntValue yields 0 when isOpen is absent, while the counts above use
                // getInteger and may be null.
                intent.putExtra("isOpen", jsonObject.getIntValue("isOpen"));
                startActivity(intent);
            }
        });
        // Loads the first page of 15 entries. The page counter advances once the response is
        // handled.
        requestDiaryinfo(0, 15);

        // Sends the comment query at the same time. Its success result is ignored and only a
        // failure shows a toast.
        deleteDot();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    /**
     * Moves HTTP callbacks onto the looper of the thread that built the fragment. arg1 is 1 for a
     * success carrying the JSON in obj, and -1 for a failure.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {

            if (message.arg1 == 1) {
                initData(message.obj);
                // The page advances even when initData returned early on null content.
                ++currentPage;
                onLoad();
            }
            if (message.arg1 == -1) {
                // On failure the data is left untouched; only the spinners stop and the gestures
                // are re-armed.
                onLoad();
            }
        }
    };

    /**
     * Parses the content's string form as a JSON array and appends every element. For example, a
     * two-element array adds two entries, and getCount then grows by 2.
     */
    public void initData(Object content) {
        if (content == null) {
            CommonTools.showShortToast(getActivity(), "没有查到数据");
            return;
        }
        // addAll appends rather than replaces; a refresh clears data separately before it sends
        // its request.
        data.addAll(JSONArray.parseArray(content.toString()));
        growupAdapter.notifyDataSetChanged();
    }


    /**
     * Both numbers are sent as strings along with the session id. pagenum counts from 0, and count
     * is the page size.
     */
    public void requestDiaryinfo(int pagenum, int count) {
        RequestParams params = new RequestParams();
        params.add("pagenum", "" + pagenum);
        params.add("count", "" + count);
        params.add("s_id", baseApplication.getSessionId());
        String Url = "http://www.diaryhost.example:8091/rest/query/diaryinfo/day";//查询宝宝成长日志
        HttpClientUtil.asyncPost(Url, params, new GenericResponseHandler(getActivity(), new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                Message message = new Message();
                message.arg1 = 1;
                // The raw data content is passed along unparsed; the handler does the parsing.
                message.obj = response.getDataContent();
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                // The toast shows first, then the -1 message stops the list's loading indicators.
                CommonTools.showShortToast(getActivity(), msg);
                Message message = new Message();
                message.arg1 = -1;
                mHandler.sendMessage(message);
            }
        }, false));
    }

    @Override
    public void onRefresh() {
        // Ignored until the previous request has finished through onLoad.
        if (flag) {
            flag = false;
            refreshListViewInBackground();
        }
    }

    @UiThread
    void refreshListViewInBackground() {
        // Clearing before the request makes old rows disappear at once; getCount returns 0 until
        // the new page arrives.
        if (data != null) {
            data.clear();
            growupAdapter.notifyDataSetChanged();
        }
        currentPage = 0;
        // Always asks for page 0 with 15 entries. A successful response then sets currentPage to
        // 1.
        requestDiaryinfo(0, 15);
    }

    @Override
    public void onLoadMore() {
        // Same gate as onRefresh, so a pull-up during a pending request is dropped.
        if (flag) {
            flag = false;
            loadMoreInBackground();
        }
    }

    @UiThread
    void loadMoreInBackground() {
        // Requests whichever page follows the last one that was handled.
        requestDiaryinfo(currentPage, 15);
    }

    /**
     * 停止刷新
     */
    private void onLoad() {
        // Re-enables refresh and load-more for the next gesture.
        flag = true;
        lvGrowup.stopRefresh();
        lvGrowup.stopLoadMore();
        lvGrowup.setRefreshTime("刚刚");
    }

    /**
     * Glide transformation that returns ImageTool.transformCircle of the source bitmap. The pool
     * and target sizes are not used, and the context argument is ignored.
     */
    public class GlideCircleTransform extends BitmapTransformation {

        public GlideCircleTransform(Context context) {

        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return ImageTool.transformCircle(toTransform);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

        }
    }

    /**
     * Row 0 is the profile header, and row p >= 1 shows data[p-1]. getItem and getItemId return
     * placeholders, so callers read data directly.
     */
    class GrowupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // With no entries the header is hidden as well. With 3 entries there are 4 rows.
            if (data.size() == 0) {
                return 0;
            }
            // 首行为用户信息头部
            return data.size() + 1;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            final Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_babygrowup, viewGroup, false);
                holder.ll_firstbabygrowup = convertView.findViewById(R.id.ll_firstbabygrowup);
                holder.ivBackground = convertView.findViewById(R.id.ivBackground);
                holder.ivUserHead = convertView.findViewById(R.id.ivHead);
                holder.ll_startDay = convertView.findViewById(R.id.ll_startDay);
                holder.ll_centerDay = convertView.findViewById(R.id.ll_centerDay);
                holder.tvComment = convertView.findViewById(R.id.tvComment);
                holder.tvCreateDate = convertView.findViewById(R.id.tvCreateDate);
                holder.ivPhoto = convertView.findViewById(R.id.ivPhoto);
                holder.tvWeight = convertView.findViewById(R.id.tvWeight);
                holder.tvHeight = convertView.findViewById(R.id.tvHeight);
                holder.delete_img = convertView.findViewById(R.id.delete_img);
                holder.layLock = convertView.findViewById(R.id.layLock);
                // Square photo of half the inherited width value; for example, 1080 gives 540 by
                // 540.
                LinearLayout.LayoutParams linearParams =
                        new LinearLayout.LayoutParams(width / 2, width / 2);
                holder.ivPhoto.setLayoutParams(linearParams); //使设置好的布局参数应用到控件ivPhoto
                holder.tvNickname = convertView.findViewById(R.id.tvNickname);
                holder.ivSex = convertView.findViewById(R.id.ivSex);
                holder.ll_item = convertView.findViewById(R.id.ll_item);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Re-attached on every bind so the listener captures this row's position, which maps
            // to data index position-1.
            holder.delete_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final JSONObject jsonObject = data.getJSONObject(position - 1);

                    MessageDialog.confirmDialog(getActivity(), StringUtils.getText(getActivity(), R.string.deleteconfirmation), StringUtils.getText(getActivity(), R.string.doyouwanttodeletethis), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (position >= 0) {
                                deleteimg(jsonObject.getString("id"), position - 1);
                            }
                            // The dialog is dismissed after the delete request is sent, without
                            // waiting for its result.
                            if (MessageDialog.dialogDel.isShowing()) {
                                MessageDialog.dialogDel.dismiss();
                            }
                        }
                    });

                }
            });

            // The header row shows only the profile block; the day markers, date and item body are
            // hidden.
            if (position == 0) {
                holder.ll_firstbabygrowup.setVisibility(View.VISIBLE);
                holder.ll_startDay.setVisibility(View.GONE);
                holder.ll_centerDay.setVisibility(View.GONE);
                holder.tvCreateDate.setVisibility(View.GONE);
                holder.ll_item.setVisibility(View.GONE);
                // The stored background number is mapped to a drawable; unknown numbers leave the
                // current background.
                if (!StringUtils.isEmpty(baseApplication.getAppBg())) {
                    int appbgId = getAppbgId(baseApplication.getAppBg());
                    if (appbgId != -1) {
                        holder.ivBackground.setBackgroundResource(appbgId);
                    }

                }

                if (StringUtils.isEmpty(baseApplication.getUsernickname())) {
                    //默认没有昵称
                    holder.tvNickname.setText(StringUtils.getText(getActivity(), R.string.nonameset));
                } else {
                    holder.tvNickname.setText(baseApplication.getUsernickname());
                }

                //头像
                holder.ivUserHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
                        startActivity(intent);
                    }
                });
                // Loads the user's avatar with the circular crop, showing the default head until
                // it loads.
                Glide.with(getActivity()).load(UrlConstants.DOWNLOAD_IMG + baseApplication.getUserImg()).transform(new GlideCircleTransform(getActivity())).placeholder(R.drawable.defult_head).transition(DrawableTransitionOptions.withCrossFade()).into(holder.ivUserHead);
            } else {
                holder.ll_firstbabygrowup.setVisibility(View.GONE);
                // Row 1 always opens a day group. Later rows are decided again below by comparing
                // each with the previous entry.
                if (position == 1) {
                    holder.ll_centerDay.setVisibility(View.GONE);
                    holder.ll_startDay.setVisibility(View.VISIBLE);
                } else {
                    holder.ll_centerDay.setVisibility(View.VISIBLE);
                    holder.ll_startDay.setVisibility(View.GONE);
                }
                holder.tvCreateDate.setVisibility(View.VISIBLE);
                holder.ll_item.setVisibility(View.VISIBLE);
                final JSONObject jsonObject = data.getJSONObject(position - 1);

                // isOpen equal to 0 shows the lock overlay; any other value hides it.
                if (jsonObject.getInteger("isOpen") == 0) {
                    holder.layLock.setVisibility(View.VISIBLE);
                } else {
                    holder.layLock.setVisibility(View.GONE);
                }

                // Weight is truncated, not rounded: 3.8 shows "3". A missing or null value shows
                // "00".
                if (jsonObject.containsKey("weight") && jsonObject.getFloat("weight") != null) {
                    float weight = jsonObject.getFloat("weight");
                    holder.tvWeight.setText("" + (int) weight);
                } else {
                    holder.tvWeight.setText("00");
                }

                if (jsonObject.containsKey("height") && jsonObject.getFloat("height") != null) {
                    float height = jsonObject.getFloat("height");
                    holder.tvHeight.setText("" + (int) height);
                } else {
                    holder.tvHeight.setText("00");
                }

                holder.tvComment.setText(jsonObject.getString("content"));

                String defaultImg = jsonObject.getString("defaultImg");
                Glide.with(getActivity()).load(UrlConstants.DOWNLOAD_IMG + defaultImg).placeholder(R.color.gainsboro).transition(DrawableTransitionOptions.withCrossFade()).into(holder.ivPhoto);


                // Rows p > 1 compare their yyyy-MM-dd prefix with the entry before. A match
                // continues the group with the center marker; a new day shows the start marker.
                String createTime = dateFormat2.format(jsonObject.getDate("day"));
                if (position > 1) {
                    final JSONObject preJsonObject = data.getJSONObject(position - 2);
                    String preCreateTime = dateFormat2.format(preJsonObject.getDate("day"));
                    if (createTime.substring(0, 10).equals(preCreateTime.substring(0, 10))) {
                        holder.ll_startDay.setVisibility(View.GONE);
                        holder.ll_centerDay.setVisibility(View.VISIBLE);
                    } else {
                        holder.ll_startDay.setVisibility(View.VISIBLE);
                        holder.ll_centerDay.setVisibility(View.GONE);
                    }
                }

                // Builds a relative label: today, yesterday or the day before, each followed by
                // HH:mm. Older entries show the full timestamp.
                if (!StringUtils.isEmpty(createTime)) {
                    Calendar calendar = Calendar.getInstance();
                    try {
                        String createDay = dateFormat.format(dateFormat2.parse(createTime));
                        String currentDay = dateFormat.format(System.currentTimeMillis());

                        // Formatting then parsing the current time moves the calendar to midnight
                        // today, so each step back lands exactly on a previous day.
                        calendar.setTime(dateFormat.parse(currentDay));
                        String time = createTime.substring(11, 16);
                        String todayDate = dateFormat.format(calendar.getTime());
                        calendar.add(Calendar.DAY_OF_MONTH, -1);
                        String yesterdayDate = dateFormat.format(calendar.getTime());
                        calendar.add(Calendar.DAY_OF_MONTH, -1);
                        String dayAgoDate = dateFormat.format(calendar.getTime());
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                        if (createDay.equals(todayDate)) {
                            holder.tvCreateDate.setText(StringUtils.getText(getActivity(), R.string.today) + time);
                        } else if (createDay.equals(yesterdayDate)) {
                            holder.tvCreateDate.setText(StringUtils.getText(getActivity(), R.string.yesterday) + time);
                        } else if (createDay.equals(dayAgoDate)) {
                            holder.tvCreateDate.setText(StringUtils.getText(getActivity(), R.string.thedaybeforeyesterday) + time);
                        } else {
                            holder.tvCreateDate.setText(createTime);
                        }
                    } catch (Exception e) {
                        holder.tvCreateDate.setText(StringUtils.getText(getActivity(), R.string.unknown) + "--:--");
                    }
                } else {
                    holder.tvCreateDate.setText(StringUtils.getText(getActivity(), R.string.unknown) + "--:--");
                }
            }


            return convertView;
        }

        /**
         * Caches one row's views so a recycled convertView skips the findViewById lookups.
         */
        class Holder {
            LinearLayout ll_firstbabygrowup;
            ImageView ivBackground, ivUserHead;
            LinearLayout ll_startDay, ll_centerDay;
            TextView tvCreateDate;
            TextView tvWeight, tvHeight;
            TextView tvNickname;
            ImageView ivSex;
            TextView tvComment;
            TextView tvPraiseTimes, tvCommentTimes;
            ImageView ivPhoto;
            ImageView delete_img;
            LinearLayout layLock;
            LinearLayout ll_item;
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Lazy initialization: the list is built the first time the page becomes visible, but only
        // if the views already exist and initView has not run.
        if (isVisibleToUser && !isInit && lvGrowup != null) {
            initView();
            isInit = true;
        }
    }

    /**
     * Maps the strings "1" to "5" to the five background drawables. Any other value returns -1,
     * which the caller treats as "keep the background".
     */
    public int getAppbgId(String bgNo) {
        int i = -1;
        if (bgNo.equals("1")) {
            i = R.drawable.gx_001;
        }
        if (bgNo.equals("2")) {
            i = R.drawable.gx_002;
        }
        if (bgNo.equals("3")) {
            i = R.drawable.gx_003;
        }
        if (bgNo.equals("4")) {
            i = R.drawable.gx_004;
        }
        if (bgNo.equals("5")) {
            i = R.drawable.gx_005;
        }
        return i;
    }


    /**
     * Posts the entry id with the session id. On success it reloads the whole list from page 0
     * instead of removing one row locally.
     */
    public void deleteimg(String infoid, final int position) {

        RequestParams params = new RequestParams();
        params.add("infoid", infoid);
        params.add("sid", baseApplication.getSessionId());
        String Url = "http://www.diaryhost.example:8091/rest/diary/delete/info";//删除宝宝成长
        HttpClientUtil.asyncPost(Url, params, new GenericResponseHandler(getActivity(), new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                CommonTools.showShortToast(getActivity(), StringUtils.getText(getActivity(), R.string.deletepicturesuccessfully));
                // Called directly, so this reload does not wait for the flag that gates the user's
                // gestures.
                refreshListViewInBackground();
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                CommonTools.showShortToast(getActivity(), msg);
            }
        }, false));
    }


    /**
     * Posts the tag query with the session id. The success handler is empty, so only errors reach
     * the user as a toast.
     */
    public void deleteDot() {
        final LoadDatahandler handler = new LoadDatahandler() {
            @Override
            public void onFailure(String errorCode, String msg) {
                CommonTools.showShortToast(getActivity(), msg);
            }

            @Override
            public void onSuccess(PssGenericResponse response) {


            }
        };
        RequestParams params = new RequestParams();
        params.add("sid", baseApplication.getSessionId());
        params.add("tag", "stx");
        String Url = "http://www.diaryhost.example:8091/rest/story/query/comment";//根据tag查询留评列表
        HttpClientUtil.asyncPost(Url, params, new GenericResponseHandler(getActivity(), handler, false));
    }

}
