/*
 * Loads a child's term activity moments from an album web service and shows them as a list of
 * titled groups, each holding a non-scrolling grid of photos with notes. initView reads the term
 * and scheme ids from the launching Intent, binds an empty list adapter and starts the request.
 * The async callbacks report back only through mHandler, keyed by arg1, and code 3 passes the JSON
 * array to initData, which groups rows by pagename into listData. Tapping a grid cell opens
 * GrowRecordMemoryEditActivity with request code 100, and onActivityResult rebuilds the tapped
 * group from the returned extras before requesting the page again.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.Base64Util;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.UnSlideGridView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Title:GrowRecordMemoryActivity.java
 * 
 * @description:瞬间记录的界面
 */
public class GrowRecordMemoryActivity extends BaseActivity{

    private TextView tvTitle;
    private Button btnOk;
    private ListView listviewMemory;
    private ListviewAdapter adapter;
    
    /**
     * Each entry has "pagename" (String) and "ctrlandcontent" (a List of item maps keyed ctrlid,
     * textctrlid, imgUrl, imgNote, mainid, pageid); both adapters and onActivityResult read this
     * shape.
     */
    private List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
    /**
     * Hand-off slot rather than data of its own: ListviewAdapter.getView points it at the row's
     * item list right before constructing a GridviewAdapter, which copies the reference.
     */
    private List<HashMap<String, Object>> listItemData = new ArrayList<HashMap<String, Object>>();
    
    private String termId;  //学期id
    private String schemeId;    //班级课程id
    
    /**
     * Decoded in initView and recycled in onDestroy; the grid placeholders decode separate
     * bitmaps.
     */
    private Bitmap bpDefaultHead;
    
    /**
     * Written by the grid click listener from the grid's tag and read back in onActivityResult to
     * find which group to replace.
     */
    private int selectPosition; //grindview的外面的item位置（第几项记忆瞬间）
    /**
     * Nothing in this class assigns it, so it stays 0, the only index that add accepts on the
     * empty list it is used with in onActivityResult.
     */
    private int selectItemPosition; //grindview的里面的item位置（第几项编辑）
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grow_record_memory);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnOk = (Button) findViewById(R.id.btnOk);
        listviewMemory = (ListView) findViewById(R.id.listviewMemory);
    }

    /**
     * The adapter is attached before the request is sent, so the notifyDataSetChanged call in
     * initData always finds it bound.
     */
    @Override
    protected void initView() {
        Intent intent = getIntent();
        termId = intent.getStringExtra("termId");
        schemeId = intent.getStringExtra("schemeId");
        tvTitle.setText(StringUtils.getText(this, R.string.instantaneousactivity));
        bpDefaultHead = BitmapFactory.decodeResource(getResources(), R.drawable.defaulting);
        adapter = new ListviewAdapter();
        listviewMemory.setAdapter(adapter);
        getHttpResponse();
        btnOk.setVisibility(View.INVISIBLE);
    }
    
    /**
     * 获取服务器数据
     */
    public void getHttpResponse() {
        // With no network the request is never sent and the screen closes through the -1 branch of
        // mHandler.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            // 网络连接不可用
            Message message = new Message();
            // No network is handled like any other failure: the request-aborted toast, then
            // finish.
            message.arg1 = -1;
            mHandler.sendMessage(message);
            return;
        }else {
            RequestParams params = new RequestParams();
            // BaseApplication.currentChild must already be set, because both its nk id (sent
            // Base64-encoded) and its id are read here.
            params.add("ouid", Base64Util.encode(BaseApplication.currentChild.getNkId()));
            params.add("termid", termId); //学期id
            params.add("childid", BaseApplication.currentChild.getId());//每个宝宝的id
            params.add("schemeid", schemeId);  //班级课程id
            params.add("tag", "hdsj");//服务器相册目录标记
            HttpClientUtil.asyncPost("http://www.album-host.example:8091/rest/albumSchool/activity", 
                    params,new GenericResponseHandler(this, new LoadDatahandler() {
                @Override
                public void onSuccess(PssGenericResponse obj) {
                    JSONArray jsonArray = (JSONArray) obj.getConcreteDataObject();
                    // A null or empty array is treated like the E-6505 error: code 1 shows
                    // failedtogetdata and closes the screen, so initData only ever receives a
                    // non-empty array.
                    if (jsonArray == null || jsonArray.size() == 0) {
                            Message message = new Message();
                            message.arg1 = 1;
                            mHandler.sendMessage(message);
                    }else {
                        Message message = new Message();
                        message.arg1 = 3;
                        message.obj = jsonArray;
                        mHandler.sendMessage(message);
                    }
                }
                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    Message message = new Message();
                    // Only E-6505 maps to the no-data message; every other code, including server
                    // errors, gives -1. errorCode must be non-null for this comparison.
                    if (errorCode.equals("E-6505")) {
                    	message.arg1 = 1;
					}else {
                    message.arg1 = -1;
					}
                    mHandler.sendMessage(message);
                }
            }));
        }
    }
    
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so handleMessage can touch views; codes 1 and -1 toast then finish, 3 renders,
     * others are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
            case 1:
                CommonTools.showShortToast(GrowRecordMemoryActivity.this, StringUtils.getText(GrowRecordMemoryActivity.this, R.string.failedtogetdata));
                GrowRecordMemoryActivity.this.finish();
                break;
            case -1:
                CommonTools.showShortToast(GrowRecordMemoryActivity.this, StringUtils.getText(GrowRecordMemoryActivity.this, R.string.requestwasaborted));
                GrowRecordMemoryActivity.this.finish();
                break;
            case 3:
                JSONArray jsonArray = (JSONArray) msg.obj;
                initData(jsonArray);
                break;
            default:
                break;
            }
        };
    };
    
    /**
     * 从服务器中获取数据放入listData中
     */
    private void initData(JSONArray jsonArray){
        // Rows are grouped only with the group built just before them: containsValue compares
        // pagename against that last group's values. For rows with pagenames A, A, B, A this
        // yields three groups, A with 2 items, B with 1 and A with 1, so the server order decides
        // the grouping.
        listData.clear();
        HashMap<String, Object> mapCtrlandcontent = null;
        List<HashMap<String, Object>> listCtrlandcontent = null;
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            // Each row must carry pagename, ctrlid, textctrlid, value, textvalue, mainid and
            // pageid; a missing key makes toString throw a NullPointerException inside
            // handleMessage.
            String pagename = jsonObject.get("pagename").toString();
            if (mapCtrlandcontent != null && mapCtrlandcontent.containsValue(pagename)) {
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("ctrlid", jsonObject.get("ctrlid").toString());
                hashMap.put("textctrlid", jsonObject.get("textctrlid").toString());
                // The server's value and textvalue fields are stored under imgUrl and imgNote, the
                // keys that GridviewAdapter and the edit screen extras use.
                hashMap.put("imgUrl", jsonObject.get("value").toString());
                hashMap.put("imgNote", jsonObject.get("textvalue").toString());
                hashMap.put("mainid", jsonObject.get("mainid").toString());
                hashMap.put("pageid", jsonObject.get("pageid").toString());
                listCtrlandcontent.add(hashMap);
            } else {
                listCtrlandcontent = new ArrayList<HashMap<String, Object>>();
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("ctrlid", jsonObject.get("ctrlid").toString());
                hashMap.put("textctrlid", jsonObject.get("textctrlid").toString());
                hashMap.put("imgUrl", jsonObject.get("value").toString());
                hashMap.put("imgNote", jsonObject.get("textvalue").toString());
                hashMap.put("mainid", jsonObject.get("mainid").toString());
                hashMap.put("pageid", jsonObject.get("pageid").toString());
                listCtrlandcontent.add(hashMap);
                mapCtrlandcontent = new HashMap<String, Object>();
                mapCtrlandcontent.put("ctrlandcontent", listCtrlandcontent);
                mapCtrlandcontent.put("pagename", jsonObject.get("pagename").toString());
                listData.add(mapCtrlandcontent);
            }
        }
        if (listData.size() > 0) {
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * One row per group in listData; each row nests its own grid adapter.
     */
    private class ListviewAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 viewHolder;
            if (convertView == null) {
                convertView = View.inflate(GrowRecordMemoryActivity.this, R.layout.listview_grow_memory, null);
                viewHolder = new ViewHolder2();
                viewHolder.txtItemName = (TextView) convertView.findViewById(R.id.txtItemName); //标题
                viewHolder.gridviewItemPhoto = (UnSlideGridView) convertView.findViewById(R.id.gridviewItemPhoto); //每一项的gridview
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder2) convertView.getTag();
            }
            // The row index is stored on the grid so the click listener reads the group at click
            // time from the view, which stays correct after the row view is recycled for another
            // position.
            viewHolder.gridviewItemPhoto.setTag(position);
            viewHolder.txtItemName.setText(listData.get(position).get("pagename").toString());
            // GridviewAdapter keeps the list listItemData holds when it is created, so this
            // assignment must come before the grid gets its adapter.
            listItemData = (List<HashMap<String, Object>>) listData.get(position).get("ctrlandcontent");
            // A fresh GridviewAdapter is built on every bind, including for recycled rows, so the
            // grid always shows the item list assigned just above.
            viewHolder.gridviewItemPhoto.setAdapter(new GridviewAdapter());
            
            final ViewHolder2 holder = viewHolder;
            viewHolder.gridviewItemPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // tag is the group index and position is the cell index in that group; tapping
                    // the third photo of the second group gives tag 1 and position 2. The local
                    // listItemData shadows the field and is read straight from listData.
                    int tag = (int) holder.gridviewItemPhoto.getTag();  //标记此次是点击了哪个gridview
                    selectPosition = tag;
                    List<HashMap<String, Object>> listItemData = (List<HashMap<String, Object>>) listData.get(tag).get("ctrlandcontent");
                    Intent intent = new Intent(GrowRecordMemoryActivity.this, GrowRecordMemoryEditActivity.class);
                    intent.putExtra("mainid", listItemData.get(position).get("mainid").toString());
                    intent.putExtra("pageid", listItemData.get(position).get("pageid").toString());
                    intent.putExtra("ctrlid", listItemData.get(position).get("ctrlid").toString());
                    intent.putExtra("imgNote", listItemData.get(position).get("imgNote").toString());
                    intent.putExtra("textctrlid", listItemData.get(position).get("textctrlid").toString());
                    intent.putExtra("imgUrl", listItemData.get(position).get("imgUrl").toString());
                    // Request code 100 is the value onActivityResult checks before using the
                    // returned extras.
                    startActivityForResult(intent, 100);
                }
            });
            return convertView;
        }
        
    }

    private class GridviewAdapter extends BaseAdapter{
        /**
         * Captured once at construction, so later changes to the outer field, made when other rows
         * bind, do not affect this grid.
         */
        private final List<HashMap<String, Object>> listItemData = GrowRecordMemoryActivity.this.listItemData;

        @Override
        public int getCount() {
            return listItemData.size();
        }

        @Override
        public Object getItem(int position) {
            return listItemData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null){
                convertView = View.inflate(GrowRecordMemoryActivity.this, R.layout.gridview_item_grow_record_memory, null);
                holder = new ViewHolder();
                holder.imageItemPhoto = (ImageView) convertView.findViewById(R.id.imageItemPhoto);
                holder.txtItemNote = (TextView) convertView.findViewById(R.id.txtItemNote);
                holder.imgEdit = (ImageView) convertView.findViewById(R.id.imgEdit);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }
            final ViewHolder holder2 = holder;
            // 图片的显示方式
            imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + listItemData.get(position).get("imgUrl").toString(), 
            		holder.imageItemPhoto, options ,new ImageLoadingListener() {
                Bitmap imagePhotoBitmap = null;
                @Override
                public void onLoadingStarted(String paramString, View paramView) {
                    // The default drawable is shown while loading and again on failure; a
                    // cancelled load leaves whatever image the cell already had.
                    imagePhotoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.defaulting);
                    holder2.imageItemPhoto.setImageBitmap(imagePhotoBitmap);
                }

                @Override
                public void onLoadingFailed(String paramString,
                        View paramView, FailReason paramFailReason) {
                    imagePhotoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.defaulting);
                    holder2.imageItemPhoto.setImageBitmap(imagePhotoBitmap);
                }
                @Override
                public void onLoadingComplete(String paramString,
                        View paramView, Bitmap loadedImage) {
                    // The loaded bitmap is passed with 30 to ImageTool.toRoundCorner and the
                    // result replaces the placeholder.
                    holder2.imageItemPhoto.setImageBitmap(ImageTool.toRoundCorner(loadedImage, 30));
                }
                @Override
                public void onLoadingCancelled(String paramString,
                        View paramView) {
                }
            });
            holder.txtItemNote.setText(listItemData.get(position).get("imgNote").toString());
            return convertView;
        }
        
    }
    
    /**
     * Caches one grid cell's views in the cell's tag so findViewById runs only when a cell is
     * first inflated.
     */
    private class ViewHolder{
        ImageView imageItemPhoto;
        TextView txtItemNote;
        ImageView imgEdit;
    }
    
    /**
     * Caches a list row's title and grid in the row's tag.
     */
    private class ViewHolder2{
        TextView txtItemName;
        UnSlideGridView gridviewItemPhoto;
    }
    /**
     * 从GrowRecordMemoryEditActivity返回保存的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every one of the six extras must be present in the result, since toString on a missing
        // extra throws a NullPointerException; a cancelled edit returns without any change.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("ctrlid", data.getStringExtra("ctrlid").toString());
            hashMap.put("textctrlid", data.getStringExtra("textctrlid").toString());
            hashMap.put("imgUrl", data.getStringExtra("imgUrl").toString());
            hashMap.put("imgNote", data.getStringExtra("imgNote").toString());
            hashMap.put("mainid", data.getStringExtra("mainid").toString());
            hashMap.put("pageid", data.getStringExtra("pageid").toString());
            List<HashMap<String, Object>> listCtrlandcontent = new ArrayList<HashMap<String,Object>>();
            // The rebuilt group holds only the returned item, so until the refetch arrives the
            // tapped group shows that one cell under its old pagename.
            listCtrlandcontent.add(selectItemPosition, hashMap);
            if(listData.size() > 0){
                // The loop replaces only the entry at selectPosition; all other groups keep their
                // existing maps.
                for (int i = 0; i < listData.size(); i++) {
                    if (i == selectPosition) { //选择对应的项 
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("ctrlandcontent", listCtrlandcontent);
                        map.put("pagename", listData.get(i).get("pagename").toString());
                        listData.set(selectPosition, map);
                    }
                }
                // The local update is shown first, then the refetch; when listData is empty only
                // the refetch runs, and its result fills the list.
                adapter.notifyDataSetChanged();
                // The page is requested again after the local update. initData replaces listData.
                getHttpResponse();  //重新从服务器获取数据
            }else{
                getHttpResponse();
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放资源
        if (bpDefaultHead!= null && !bpDefaultHead.isRecycled()) {
            bpDefaultHead.recycle();
            bpDefaultHead = null;
        }
    }
    /**
     * 返回按钮
     * @param view
     */
    public void onBackBtn(View view) {
        // Closes the screen without setting a result.
        finish();
    }
}
