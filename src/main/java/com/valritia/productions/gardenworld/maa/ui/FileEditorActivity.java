/*
 * Screen for editing a form split into pages, where each page holds controls whose values are sent
 * to a save endpoint. On start it posts for the page list and shows it in the left list. It then
 * loads the first page's controls into the right list, built by FileEditorListRightAdapter over
 * the shared map and datalist. Every network and upload callback only builds a Message and sends
 * it to the one handler, which dispatches on arg1 (1 pages, 2 controls, 3 save result, 6 upload
 * ticks, 8 upload end, -1 failure, -2 nothing changed). Switching pages and the save button both
 * go through commit() and save(); judge decides whether toasts appear.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.FileEditorListRightAdapter;
import com.valritia.productions.gardenworld.maa.common.GeneriContentResponseHandler;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandlerContent;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.components.FileEditorMultPost;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.FielEditorDataOneEntity;
import com.valritia.productions.gardenworld.maa.entity.FielEditorDataTwoEntity;
import com.valritia.productions.gardenworld.maa.entity.FileEditorLeftEntity;
import com.valritia.productions.gardenworld.maa.entity.FileEditorLeftTwoEntity;
import com.valritia.productions.gardenworld.maa.entity.FileEditorMapEntity;
import com.valritia.productions.gardenworld.maa.entity.FileEditorRightEntity;
import com.valritia.productions.gardenworld.maa.entity.FileEditorSaveEntity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.Base64Util;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class FileEditorActivity extends BaseActivity {

    private TextView tvTitle;
    private Button btnOk;
    private ListView left, right;
    private FileEditorListLeftAdapter adapter;
    private FileEditorListRightAdapter radapter;
    /**
     * Current child's id, sent as stuid when loading a page's controls.
     */
    private String id_2;
    /**
     * Record id from the launching intent; written into every save entity as its main id.
     */
    private String mainid;
    /**
     * Launch URL; both requests cut schemeid out of it between "&schemeid=" and "&stuid".
     */
    private String url;
    /**
     * Term id from the intent, sent as termid.
     */
    private String trem;
    /**
     * Pages parsed from the page-list response; backs the left adapter and maps a left position to
     * its id and order number.
     */
    private List<FileEditorLeftTwoEntity> list_lefttwo;

    private FileEditorLeftEntity list_left;
    /**
     * Controls of the page now shown; rightjudge indexes into it.
     */
    private List<FileEditorRightEntity> list_right;
    /**
     * Paths handed to the uploader; replaced by a one-element list on each pick.
     */
    private ArrayList<String> lists;
    /**
     * Entities serialized as the save request's content; created empty only when the page list
     * arrives, then appended to by commit() and by a finished upload.
     */
    private List<FileEditorSaveEntity> save;
    private FielEditorDataOneEntity dataOneEntity;
    private FielEditorDataTwoEntity dataTwoEntity;
    private ProgressDialog progressDialog;
    private View v;

    /**
     * Selected left position; drives the marker in the left adapter and is passed to the right
     * adapter.
     */
    private int viewjudge = 0;
    private String pageid;
    /**
     * Local path of the last picked image; the literal "null" marks that no image was picked since
     * the last page switch.
     */
    private String picturePath = "null";
    /**
     * Position of the image control the user last tapped.
     */
    private int rightjudge = 0;
    private ImageView imageView;
    /**
     * Upload tick counter; each arg1 6 message shows pic_size - 1 as progress, then adds one.
     */
    private int pic_size = 0;
    private String pictureURL;
    /**
     * Set once an upload reports success, so the later arg1 8 message does not show a failure.
     */
    private boolean istrue=false;

    private List<String> str;
    /**
     * Control values shared with the right adapter; commit() and page switches read id, value and
     * pageid from each entry.
     */
    private List<FileEditorMapEntity> map;
    /**
     * Per-page snapshots of control values, shared with the right adapter.
     */
    private List<FielEditorDataOneEntity> datalist;
    private List<FielEditorDataTwoEntity> datatwolist;
    /**
     * 1 while a page switch saves in the background, which hides the success, retry and no-change
     * toasts; 0 for the save button.
     */
    private int judge = 0;

    /**
     * Dispatches on arg1, so the callbacks only post Messages and every field and view change
     * happens here.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1==1){
                map=new ArrayList<>();
                save=new ArrayList<>();
                // The page data sits inside an outer {"page":...} wrapper; cutting 8 characters
                // after the match and dropping the last character leaves the inner value, e.g.
                // {"page":{"page":[...]}} becomes {"page":[...]}, which is parsed again for its
                // "page" array.
                int a=msg.obj.toString().indexOf("{\"page\":");
                String content=msg.obj.toString().substring(a+8,msg.obj.toString().length()-1);
                JSONObject jobj=JSON.parseObject(content);
                JSONArray array=jobj.getJSONArray("page");

               list_lefttwo= JSON.parseArray(array.toJSONString(),FileEditorLeftTwoEntity.class);
                // On the first load nothing has been selected yet, so the first page becomes the
                // current pageid.
                if (viewjudge==0){
                    pageid=list_lefttwo.get(viewjudge).getId();
                }
               adapter = new FileEditorListLeftAdapter();
                left.setAdapter(adapter);
                // Always loads the first page's controls, so the page list must hold at least one
                // entry.
                getHttpResposesss(list_lefttwo.get(0).getOrderno(),list_lefttwo.get(0).getId());
            }else if (msg.arg1==2){
                list_right=new ArrayList<>();

                    list_right=JSONArray.parseArray(msg.obj+"",FileEditorRightEntity.class);
                // A new right adapter gets the shared map and datalist plus the current selection
                // and pageid, so edits in the rows land in this activity's collections.
                radapter = new FileEditorListRightAdapter( FileEditorActivity.this, list_right, map, datalist, viewjudge,pageid);
                right.setAdapter(radapter);
            } else if (msg.arg1 == 3) {
                // The save endpoint answers "1" on success; the success toast shows only for an
                // explicit save (judge 0).
                if ("1".equals(msg.obj.toString())) {
                    if (judge==0){
                    CommonTools.showShortToast(FileEditorActivity.this, "提交成功");}
                } else {
                    CommonTools.showShortToast(FileEditorActivity.this, "提交失败");
                }
            } else if (msg.arg1 == 6){
                // Each upload tick checks the network; without it the dialog is closed and the
                // upload reported as failed.
                if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                    CommonTools.showShortToast(BaseApplication.getInstance(), "未打开网络连接");
                    progressDialog.dismiss();
                    CommonTools.showShortToast(BaseApplication.getInstance(), "上传失败");
                    return;
                }
                if (pic_size - 1 == 98) {
                    progressDialog.setProgress(98);
                }
                progressDialog.setProgress(pic_size - 1);
                pic_size += 1;
                // Messages of up to 7 characters are progress ticks only; a longer one is the
                // upload's final answer, and an answer starting with "cli" counts as success.
                if (msg.obj.toString().length() > 7) {
                    pic_size = 0;
                    if (msg.obj.toString().substring(0, 3).equals("cli")) {

                        progressDialog.setProgress(100);
                        progressDialog.dismiss();
                        CommonTools.showShortToast(FileEditorActivity.this, "上传成功");
                        istrue=true;

                        // Snapshots the current control values under the current pageid before the
                        // image entry is added.
                        for (int i=0;i<map.size();i++){
                            dataTwoEntity=new FielEditorDataTwoEntity(map.get(i).getId(),map.get(i).getValue());
                            datatwolist.add(dataTwoEntity);
                            dataOneEntity = new FielEditorDataOneEntity(pageid,datatwolist);
                            datalist.add(dataOneEntity);
                        }

                        pictureURL = msg.obj.toString();
                        // The picked image's local path is recorded under the tapped control's id.
                        dataTwoEntity = new FielEditorDataTwoEntity(list_right.get(rightjudge).getId(), picturePath);
                        datatwolist.add(dataTwoEntity);
                        dataOneEntity = new FielEditorDataOneEntity(pageid,datatwolist);
                        datalist.add(dataOneEntity);
                        // The new entry first gets UPLOAD_IMG plus the returned string as its
                        // value; the loop below then passes the bare returned string to setValue
                        // on every entry with this control id, including the new one.
                        save.add(new FileEditorSaveEntity(UrlConstants.UPLOAD_IMG+pictureURL,pageid,mainid,list_right.get(rightjudge).getId()));
                        for (int i=0;i<save.size();i++){
                            if (list_right.get(rightjudge).getId().equals(save.get(i).getCtrlid())){
                               save.get(i).setValue(pictureURL);
                            }
                        }
                        for (int i=0;i<datalist.size();i++){
                            for (int j=datalist.size()-1;j>i;j--){
                               for (int u=0;u<datalist.get(i).getList().size();u++){
                                   for (int p=datalist.get(j).getList().size()-1;p<u;p--){
                                       if (datalist.get(i).getList().get(u).getId().equals(datalist.get(j).getList().get(p).getId())){
                                           datalist.remove(i);
                                       }
                                   }
                               }
                            }

                        }

                    } else if (msg.obj.toString().substring(0,3).equals("cli")||msg.obj.toString().substring(0,3).equals("[\"c")){
                    } else {
                        // Any other long answer ends the upload as failed and closes the dialog.
                        progressDialog.dismiss();
                        CommonTools.showShortToast(FileEditorActivity.this, "上传失败");
                    }
                }

            } else if (msg.arg1 == -1) {
                // Any request's onFailure lands here; the retry hint is shown only for explicit
                // actions.
                mLoadingDialog.dismiss();
                if (judge==0){
                CommonTools.showShortToast(FileEditorActivity.this, "请重试");
                }
            } else if (msg.arg1==8){
                // End-of-upload signal from the uploader; if no success answer came first, the
                // upload is reported as failed.
                if (!istrue){
                    progressDialog.dismiss();
                    CommonTools.showShortToast(FileEditorActivity.this, "上传失败");
                }
            }else  if (msg.arg1==-2){
                // save() sends -2 when a request carrying an empty list fails, which is shown as
                // "nothing changed".
                if (judge==0){
                    CommonTools.showShortToast(FileEditorActivity.this, "您还没有进行修改");
                }

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be found before initView, which sets texts and listeners on them.
        setContentView(R.layout.activity_fileeditor);
        findViewById();
        initView();
        getHttpResposess();

    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnOk = (Button) findViewById(R.id.btnOk);
        left = (ListView) findViewById(R.id.left);
        right = (ListView) findViewById(R.id.right);
    }

    @Override
    protected void initView() {
        tvTitle.setText("编辑");
        btnOk.setText("保存");
        // Intent extras and the current child must be read here, because both requests parse url
        // and send these ids.
        mainid = getIntent().getStringExtra("id");
        id_2 = baseApplication.getCurrentChild().getId();
        url = getIntent().getStringExtra("url");
        trem = getIntent().getStringExtra("trem");
        left.setVerticalScrollBarEnabled(true);
        right.setVerticalScrollBarEnabled(true);

        // Collections are created before any listener can fire and before the right adapter
        // receives them.
        lists = new ArrayList<>();
        datalist=new ArrayList<>();
        datatwolist=new ArrayList<>();

        // map is non-null here, because the left list gets its adapter only after the page-list
        // response has created map.
        left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new page starts with no picked image.
                picturePath="null";
                viewjudge = position;
                // Redraw so the marker moves to the tapped page.
                adapter.notifyDataSetChanged();
                // pageid changes after the loop below, so the current map values are stored under
                // the previous page's id.
                for (int i=0;i<map.size();i++){
                    dataTwoEntity=new FielEditorDataTwoEntity(map.get(i).getId(),map.get(i).getValue());
                    datatwolist.add(dataTwoEntity);
                    dataOneEntity = new FielEditorDataOneEntity(pageid,datatwolist);
                    datalist.add(dataOneEntity);
                }
                pageid = list_lefttwo.get(position).getId();
                getHttpResposesss(list_lefttwo.get(position).getOrderno(),list_lefttwo.get(position).getId());
                // Saves the values collected so far without toasts, then continues on the newly
                // loaded page.
                judge=1;
                commit();
            }
        });
        right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only controls of type "img" react; other rows ignore taps.
                if (list_right.get(position).getCtrltype().equals("img")) {
                    pic_size = 0;
                    rightjudge = position;
                    // The row view is kept so onActivityResult can show the preview in that row
                    // after the picker returns.
                    v = view;
                    imageView = (ImageView) view.findViewById(R.id.iv_one);
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 1 is the one onActivityResult checks.
                    startActivityForResult(intent, 1);
                }
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An explicit save shows its result toasts.
                judge=0;
                commit();
            }
        });
        getHttpResposess();
    }

    public void commit(){

        // Before the page list arrives there is nothing to save.
        if (map==null||save==null){
            return;
        }
        Log.e("555",map.size()+"   f");
        for (int l=0;l<map.size();l++){
            map.get(l).getId();
            // Adds one save entity per control value, with its value, page id, the intent's main
            // id and its control id.
            save.add(new FileEditorSaveEntity(map.get(l).getValue(),map.get(l).getPageid(),mainid,map.get(l).getId()));
        }

        save();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // Asks MediaStore for the DATA column of the picked content URI to get a file path
                // for the uploader.
                Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
                lists = new ArrayList<>();
                lists.add(picturePath);
                cursor.close();
                progressDialog = new ProgressDialog(this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setTitle(StringUtils
                        .getText(this, R.string.uploadpleasewaitamoment));
                progressDialog.setIndeterminate(false);
                // Max 100 matches the progress values set by the handler.
                progressDialog.setMax(100);
                // Not cancelable, so the dialog closes only through the handler's success or
                // failure branches.
                progressDialog.setCancelable(false);
                // Cleared before each upload so the arg1 8 message can tell whether this upload
                // succeeded.
                istrue=false;
                progressDialog.show();
                FileEditorMultPost mupost = new FileEditorMultPost(lists, handler, this);
                // The upload runs on a new cached thread pool and reports back through handler.
                mupost.executeOnExecutor(Executors.newCachedThreadPool());
                // Shows the picked image at once in the row stored when it was tapped.
                imageView = (ImageView) v.findViewById(R.id.iv_one);
                imageView.setImageBitmap(BitmapFactory.decodeFile(picturePath));

            }
        }
    }

    public void onBackBtn(View view) {
        finish();
    }

    /**
     * Posts the Base64-encoded child nkId and schemeid, and hands the raw response text to the
     * handler as arg1 1. For url "...&schemeid=42&stuid=7", f points at "&schemeid=", f + 10 skips
     * those 10 characters, and the substring up to "&stuid" is "42".
     */
    public void getHttpResposess() {
        RequestParams params = new RequestParams();
        params.add("ouId", Base64Util.encode( baseApplication.currentChild.getNkId()));
        int f = url.indexOf("&schemeid=");
        int h = url.indexOf("&stuid");
        params.add("schemeid", url.substring(f + 10, h));
        HttpClientUtil.asyncPost("http://www.kindergarten-host.example:8091/rest/albumSchool/page", params, new GeneriContentResponseHandler(this, new LoadDatahandlerContent() {
            @Override
            public void onSuccess(PssGenericResponse response,String content) {
                Message message = new Message();
                message.arg1 = 1;
                message.obj = content;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(String code, String content) {
                Message message = new Message();
                message.arg1 = -1;
                handler.sendMessage(message);
            }
        }, true));
    }


    /**
     * Loads one page's controls by scheme, term, student and order number; ouId is sent here
     * without Base64 encoding. The response's data content goes to the handler as arg1 2.
     */
    public void getHttpResposesss(String order, String pageid) {

        RequestParams params = new RequestParams();
        params.put("ouId", baseApplication.currentChild.getNkId());
        int f = url.indexOf("&schemeid=");
        int h = url.indexOf("&stuid");
        params.put("schemeid", url.substring(f + 10, h));
        params.put("termid", trem);
        params.put("stuid", id_2);
        params.put("orderno", order);
        HttpClientUtil.asyncPost("http://www.kindergarten-host.example:8091/rest/albumSchool/ctrlAndConent1", params, new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                Message message = new Message();
                message.arg1 = 2;
                message.obj = response.getDataContent();
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(String code, String content) {
                Message message = new Message();
                message.arg1 = -1;
                handler.sendMessage(message);
            }
        }, true));
    }

    /**
     * Sends the whole save list as one JSON string under "content", together with the child's
     * nkId. The result goes to the handler as arg1 3.
     */
    public void save() {
        RequestParams params = new RequestParams();
        params.add("ouid", baseApplication.currentChild.getNkId());
        final String saveStr = JSON.toJSONString(save);
        Log.e("content", saveStr + " ;;;;;;;;;;;;;;;;;;;;");
        params.add("content", saveStr);
        HttpClientUtil.asyncPost("http://www.kindergarten-host.example:8091/rest/albumSchool/saveContent1", params, new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                Message message = new Message();
                message.arg1 = 3;
                message.obj = response.getDataContent();
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(String code, String content) {
                Message message = new Message();
                // an empty save list means nothing was changed
                if ("[]".equals(saveStr)) {
                    message.arg1 = -2;
                } else {
                    message.arg1 = -1;
                }
                handler.sendMessage(message);
            }
        }, true));
    }

    /**
     * Left list of page names; the row at viewjudge shows its marker view.
     */
    public class FileEditorListLeftAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list_lefttwo.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; rows read their data from list_lefttwo directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through a ViewHolder kept in the view's tag, so findViewById runs
            // only when a row is first inflated.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(FileEditorActivity.this).inflate(R.layout.item_fileeditorleft, null);
                viewHolder.txt = (TextView) convertView.findViewById(R.id.txt);
                viewHolder.view = convertView.findViewById(R.id.view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.txt.setText(list_lefttwo.get(position).getName());
            // Visibility is set in both branches because a reused row may still show the marker
            // from another position.
            if (viewjudge == position) {
                viewHolder.view.setVisibility(View.VISIBLE);
            } else {
                viewHolder.view.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView txt;
            View view;
        }
    }

}
