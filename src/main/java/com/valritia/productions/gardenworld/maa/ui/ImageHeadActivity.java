/*
 * Lets the user choose a new avatar from the device's images and upload it. The upload is for the
 * signed-in user, or, when the intent carries a non-empty "flag", for the child given by
 * "child_id" and "ou_id". initView shows the current avatar as a circle, fills a grid with local
 * image entries and wires the OK button. Tapping a cell posts message 1 with its position to
 * mHandler, which sets newHeadPath and shows a preview. OK then starts HeadMultiPost or
 * ChildHeadMultiPost with mHandler, whose cases 2 and 3 either finish with the new image or report
 * failure.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.components.ChildHeadMultiPost;
import com.valritia.productions.gardenworld.maa.components.HeadMultiPost;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.ImgCheckModel;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.image.ImageUtils;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

public class ImageHeadActivity extends BaseActivity {

    /**
     * Filled by ImageUtils.getMediaImage for this activity and then flattened into locallist; grid
     * positions index into locallist, not into this map.
     */
    private HashMap<Integer, ImgCheckModel> mediaImage;    // 用来对图片进行状态设置
    private ArrayList<String> locallist;                   // 本地图片集合
    private GridView headgrally;
    private ImageView ivNewHead;
    private ImageView ivOldHead;
    private Button btnOk;
    private TextView tvTitle;

    private String oldHeadPath;
    private String newHeadPath;

    private String childId;
    private String ouId;
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);// 实现父类的onCreate();
        setContentView(R.layout.activity_imagehead);
        findViewById();
        initView();// 进行显示前的初始化
    }

    public void onBackBtn(View view) {
        AppManager.getInstance().killActivity(this);
    }

    @Override
    protected void findViewById() {
        headgrally = (GridView) findViewById(R.id.gridView1);
        ivNewHead = (ImageView) findViewById(R.id.ivNewHead);
        ivOldHead = (ImageView) findViewById(R.id.ivOldHead);
        btnOk = (Button) findViewById(R.id.btnOk);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
    }

    @Override
    protected void initView() {
        // A non-empty flag switches the screen to child mode: the old avatar comes from
        // "child_img", and the upload later adds child_id and ou_id.
        flag = getIntent().getStringExtra("flag");
        if (!StringUtils.isEmpty(flag)) {
            childId = getIntent().getStringExtra("child_id");
            ouId = getIntent().getStringExtra("ou_id");
            String img=getIntent().getStringExtra("child_img");
            // Both branches attach the same listener. The default head shows while loading and on
            // failure or cancel, and a loaded bitmap is cropped to a circle by
            // ImageTool.transformCircle.
            imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + img, ivOldHead, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    ivOldHead.setImageResource(R.drawable.defult_head);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    ivOldHead.setImageResource(R.drawable.defult_head);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    ivOldHead.setImageBitmap(ImageTool.transformCircle(bitmap));
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    ivOldHead.setImageResource(R.drawable.defult_head);
                }
            });
        } else {
            // Without a flag, the image name stored for the current user is appended to the
            // download URL.
            imageLoader.displayImage(UrlConstants.DOWNLOAD_IMG + baseApplication.getUserImg(), ivOldHead,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                            ivOldHead.setImageResource(R.drawable.defult_head);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            ivOldHead.setImageResource(R.drawable.defult_head);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            ivOldHead.setImageBitmap(ImageTool.transformCircle(bitmap));
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            ivOldHead.setImageResource(R.drawable.defult_head);
                        }
                    });
        }
        tvTitle.setText("本地图片");
        mediaImage = ImageUtils.getMediaImage(ImageHeadActivity.this);// 进行加载图片
        locallist = ImageUtils.toListStringImagePath(mediaImage);
        headgrally.setAdapter(new MyGridViewAdapter());// 将适配器装入组件内显示
        // Passing false for both flags keeps image loading running during scroll and fling.
        headgrally.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));

        // 存放默认图片
        ivNewHead.setImageResource(R.drawable.defult_head);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing unless the button is on screen; OnPhotoClick makes it visible
                // and enabled on the first tap.
                if (!btnOk.isShown()) {
                    return;
                }
                // newHeadPath is only set by mHandler case 1, so nothing can be uploaded before a
                // grid image has been picked.
                if (StringUtils.isEmpty(newHeadPath)) {
                    CommonTools.showShortToast(ImageHeadActivity.this, "亲，请先选择一个头像");
                    return;
                }
                if (!StringUtils.isEmpty(oldHeadPath)) {
                    if (newHeadPath.equals(oldHeadPath)) {
                        CommonTools.showShortToast(ImageHeadActivity.this, "亲，你目前就是这个头像");
                        return;
                    }
                }
                showProgressDialog();
                HashMap<String, String> param = new HashMap<String, String>();
                ArrayList<String> urlPaths = new ArrayList<String>();      // 定义一个存储图片路径的集合
                // Every upload carries the session id; the child branch adds child_id and ou_id to
                // the same map.
                param.put("s_id", baseApplication.getSessionId());

                urlPaths.add(newHeadPath);       // 将存储欲上传图片地址的字符串装入集合
                if (StringUtils.isEmpty(flag)) {
                    // A new cached thread pool is created for each accepted tap, and mHandler is
                    // passed along so the task can report back on the handler's thread.
                    new HeadMultiPost(urlPaths,param, mHandler).executeOnExecutor(Executors.newCachedThreadPool());// 执行AsyncTask的executeOnExecutor();
                } else {
                    param.put("child_id", childId);
                    param.put("ou_id", ouId);
                    new ChildHeadMultiPost(urlPaths,param, mHandler).executeOnExecutor(Executors.newCachedThreadPool());// 执行AsyncTask的executeOnExecutor();
                }
            }
        });
    }

    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity and
     * runs these cases there; arg1 selects the action and obj carries the payload.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    // obj is the Integer position boxed by OnPhotoClick; parsing its text gives it
                    // back as an int.
                    int position = Integer.valueOf(msg.obj.toString());// 进行数据转换
                    String photoid = locallist.get(position);        // 获取单个图片ID
                    String fname[] = photoid.split(":");
                    newHeadPath = fname[1];
                    // Decodes the file with a square target of a third of the screen height. It
                    // then rescales to a square a quarter of the screen width, for example 270 by
                    // 270 on a 1080-wide screen, ignoring aspect ratio, before cropping to a
                    // circle. height and width come from BaseActivity.
                    Bitmap bitmap = ImageTool.decodeSampledBitmapFromResource(newHeadPath, (height / 3), (height / 3));
                    ivNewHead.setImageBitmap(ImageTool.transformCircle(Bitmap.createScaledBitmap(bitmap, (width / 4), (width / 4), true)));
                    break;
                case 2:
                    if (StringUtils.isEmpty(flag)) {
                        // On success, obj is the returned image string. It is stored either on the
                        // user or on the child found by childId, matching the mode chosen in
                        // initView.
                        baseApplication.setUserImg((String) msg.obj);
                    } else {
                        baseApplication.getChild(childId).setChildImg((String) msg.obj);
                    }
                    Intent intent = getIntent();
                    // The caller receives the local file path under "img", not the string returned
                    // in the message.
                    intent.putExtra("img", newHeadPath);
                    setResult(Activity.RESULT_OK, intent);
                    AppManager.getInstance().killActivity(ImageHeadActivity.this);
                    break;
                case 3:
                    // On failure the dialog opened by the OK handler is dismissed and the screen
                    // stays open, so the user can press OK again.
                    dismissProgressDialog();
                    CommonTools.showShortToast(ImageHeadActivity.this, "头像设置失败，请稍后重试！");
                    break;
                default:
                    break;
            }
        }
    };

    // 本地图片浏览的Adapter
    class MyGridViewAdapter extends BaseAdapter {// 自定义Adapter

        int index = -1;
        List<View> holderlist = new ArrayList<>();

        // 声明使用类
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options;

        /**
         * Initializes the shared ImageLoader singleton with the default configuration, then builds
         * the grid options: a placeholder while loading, EXIF orientation applied, and full
         * ARGB_8888 color.
         */
        public MyGridViewAdapter() {
            super();
            ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(ImageHeadActivity.this);
            imageLoader.init(config);
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.defaulting)
                    .cacheInMemory(true)// 是否緩存都內存中
                    .cacheOnDisk(true)// 是否緩存到sd卡上
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
        }

        @Override
        public int getCount() {
            // A null locallist counts as empty, so the grid then shows no cells instead of
            // failing.
            return locallist == null ? 0 : locallist.size();
        }

        @Override
        public Object getItem(int position) {
            return locallist == null ? null : locallist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setIndex(int i) {
            index = i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // A cell is inflated and tagged with a Holder only when no recycled view is offered;
            // otherwise the stored Holder is reused. The checkbox is hidden because only one
            // avatar is picked.
            if (convertView == null) {
                convertView = LayoutInflater.from(ImageHeadActivity.this).inflate(R.layout.imgsitem, parent, false);// 打包绑定获取到的组件View
                holder = new Holder();
                holder.imageView = ((ImageView) convertView.findViewById(R.id.imageView1));// 创建一个imageView 用接收gridview显示图片按钮
                holder.checkBox = ((CheckBox) convertView.findViewById(R.id.checkBox1));
                convertView.setTag(holder);
                holder.checkBox.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Adapter的条目点击事件
            try {
                // The listener is replaced on every bind, so a recycled cell reports its current
                // position rather than the one it was first built for. Any exception here is only
                // printed, and the cell is still returned.
                convertView.setOnClickListener(new OnPhotoClick(position));
                imageLoader.displayImage(locallist.get(position), holder.imageView, options);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        // 处理图片的方法---选中处理
        class OnPhotoClick implements View.OnClickListener {

            int position;

            public OnPhotoClick(int position) {
                this.position = position;// 把当前值赋给整体变量
            }

            @Override
            public void onClick(View v) {
                if (!btnOk.isShown()) {
                    btnOk.setVisibility(View.VISIBLE);
                    btnOk.setEnabled(true);
                }
                // The position travels as msg.obj with arg1 set to 1, and mHandler turns it into
                // newHeadPath and the preview.
                Message msg = new Message();
                msg.arg1 = 1;
                msg.obj = position;
                mHandler.sendMessage(msg);
            }

        }

        class Holder {
            ImageView imageView;
            CheckBox checkBox;
        }


    }
}
