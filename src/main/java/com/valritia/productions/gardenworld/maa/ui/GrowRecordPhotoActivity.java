/*
 * Shows a paged album of photos and videos for BaseApplication.currentChild, grouped into one row
 * per creation date. Pull-to-refresh calls getRefresh, which replaces all rows and resets
 * pageNumber to 1. Pull-to-load calls getLoad, which sends the current pageNumber, appends the new
 * rows and then increments it. Both parse the response string as a JSON array of GrowRecordEntity
 * and regroup it through getNewDatas. Tapping a grid cell opens the video player when the entry
 * has a video, and a single-image viewer otherwise. An OK result from the add screen triggers a
 * fresh refresh.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.common.Base64Util;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.GrowRecordEntity;
import com.valritia.productions.gardenworld.maa.entity.GrowRecordNewChildEntity;
import com.valritia.productions.gardenworld.maa.entity.GrowRecordNewEntity;
import com.valritia.productions.gardenworld.maa.okhttp3.exception.OkHttpException;
import com.valritia.productions.gardenworld.maa.okhttp3.listener.DisposeDataListener;
import com.valritia.productions.gardenworld.maa.okhttp3.request.RequestCenter;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.ui.exo.PlayerActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.UnSlideGridView;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements the XListView listener so the list's pull gestures call back into onRefresh and
 * onLoadMore.
 */
public class GrowRecordPhotoActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView listview;
    private TextView tvTitle;
    private ImageView mail_new;
    private CommonAdapter<GrowRecordNewEntity> listviewAdapter;
    /**
     * Backing list handed to the outer adapter when it is built. Later changes go through the
     * adapter's setDatas and addDatas, not through this field.
     */
    private List<GrowRecordNewEntity> listviewdatas = new ArrayList<>();

    /**
     * layAddChoice is hidden at start, on any list touch-down or move, and just before either of
     * its two option handlers starts an activity.
     */
    private LinearLayout layMessage, layVideo, layAddChoice;

    /**
     * Page number sent with load-more requests. As traced in the code: a refresh sets it to 1, the
     * next load-more sends 1 and leaves it at 2, and the one after that sends 2.
     */
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grow_record_photo);
        // Must run before initView, because initView attaches listeners and an adapter to the
        // views looked up here.
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        mail_new = (ImageView) findViewById(R.id.mail_new);
        listview = (XListView) findViewById(R.id.listview);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // Turns on both pull gestures. Their callbacks arrive at this activity through
        // setXListViewListener.
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(this);

        layMessage = (LinearLayout) findViewById(R.id.layMessage);
        layVideo = (LinearLayout) findViewById(R.id.layVideo);
        layAddChoice = (LinearLayout) findViewById(R.id.layAddChoice);
        layAddChoice.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        tvTitle.setText("成长相册");
        // Opens the add screen for a result under INTENTFLAG, so onActivityResult can refresh the
        // album once something has been added.
        mail_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GrowRecordPhotoActivity.this, GrowRecordPhotoAddActivity.class);
                startActivityForResult(intent, INTENTFLAG);
            }
        });
        layMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layAddChoice.setVisibility(View.GONE);
                Intent intent = new Intent(GrowRecordPhotoActivity.this, GrowRecordPhotoAddActivity.class);
                startActivityForResult(intent, INTENTFLAG);
            }
        });
        // Started without a result, so coming back from the export screen never refreshes the
        // list.
        layVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layAddChoice.setVisibility(View.GONE);
                Intent intent = new Intent(GrowRecordPhotoActivity.this, ExportAlbumActivity.class);
                startActivity(intent);
            }
        });
        // Returns false so the list still gets the event and scrolls normally. The touch only
        // hides the choice overlay, and ACTION_UP is deliberately a no-op.
        listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    layAddChoice.setVisibility(View.GONE);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    layAddChoice.setVisibility(View.GONE);
                }
                return false;
            }
        });

        // Outer adapter: one row per date group, showing the date in txtPhotoDate and a nested
        // grid of that date's entries.
        listviewAdapter = new CommonAdapter<GrowRecordNewEntity>(GrowRecordPhotoActivity.this, listviewdatas, R.layout.listview_growphoto) {
            @Override
            public void convert(ViewHolder holder, GrowRecordNewEntity entity) {
                UnSlideGridView gridView = (UnSlideGridView) holder.getView(R.id.gridview);
                holder.setText(R.id.txtPhotoDate, entity.getCrdate());
                // A new inner adapter is built each time a row is bound, over that group's own
                // child list.
                gridView.setAdapter(new CommonAdapter<GrowRecordNewChildEntity>(GrowRecordPhotoActivity.this, entity.getDatas(), R.layout.gridview_item_grow_record_photo) {
                    @Override
                    public void convert(ViewHolder holder, final GrowRecordNewChildEntity growRecordNewChildEntity) {
                        ImageView imagePhoto = (ImageView) holder.getView(R.id.imagePhoto);
                        // A path containing "http" is loaded as-is. Anything else is prefixed with
                        // UrlConstants.DOWNLOAD_IMG; for example, "a/b.jpg" becomes DOWNLOAD_IMG +
                        // "a/b.jpg".
                        if (growRecordNewChildEntity.getImg().contains("http")) {
                            Glide.with(context).load(growRecordNewChildEntity.getImg())
                                    .placeholder(R.color.white)
                                    .into(imagePhoto);
                        } else {
                            Glide.with(context).load(UrlConstants.DOWNLOAD_IMG + growRecordNewChildEntity.getImg())
                                    .placeholder(R.color.white)
                                    .into(imagePhoto);
                        }

                        // A tap checks the video first: any entry with a non-empty video opens the
                        // player, even though its image is what the cell displays.
                        imagePhoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (!StringUtils.isEmpty(growRecordNewChildEntity.getVideo())) {
                                    if (growRecordNewChildEntity.getVideo().contains("http")) {
                                        // Launches PlayerActivity with the video URI as data, an
                                        // "mp4" extension extra and a fixed action string. The
                                        // only difference from the branch below is the URL
                                        // prefixing rule.
                                        Intent startAudioOnlyDirect = PlayerActivity.newIntent(GrowRecordPhotoActivity.this)
                                                .setData(Uri.parse(growRecordNewChildEntity.getVideo()))
                                                .putExtra("extension", "mp4")
                                                .setAction("com.google.android.exoplayer.demo.action.VIEW");
                                        startActivity(startAudioOnlyDirect);
                                    } else {
                                        Intent startAudioOnlyDirect = PlayerActivity.newIntent(GrowRecordPhotoActivity.this)
                                                .setData(Uri.parse(UrlConstants.DOWNLOAD_IMG + growRecordNewChildEntity.getVideo()))
                                                .putExtra("extension", "mp4")
                                                .setAction("com.google.android.exoplayer.demo.action.VIEW");
                                        startActivity(startAudioOnlyDirect);
                                    }
                                } else if (growRecordNewChildEntity.getImg().contains("http")) {
                                    // The image viewer gets a one-element "lsUrl" list, index 0
                                    // and flag "0", so it shows only the tapped image and not the
                                    // rest of the group.
                                    Intent intent = new Intent(GrowRecordPhotoActivity.this,
                                            ShowImageViewOne.class);
                                    intent.putExtra("index", 0);
                                    intent.putExtra("flag", "0");
                                    Bundle bundle = new Bundle();
                                    ArrayList<String> lsUrl = new ArrayList<>();
                                    lsUrl.add(growRecordNewChildEntity.getImg());
                                    bundle.putStringArrayList("lsUrl", lsUrl);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(GrowRecordPhotoActivity.this,
                                            ShowImageViewOne.class);
                                    intent.putExtra("index", 0);
                                    intent.putExtra("flag", "0");
                                    Bundle bundle = new Bundle();
                                    ArrayList<String> lsUrl = new ArrayList<>();
                                    lsUrl.add(UrlConstants.DOWNLOAD_IMG + growRecordNewChildEntity.getImg());
                                    bundle.putStringArrayList("lsUrl", lsUrl);
                                    Log.d("sun", "onClick:lsUrl " + lsUrl);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                });
            }
        };
        // Attaches the adapter first so the initial getRefresh has somewhere to put its rows.
        listview.setAdapter(listviewAdapter);
        getRefresh();
    }

    @Override
    public void onRefresh() {
        getRefresh();
    }

    @Override
    public void onLoadMore() {
        getLoad();
    }

    /**
     * Fetches the first set of records and replaces every displayed row. It runs at start, on
     * pull-to-refresh, and after a successful add.
     */
    public void getRefresh() {

        DisposeDataListener listener = new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                String resp = (String) responseObj;
                Log.d("grow", resp);
                // On an empty response it only stops the refresh indicator. Existing rows and
                // pageNumber stay as they were.
                if (StringUtils.isEmpty(resp)) {
                    listview.stopRefresh();
                    return;
                }
                List<GrowRecordEntity> listData =
                        JSONArray.parseArray(resp, GrowRecordEntity.class);
                List<GrowRecordNewEntity> datas = getNewDatas(listData);
                // Replaces the whole row set, unlike getLoad, which appends.
                listviewAdapter.setDatas(datas);
                listview.stopRefresh();
                // Reset only on a non-empty success, so a failed refresh leaves pageNumber where
                // it was.
                pageNumber = 1;
            }

            @Override
            public void onFailure(Object reasonObj) {
                listview.stopRefresh();
                // The failure reason is cast to OkHttpException, so the request layer is expected
                // to report failures in that type.
                OkHttpException response = (OkHttpException) reasonObj;
                CommonTools.showShortToast(GrowRecordPhotoActivity.this, response.getEmsg());
            }
        };
        // Sends the Base64-encoded getNkId and the child id of BaseApplication.currentChild, which
        // must be set before this activity loads.
        RequestCenter.growthAlbumRefresh(listener, Base64Util.encode(BaseApplication.currentChild.getNkId()), BaseApplication.currentChild.getId());

    }


    /**
     * Fetches the page named by pageNumber and appends its rows below the existing ones.
     */
    public void getLoad() {

        DisposeDataListener listener = new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                String resp = (String) responseObj;
                if (StringUtils.isEmpty(resp)) {
                    listview.stopLoadMore();
                    return;
                }
                List<GrowRecordEntity> listData =
                        JSONArray.parseArray(resp, GrowRecordEntity.class);
                List<GrowRecordNewEntity> datas = getNewDatas(listData);
                // Grouping happens per response only. A date whose records span two pages
                // therefore shows up as two separate rows with the same date.
                listviewAdapter.addDatas(datas);
                listview.stopLoadMore();
                // Advances only after a non-empty page arrives. Empty or failed loads request the
                // same page again next time.
                pageNumber++;
            }

            @Override
            public void onFailure(Object reasonObj) {
                listview.stopLoadMore();
                OkHttpException response = (OkHttpException) reasonObj;
                CommonTools.showShortToast(GrowRecordPhotoActivity.this, response.getEmsg());
            }
        };
        RequestCenter.growthAlbumOnLoad(listener, Base64Util.encode(BaseApplication.currentChild.getNkId()), BaseApplication.currentChild.getId(), pageNumber);

    }

    /**
     * Regroups flat records into date rows. A LinkedHashSet collects the distinct crdate values in
     * first-seen order, then each date rescans the whole list for its records. For example,
     * records dated A, B, A give row A with the 1st and 3rd records and row B with the 2nd. An
     * empty list gives no rows, and every record's crdate must be non-null because equals is
     * called on it.
     */
    public List<GrowRecordNewEntity> getNewDatas(List<GrowRecordEntity> list) {
        Set<String> set = new LinkedHashSet<>();
        List<GrowRecordNewEntity> listResult = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            set.add(list.get(i).getCrdate());
        }
        for (String str : set) {
            GrowRecordNewEntity newEntity = new GrowRecordNewEntity();
            newEntity.setCrdate(str);
            List<GrowRecordNewChildEntity> datas = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getCrdate().equals(str)) {
                    // Copies each field into a fresh child entity rather than reusing the parsed
                    // record.
                    GrowRecordNewChildEntity growRecordNewChildEntity = new GrowRecordNewChildEntity();
                    growRecordNewChildEntity.setId(list.get(i).getId());
                    growRecordNewChildEntity.setChildid(list.get(i).getChildid());
                    growRecordNewChildEntity.setImg(list.get(i).getImg());
                    growRecordNewChildEntity.setNote(list.get(i).getNote());
                    growRecordNewChildEntity.setVideo(list.get(i).getVideo());
                    growRecordNewChildEntity.setCrdate(list.get(i).getCrdate());
                    datas.add(growRecordNewChildEntity);
                }
            }
            newEntity.setDatas(datas);
            listResult.add(newEntity);
        }
        return listResult;
    }

    // 返回
    public void onBackBtn(View view) {
        finish();
    }


    /**
     * Request code shared by both launches of the add screen. onActivityResult matches on it.
     */
    private static final int INTENTFLAG = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case INTENTFLAG:
                // Only an OK result from the add screen refreshes. Cancelled results and other
                // request codes are ignored.
                if (resultCode == RESULT_OK) {
                    getRefresh();
                }
                break;
            default:
                break;
        }
    }


}
