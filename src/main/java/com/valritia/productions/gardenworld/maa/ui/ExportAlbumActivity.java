/*
 * Exports photos from the growth album. Record images are fetched page by page through
 * RequestCenter, and each img becomes a full URL in list, shown in gridView by ExportAlbumAdapter.
 * A refresh replaces list and resets pageNumber. Load-more appends to list and increments
 * pageNumber. Both callbacks post an arg1 code to handler, which builds or refreshes the adapter
 * on the main thread. Tapping a cell toggles whether its URL is selected, using listimg and the
 * entity's check flag. The OK button logs the selection and asks for an email address in a dialog.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ExportAlbumAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.common.Base64Util;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.ExportAlbumEntity;
import com.valritia.productions.gardenworld.maa.entity.GrowRecordEntity;
import com.valritia.productions.gardenworld.maa.entity.GrowRecordNewEntity;
import com.valritia.productions.gardenworld.maa.okhttp3.exception.OkHttpException;
import com.valritia.productions.gardenworld.maa.okhttp3.listener.DisposeDataListener;
import com.valritia.productions.gardenworld.maa.okhttp3.request.RequestCenter;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.UnSlideGridView;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 成长相册导出
 */
public class ExportAlbumActivity extends BaseActivity implements XListView.IXListViewListener{



    private TextView tvTitle;
    private GridView gridView;
    private Button btnOk;
    /**
     * list holds every loaded image entry in grid order. listimg holds the URLs the user has
     * selected, in the order they were tapped.
     */
    private List<ExportAlbumEntity>list;
    private ExportAlbumAdapter adapter;
    private List<String>listimg;
    private XListView listview;

    /**
     * getLoad sends pageNumber as it stands when called. After a refresh it is 1, so the first
     * load-more sends 1 and then raises it to 2.
     */
    private int pageNumber = 1;  //页码默认是1
    private CommonAdapter<GrowRecordNewEntity> listviewAdapter;
    private List<GrowRecordNewEntity> listviewdatas = new ArrayList<GrowRecordNewEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exportalbum);
        findViewById();
        initView();
    }


    @Override
    protected void findViewById() {
        tvTitle= (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("相册导出");
        gridView= (GridView) findViewById(R.id.gridview);
        btnOk= (Button) findViewById(R.id.btnOk);
        listview = (XListView)findViewById(R.id.listview);

        // Turning on pull-to-load makes the XListView call onLoadMore. Registering this activity
        // routes both gestures to getRefresh and getLoad.
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
    }

    @Override
    protected void initView() {
        list=new ArrayList<>();
        listimg=new ArrayList<>();

        // The first page is requested here. gridView gets its adapter only when handler receives
        // arg1 1 or 3.
        getRefresh();

       gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
               try{


                   // Selection is read from the visibility of image2 in the tapped cell. GONE
                   // counts as not selected: the URL is added and check becomes 1. Otherwise the
                   // URL is removed and check becomes 0.
                   ImageView iv= (ImageView) view.findViewById(R.id.image2);
                   if (iv.getVisibility()==View.GONE){
                       listimg.add(list.get(i).getUrl());
                       list.get(i).setCheck(1);
                   }else {

                       // List.remove takes out the first equal URL string only.
                       listimg.remove(list.get(i).getUrl());
                       list.get(i).setCheck(0);

                   }
                   // Any exception inside the toggle is turned into an image load error toast.
                   adapter.notifyDataSetChanged();
               }catch (Exception e){
                   CommonTools.showShortToast(ExportAlbumActivity.this,"图片加载错误!");
               }

           }
       });

        // Each row of listviewdatas only looks up its UnSlideGridView, and no data is bound to it.
        listviewAdapter = new CommonAdapter<GrowRecordNewEntity>(this, listviewdatas, R.layout.item_listexportalbum) {
            @Override
            public void convert(ViewHolder helper, GrowRecordNewEntity item) {
                UnSlideGridView gridView = (UnSlideGridView) helper.getView(R.id.gridview);
            }

        };
        listview.setAdapter(listviewAdapter);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every selected URL is logged before the email dialog opens.
                for (int i=0;i<listimg.size();i++){
                    Log.e("vvvvv","bbbbbbb"+listimg.get(i));
                }

                // The dialog's EditText is final, so the positive button listener can read what
                // was typed.
                final EditText editText=new EditText(ExportAlbumActivity.this);

                AlertDialog.Builder builder=new AlertDialog.Builder(ExportAlbumActivity.this);
                builder.setTitle("请输入你要发送的邮箱")
                        .setView(editText);
                // Pressing the positive button only shows the entered text as a toast.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        //按下确定键后的事件
                        Toast.makeText(ExportAlbumActivity.this,editText.getText().toString(),Toast.LENGTH_SHORT).show();


                    }
                }).show();

            }
        });

    }





    /**
     * 后退
     *
     * @param v
     */
    public void onBackBtn(View v) {
        finish();
    }



    private Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 1 (refresh) always builds a new adapter over list. arg1 3 (load-more) creates
            // one only if none exists, then notifies it. arg1 2, posted on failure, matches
            // neither branch.
            if (msg.arg1==1){
                adapter=new ExportAlbumAdapter(ExportAlbumActivity.this,list);
                gridView.setAdapter(adapter);
            }
            if (msg.arg1==3){
                if (adapter==null){
                    adapter=new ExportAlbumAdapter(ExportAlbumActivity.this,list);
                    gridView.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();

            }
        }
    };

    /**
     * 刷新成长相册列表
     */
    public void getRefresh(){
        RequestCenter.growthAlbumRefresh(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // The success payload is cast to a String. An empty result ends the refresh and
                // leaves list untouched.
                String strResult = (String) responseObj;
                Log.e("grow","vvvvvvvvv"+strResult);
                if (StringUtils.isEmpty(strResult)) {
                    listview.stopRefresh();
                } else {
                    // list is cleared only after the JSON parses, so a parse exception leaves the
                    // old entries in place.
                    List<GrowRecordEntity> records = JSONArray.parseArray(strResult, GrowRecordEntity.class);
                    list.clear();
                    for (int i=0;i<records.size();i++){
                        // A value containing "http" is used as it is. Otherwise DOWNLOAD_IMG is
                        // put in front of it. For example, "a/1.jpg" becomes DOWNLOAD_IMG +
                        // "a/1.jpg". Each entry starts unchecked, with its index i.
                        if (records.get(i).getImg().contains("http")){
                            list.add(new ExportAlbumEntity(records.get(i).getImg(),0,i));
                        }else {
                            list.add(new ExportAlbumEntity(UrlConstants.DOWNLOAD_IMG+records.get(i).getImg(),0,i));
                        }
                    }


                    // A refresh always starts paging again at 1.
                    pageNumber = 1;

                    Message msg = new Message();
                    msg.arg1 = 1;
                    handler.sendMessage(msg);
                    listview.stopRefresh();
                }

            }

            @Override
            public void onFailure(Object reasonObj) {
                Message msg = new Message();
                msg.arg1 = 2;
                handler.sendMessage(msg);
                listview.stopRefresh();
                // The failure reason is cast to OkHttpException to read its message for the toast.
                OkHttpException isMsg = (OkHttpException) reasonObj;
                CommonTools.showShortToast(ExportAlbumActivity.this,isMsg.getEmsg());
            }
        }, Base64Util.encode(BaseApplication.currentChild.getNkId()), BaseApplication.currentChild.getId());
    }

    /**
     * 加载更多
     */
    public void getLoad(){
        RequestCenter.growthAlbumOnLoad(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                String strResult = (String) responseObj;
                if (StringUtils.isEmpty(strResult)) {
                    listview.stopLoadMore();
                } else {
                    List<GrowRecordEntity> records = JSONArray.parseArray(strResult, GrowRecordEntity.class);
                    // The new page is built separately, so list changes only by one addAll. The
                    // index i restarts at 0 on each page, so it is a position within that page,
                    // not within list.
                    List<ExportAlbumEntity>listError=new ArrayList<>();
                    for (int i=0;i<records.size();i++){

                        if (records.get(i).getImg().contains("http")){
                            listError.add(new ExportAlbumEntity(records.get(i).getImg(),0,i));
                        }else {
                            listError.add(new ExportAlbumEntity(UrlConstants.DOWNLOAD_IMG+records.get(i).getImg(),0,i));
                        }


                    }
                    list.addAll(listError);

                    // pageNumber only advances when the page has content.
                    pageNumber++;


                    Message msg=new Message();
                    // arg1 3 keeps the existing adapter and only notifies it, so grid position is
                    // kept after appending.
                    msg.arg1=3;
                    handler.sendMessage(msg);
                    listview.stopLoadMore();


                }

            }

            @Override
            public void onFailure(Object reasonObj) {
                Message msg = new Message();
                msg.arg1 = 2;
                handler.sendMessage(msg);
                listview.stopLoadMore();
                OkHttpException isMsg = (OkHttpException) reasonObj;
                CommonTools.showShortToast(ExportAlbumActivity.this,isMsg.getEmsg());
            }
        }, Base64Util.encode(BaseApplication.currentChild.getNkId()), BaseApplication.currentChild.getId(), pageNumber);
    }


    @Override
    public void onRefresh() {
        getRefresh();
    }

    @Override
    public void onLoadMore() {
        getLoad();
    }
}
