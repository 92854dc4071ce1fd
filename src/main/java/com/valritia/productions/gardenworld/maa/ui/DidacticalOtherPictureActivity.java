/*
 * Shows teaching drawings in three nested levels: an outer list of themes, a list of drawings
 * inside each theme, and a grid of square images inside each drawing. One request fills the outer
 * adapter. Each time a theme row is bound, its convert builds a fresh inner adapter from that
 * theme's drawings, and each drawing row likewise builds a fresh grid adapter. Likes are posted
 * per drawing, and the shown count is raised locally. Tapping an image opens viewPagerActivity
 * after storing the drawing's images in the static datas2 field, and a RESULT_OK return refetches
 * everything.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.DidacticalPictureInfo;
import com.valritia.productions.gardenworld.maa.entity.DidcticalPictureThreeInfo;
import com.valritia.productions.gardenworld.maa.entity.DidcticalPictureTwoInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.widgets.UnSlideGridView;
import com.valritia.productions.gardenworld.maa.widgets.UnSlideListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class DidacticalOtherPictureActivity extends BaseActivity {
    private ListView listview;
    private TextView tvTitle;
    /**
     * Together with gridview, points at the inner list and grid of whichever row was bound most
     * recently; each convert call overwrites them.
     */
    private UnSlideListView listview1;
    private UnSlideGridView gridview;
    /**
     * Side length in pixels of every grid image, set by getHeightAndWidth before initView builds
     * any adapter.
     */
    private int mWidth;
    private CommonAdapter<DidacticalPictureInfo> adapter;
    private List<DidacticalPictureInfo> datas;
    private CommonAdapter<DidcticalPictureTwoInfo> adapter1;
    private CommonAdapter<DidcticalPictureThreeInfo> adapter2;
    /**
     * Static, and overwritten on every drawing row bind. The image click sets it again just before
     * launching viewPagerActivity, so at launch it holds the tapped drawing's images.
     */
    public static List<DidcticalPictureThreeInfo> datas2;
    private List<DidcticalPictureTwoInfo> datas1;
    /**
     * Holds the last drawing id written by a row bind or an image click; only the value set in the
     * click is sent as an extra.
     */
    private String drawableid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_didacticalotherpicture);
        // Must run before initView so that mWidth is set when the grid cells are sized.
        getHeightAndWidth();
        findViewById();
        initView();
    }

    public void onBackBtn(View view) {
        finish();
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("教学范画");
        listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initView() {
        datas = new ArrayList<>();
        adapter = new CommonAdapter<DidacticalPictureInfo>(DidacticalOtherPictureActivity.this,datas,R.layout.item_didacticalotherpicture) {
            @Override
            public void convert(ViewHolder holder, DidacticalPictureInfo didacticalPictureInfo) {
                holder.setText(R.id.text,didacticalPictureInfo.getThemename());
                final TextView view = holder.getView(R.id.text);
                listview1 = holder.getView(R.id.listview);
                // A theme without drawings hides its heading and inner list; getDraw must not be
                // null here, since size() is called on it.
                if (didacticalPictureInfo.getDraw().size() == 0){
                    view.setVisibility(View.GONE);
                    listview1.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                    listview1.setVisibility(View.VISIBLE);
                }
                datas1 = new ArrayList<>();
                datas1 = didacticalPictureInfo.getDraw();
                // A new inner adapter is built on every bind of this theme row, wrapping that
                // theme's drawings directly.
                adapter1 = new CommonAdapter<DidcticalPictureTwoInfo>(DidacticalOtherPictureActivity.this,datas1,R.layout.item_didacticalpicture) {
                    @Override
                    public void convert(ViewHolder holder, final DidcticalPictureTwoInfo didcticalPictureTwoInfo) {
                        holder.setText(R.id.name,didcticalPictureTwoInfo.getTitle());
                        holder.setText(R.id.content,didcticalPictureTwoInfo.getContent());
                        holder.setText(R.id.liulan,"浏览"+":"+didcticalPictureTwoInfo.getVisitors());
                        holder.setText(R.id.zan,"赞"+":"+didcticalPictureTwoInfo.getLikes());
                        final TextView zan = holder.getView(R.id.zan);
                        drawableid = didcticalPictureTwoInfo.getId();
                        zan.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Sends the like flag "1" with the drawing id. The count passed is
                                // the one from the bound data, so a drawing with 5 likes shows 6
                                // after a successful post.
                                getTheLike(didcticalPictureTwoInfo.getId(),"1",zan,didcticalPictureTwoInfo.getLikes());
                            }
                        });
                        gridview = holder.getView(R.id.gridview);
                        datas2 = new ArrayList<>();
                        datas2 = didcticalPictureTwoInfo.getSource();
                        adapter2 = new CommonAdapter<DidcticalPictureThreeInfo>(DidacticalOtherPictureActivity.this,datas2,R.layout.item_gridview) {
                            @Override
                            public void convert(ViewHolder holder, final DidcticalPictureThreeInfo didcticalPictureThreeInfo) {
                                ImageView view = holder.getView(R.id.img);
                                // Each image is forced square, mWidth by mWidth pixels.
                                view.setLayoutParams(new LinearLayout.LayoutParams(mWidth, mWidth));
                                Glide.with(context).load(didcticalPictureThreeInfo.getImg()).placeholder(R.color.white)
                                        .transition(DrawableTransitionOptions.withCrossFade()).centerCrop().into(view);
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(DidacticalOtherPictureActivity.this, viewPagerActivity.class);
                                        // Both shared fields are set again here because binding
                                        // other rows may have overwritten them; this makes the
                                        // extra and datas2 describe the drawing whose image was
                                        // tapped.
                                        drawableid = didcticalPictureTwoInfo.getId();
                                        datas2 = didcticalPictureTwoInfo.getSource();
                                        intent.putExtra("drawableid",drawableid);
                                        // Request code 1000 is matched in onActivityResult, which
                                        // refetches on RESULT_OK.
                                        startActivityForResult(intent, 1000);
                                    }
                                });
                            }
                        };
                        gridview.setAdapter(adapter2);
                    }
                };
                listview1.setAdapter(adapter1);
            }
        };
        listview.setAdapter(adapter);
        // The fetch runs after the adapter is attached, so the response has a list to fill.
        getThePicture();
    }
    public void getThePicture(){
        final RequestParams params = new RequestParams();
        params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
        params.add("s_id", baseApplication.getSessionId());
        params.add("gcid", BaseApplication.getCurrentChild().getGcId());
        HttpClientUtil.asyncPost("http://www.eduservice.example:8091/rest/themeeducationdraw/query/drawlist", params, new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                datas = JSONArray.parseArray(response.getDataContent(), DidacticalPictureInfo.class);
                // setDatas replaces the outer list; the inner lists and grids are rebuilt as the
                // theme rows are bound again.
                adapter.setDatas(datas);
            }

            @Override
            public void onFailure(String errorCode, String message) {
                CommonTools.showShortToast(DidacticalOtherPictureActivity.this, message);
            }
        },true));
    }
    /**
     * 获取屏幕宽度，计算图片边长
     */
    public void getHeightAndWidth() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // The image side is 32 percent of the screen width, truncated: a screen 1080 pixels wide
        // gives 1080 * 0.32 = 345.6, stored as 345.
        mWidth = (int) (width * 0.32);
    }
    /**
     * Posts a like for one drawing and, on success, rewrites the given TextView with num plus one;
     * nothing else on screen changes.
     */
    public void getTheLike(String drawid, String like, final TextView view, final int num){
        final RequestParams params = new RequestParams();
        params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
        params.add("s_id", baseApplication.getSessionId());
        params.add("drawid", drawid);
        params.add("like", like);
        HttpClientUtil.asyncPost("http://www.eduservice.example:8091/rest/themeeducationdraw/update/like", params, new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                view.setText("赞"+":"+(num+1));
            }

            @Override
            public void onFailure(String errorCode, String message) {
                CommonTools.showShortToast(DidacticalOtherPictureActivity.this, message);
            }
        },true));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1000 && resultCode == RESULT_OK){
                // Refetches the whole theme list, which rebinds every row, so each row shows the
                // counts the server now returns.
                getThePicture();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
