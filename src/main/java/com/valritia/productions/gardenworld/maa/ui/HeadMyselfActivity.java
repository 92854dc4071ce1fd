/*
 * Lets the user choose a new avatar from a list of images fetched from a server and submit it as
 * their head image. initView shows the current avatar, wires the list and requests the image list.
 * The network callbacks post Messages to mHandler, which runs the UI updates. Tapping a list item
 * stores newHeadUrl and previews it, and onStart checks the choice before upDateHead submits it.
 * oldHeadUrl and newHeadUrl are shared by the click listener, onStart and the handler, and the
 * handler swaps them after each successful update.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.HorizontalListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：头像替换
 */

public class HeadMyselfActivity extends BaseActivity {

    private HorizontalListView lvShowPhoto;

    private ImageView ivBig;

    private ShowPhotoAdapter showPhotoAdapter;

    private List<String> dataList;

    private ImageView ivOldHead,ivNewHead;

    private String oldHeadUrl,newHeadUrl;

    /**
     * Dispatches on msg.arg1: 1 carries the image list, 2 signals a successful head update; the -1
     * posted on list failure matches no case and is ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    // A null data content leaves the current list and adapter untouched.
                    if (msg.obj == null) {
                        return;
                    }
                    // The list is replaced, not appended; each JSON element must hold an "img"
                    // path, which later gets UrlConstants.DOWNLOAD_IMG prepended for display.
                    dataList.clear();
                    JSONArray array = JSONArray.parseArray(msg.obj.toString());
                    for (int i = 0; i < array.size(); i ++) {
                        dataList.add(array.getJSONObject(i).getString("img"));
                    }
                    showPhotoAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    // The current image is read before it is overwritten so the two previews can
                    // swap. For example, with old "a.png" and chosen "b.png", ivOldHead then shows
                    // "b.png" and ivNewHead shows "a.png", and oldHeadUrl becomes "b.png" while
                    // newHeadUrl becomes "a.png". Pressing start again would therefore switch
                    // back.
                    String nowHeadImg = baseApplication.getUserImg();
                    CommonTools.showShortToast(HeadMyselfActivity.this, "替换头像成功");
                    baseApplication.setUserImg(newHeadUrl);
                    imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + baseApplication.getUserImg(), ivOldHead);
                    imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + nowHeadImg, ivNewHead);
                    newHeadUrl = nowHeadImg;
                    oldHeadUrl = baseApplication.getUserImg();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headmyself);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        lvShowPhoto = (HorizontalListView) findViewById(R.id.lvShowPhoto);
        ivBig = (ImageView) findViewById(R.id.ivBig);
        ivOldHead = (ImageView) findViewById(R.id.ivOldHead);
        ivNewHead = (ImageView) findViewById(R.id.ivNewHead);
    }

    @Override
    protected void initView() {
        // dataList must exist before the adapter is attached, because getCount reads
        // dataList.size().
        dataList = new ArrayList<String>();
        showPhotoAdapter = new ShowPhotoAdapter();
        lvShowPhoto.setAdapter(showPhotoAdapter);
        // oldHeadUrl is what onStart compares against to reject resubmitting the avatar already in
        // use.
        oldHeadUrl = baseApplication.getUserImg();
        imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + oldHeadUrl, ivOldHead);// 显示旧头像
        lvShowPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes dataList directly, since the adapter's getItem returns
                // null.
                newHeadUrl = dataList.get(position);
                imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + dataList.get(position), ivBig);// 显示新头像
                imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + dataList.get(position), ivNewHead);// 显示新头像
            }
        });
        getHeadResource();// 获取头像资源
    }

    /**
     * The checks run in order: with no selection yet a prompt is shown, and with the selection
     * equal to the current avatar another prompt is shown. Only otherwise is the update request
     * sent.
     */
    public void onStart(View view){
        if (StringUtils.isEmpty(newHeadUrl)) {
            CommonTools.showShortToast(this, "亲，请先选择一个头像");
            return;
        }
        if (oldHeadUrl.equals(newHeadUrl)) {
            CommonTools.showShortToast(this, "亲，你目前就是这个头像");
            return;
        }
        upDateHead();
    }

    public void onBackBtn(View view){
        // Returns RESULT_OK with the intent this activity was started with, so a caller can
        // refresh after any changes.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    public void onMore(View view){
        Intent intent = new Intent(this, ImageHeadActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back the result is set and the activity finished, and the key event is still passed
        // on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK, getIntent());
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * getItem returns null and getItemId returns 0, so callers must look up images through
     * dataList by position.
     */
    class ShowPhotoAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return dataList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(HeadMyselfActivity.this).inflate(R.layout.add_imgsitem, null);
                holder = new Holder();
                holder.ivPhoto = (ImageView)convertView.findViewById(R.id.ivPhoto);
                holder.tvResTimes = (TextView)convertView.findViewById(R.id.tvResTimes);
                // Each thumbnail is sized from width and height: a fifth of the width by a sixth
                // of the height. For example, 1080 by 1920 gives 216 by 320 pixels, with a 5-pixel
                // margin on every side. This runs only when a new row view is inflated, and
                // recycled views keep their params.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width / 5,height / 6);
                lp.leftMargin = 5;
                lp.rightMargin = 5;
                lp.bottomMargin = 5;
                lp.topMargin = 5;
                holder.ivPhoto.setLayoutParams(lp);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Shows a gainsboro placeholder while loading and sets the bitmap on completion.
            // Failed or cancelled loads keep the placeholder.
            imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + dataList.get(position), holder.ivPhoto, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    holder.ivPhoto.setImageResource(R.color.gainsboro01);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    holder.ivPhoto.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
            return convertView;
        }

        class Holder{
            ImageView ivPhoto;
            TextView tvResTimes;
        }

    }

    public void getHeadResource() {
        // Sends no parameters, and the success callback forwards the data content as an arg1 1
        // message so the list is filled on the handler's thread.
        HttpClientUtil.asyncPost("http://www.service.example:8091/rest/promotion/image/headapp", null, new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse msgObj) {
                Message msg = new Message();
                msg.arg1 = 1;
                msg.obj = msgObj.getDataContent();
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(String errorCode, String msgCh) {
                Message msg = new Message();
                msg.arg1 = -1;
                mHandler.sendMessage(msg);
            }
        },true));
    }

    /**
     * Sends the session id and the chosen image path. Only a success posts the arg1 2 message, and
     * a failure leaves the views and both URLs unchanged.
     */
    public void upDateHead() {
        LoadDatahandler loadDatahandler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse msgObj) {
                Message msg = new Message();
                msg.arg1 = 2;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(String errorCode, String msgCh) {

            }
        };
        RequestParams requestParams = new RequestParams();
        requestParams.add("sid",baseApplication.getSessionId());
        requestParams.add("img",newHeadUrl);
        HttpClientUtil.asyncPost("http://www.service.example:8091/rest/session/headset", requestParams, new GenericResponseHandler(this, loadDatahandler, true));
    }

}
