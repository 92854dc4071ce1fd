/*
 * Shows a swipeable full-screen gallery of images taken from the host activity's intent, either as
 * remote addresses loaded through Universal Image Loader or as local file paths decoded directly.
 * onCreate reads the lists and an optional song address, and onCreateView builds the pager, the
 * page counter, the save button and a spinning music icon, starting the background music service
 * when a song is given. onDestroy stops that service again. The save button opens a popup whose
 * buttons route through itemsOnClick, either writing the current image as a PNG into a local
 * folder or posting its server-relative path to the growth-album endpoint. Both save paths read
 * the pager's current item as the shared index.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.Constants;
import com.valritia.productions.gardenworld.maa.fragment.base.BaseFragment;
import com.valritia.productions.gardenworld.maa.image.ImageTool;
import com.valritia.productions.gardenworld.maa.image.ImageUtils;
import com.valritia.productions.gardenworld.maa.service.SelectBackGroundMusicService;
import com.valritia.productions.gardenworld.maa.utils.Base64Util;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.FriendCircleSaveImageView;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.DragImageView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
* @ClassName: ImagePagerFragment
* @Description: 图片查看fragment
*/
public class ImagePagerFragment extends BaseFragment {

    private ImageView ivSave;
    private TextView tvCounts;
    private ViewPager pager;
    /**
     * Display settings shared by every page: a placeholder on an empty address or failure, disk
     * caching, no scaling, full ARGB_8888 colour and a 300 ms fade-in.
     */
    private DisplayImageOptions options;

    /**
     * Replaced in onCreate by the intent's lsUrl extra, which may be null; a null list switches
     * every method to local-path mode.
     */
    private ArrayList<String> imgUrl = new ArrayList<>();
    /**
     * Filled from the lsPath extra and read only when imgUrl is null. At least one of the two
     * lists must be non-null, because getCount dereferences imgPath whenever imgUrl is null.
     */
    private ArrayList<String> imgPath = new ArrayList<>();

    /**
     * Song address handed to the music service as its data extra; null or the literal two-quote
     * string means no music.
     */
    private String songUrl = "";
    // 切换音乐
    private ImageView iv_music;
    private Animation rotate;
    /**
     * Starts true because onCreateView starts the service when a song exists, and each tap on
     * iv_music flips it.
     */
    private boolean flag = true;

    /**
     * Scratch value that holds the status bar height measured in each layout callback.
     */
    private int state_height;
    private FriendCircleSaveImageView saveselctView;// 保存图片到相册


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.defaulting)
                .showImageOnFail(R.drawable.defaulting).resetViewBeforeLoading(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.ARGB_8888).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        // getStringArrayListExtra returns null when the extra is absent, and that null is what
        // selects between URL mode and path mode.
        imgUrl = getActivity().getIntent().getStringArrayListExtra("lsUrl");
        imgPath = getActivity().getIntent().getStringArrayListExtra("lsPath");
        songUrl = getActivity().getIntent().getStringExtra("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 获取屏幕宽高
        DisplayMetrics dm = new DisplayMetrics();
        // The screen size in pixels is kept in width and height. URL images are scaled to width,
        // and every page's DragImageView receives both values as its bounds.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;

        View view = inflater.inflate(R.layout.fr_image_pager, container, false);

        pager = (ViewPager) view.findViewById(R.id.pager);
        ivSave = (ImageView) view.findViewById(R.id.ivSave);
        tvCounts = (TextView) view.findViewById(R.id.tvCounts);
        iv_music = (ImageView) view.findViewById(R.id.iv_music);

        // 加载动画
        rotate = AnimationUtils.loadAnimation(getActivity(), R.drawable.animation_music);
        // 使用ImageView显示动画
        // 添加匀速转动动画
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator turns the icon at constant speed instead of easing in and out on
        // every cycle.
        rotate.setInterpolator(lin);
        iv_music.setAnimation(rotate);

        // 切换音乐
        iv_music.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each tap toggles the music. While it is playing, the tap stops the rotation and
                // the service; otherwise it restarts both and passes songUrl again as the data
                // extra.
                if (flag) {
                    iv_music.clearAnimation();
                    Intent intent = new Intent(getActivity(), SelectBackGroundMusicService.class);
                    getActivity().stopService(intent);
                    flag = false;
                } else {
                    iv_music.startAnimation(rotate);
                    Intent intent = new Intent(getActivity(), SelectBackGroundMusicService.class);
                    intent.putExtra("data", songUrl);
                    getActivity().startService(intent);
                    flag = true;
                }
            }
        });

        // The counter is 1-based, so an index extra of 2 with 5 URLs shows 3/5. In path mode it
        // shows 1/1 whatever the list size or index.
        if (imgUrl != null)
            tvCounts.setText((getActivity().getIntent().getIntExtra("index", 0) + 1) + "/" + imgUrl.size());
        else
            tvCounts.setText("1/1");
        pager.setAdapter(new ImageAdapter());
        // Opens on the page given by the index extra, or on the first page when that extra is
        // absent.
        pager.setCurrentItem(getActivity().getIntent().getIntExtra("index", 0));
        // The counter is refreshed during scrolling from getCurrentItem, so it follows the page
        // the pager currently treats as selected rather than the position argument.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (imgUrl != null)
                    tvCounts.setText((pager.getCurrentItem() + 1) + "/" + imgUrl.size());
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The save button appears only when the flag extra equals "1"; a missing, empty or
        // different value hides it.
        if (getActivity().getIntent().hasExtra("flag") && (!StringUtils.isEmpty(getActivity().getIntent().getStringExtra("flag")))) {
            if (getActivity().getIntent().getStringExtra("flag").equals("1")) {
                ivSave.setVisibility(View.VISIBLE);
                ivSave.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // A new popup is built on every tap, wired to itemsOnClick and anchored at
                        // the bottom centre of the fra_imagepager view.
                        saveselctView = new FriendCircleSaveImageView(getActivity(), itemsOnClick);
                        saveselctView.showAtLocation((View) getActivity().findViewById(R.id.fra_imagepager), Gravity.BOTTOM
                                | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                });
            } else {
                ivSave.setVisibility(View.GONE);
            }
        } else {
            ivSave.setVisibility(View.GONE);
        }

        // Music starts only when songUrl is non-null and is not the literal two-quote string; the
        // same test guards the stop in onDestroy.
        if (songUrl != null && !"\"\"".equals(songUrl)) {
            iv_music.setVisibility(View.VISIBLE);
            iv_music.startAnimation(rotate);
            Intent intent = new Intent(getActivity(), SelectBackGroundMusicService.class);
            intent.putExtra("data", songUrl);
            getActivity().startService(intent);
        }


        return view;
    }

    /**
     * 为弹出窗口实现监听类
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_location) {
                // 下载图片到本地相册
                String uri = imgUrl != null ? imgUrl.get(pager.getCurrentItem())
                        : "file://" + imgPath.get(pager.getCurrentItem());
                ImageLoader.getInstance().loadImage(uri, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // The callback arrives after the asynchronous load, when the fragment may
                        // already be detached; the null check skips the toast in that case.
                        if (getActivity() != null) {
                            CommonTools.showShortToast(getActivity(), "图片保存到本地相册失败");
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap map) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Each save gets a random UUID name under Constants.OTHERIMG, so in
                        // practice earlier saves are not overwritten; the exists check matters
                        // only on a name clash.
                        String path = Constants.OTHERIMG;
                        String imgName = UUID.randomUUID().toString() + ".png";
                        File file = new File(path, imgName);
                        if (file.exists()) {
                            file.delete();
                        }
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(file);
                            // PNG is lossless, so the quality value 100 does not change the
                            // output.
                            map.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                            out.close();
                            CommonTools.showShortToast(getActivity(), "图片已保存到" + path);
                            // 发送广播，通知刷新图库的显示
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            // The media scanner broadcast makes the new file appear in gallery
                            // apps without waiting for a full rescan.
                            intent.setData(Uri.fromFile(file));
                            getActivity().sendBroadcast(intent);
                        } catch (Exception e) {
                            CommonTools.showShortToast(getActivity(), "图片保存到本地相册失败");
                            e.printStackTrace();
                        } finally {
                            // The stream is also closed here so it is released when compress or
                            // flush throws; closing it a second time after success has no effect.
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            } else if (id == R.id.btn_grown) {
                // In path mode null is passed, and saveGrown rejects it with the ERROR_1001 toast.
                saveGrown(imgUrl != null ? imgUrl.get(pager.getCurrentItem()) : null);
            }
        }

    };

    @Override
    protected void initView() {

    }

    @Override
    protected void findViewById(View view) {

    }

    public void saveGrown(String imgUrl) {
        // Only images whose address contains "client" qualify, and the part from the first
        // occurrence onward becomes the img field. For example, an address ending in
        // /files/client/a.jpg sends client/a.jpg.
        if (StringUtils.isEmpty(imgUrl) || !imgUrl.contains("client")) {
            CommonTools.showShortToast(getActivity(), "错误ERROR_1001");
            return;
        }
        RequestParams params = new RequestParams();
        // The child id and the Base64-encoded NkId come from BaseApplication.currentChild, which
        // must be set before a save is attempted.
        params.add("childid", BaseApplication.currentChild.getId());
        params.add("ouid",
                Base64Util.encode(BaseApplication.currentChild.getNkId()));
        params.add("img", imgUrl.substring(imgUrl.indexOf("client"), imgUrl.length()));
        params.add("note", "");
        System.out.println("childid:" + getActivity().getIntent().getStringExtra("childid") + "ouid" + getActivity().getIntent().getStringExtra("ouid") + "img" + imgUrl.substring(imgUrl.indexOf("client"), imgUrl.length()));
        // The post is asynchronous. Its outcome reaches the user only as a toast from the success
        // or failure callback.
        HttpClientUtil
                .asyncPost(
                        "http://www.school-server.example:8091/rest/albumSchool/savePhoto",
                        params,
                        new GenericResponseHandler(getActivity(),
                                new LoadDatahandler() {

                                    @Override
                                    public void onSuccess(PssGenericResponse response) {
                                        CommonTools.showShortToast(getActivity(), "图片已保存到成长相册");
                                    }

                                    @Override
                                    public void onFailure(String errorCode, String errorMsg) {
                                        CommonTools.showShortToast(getActivity(),
                                                "图片保存到成长档案失败");
                                    }
                                }, true));
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onDestroy() {
        // The service is stopped even if the user already stopped it with the toggle; this test
        // matches the start condition in onCreateView.
        if (songUrl != null && !"\"\"".equals(songUrl)) {
            // 关闭音乐切换
            iv_music.clearAnimation();
            Intent intent = new Intent(getActivity(), SelectBackGroundMusicService.class);
            getActivity().stopService(intent);
        }
        super.onDestroy();
    }

    /**
     *
     * @Description: 图片适配器
     */
    private class ImageAdapter extends PagerAdapter {

        /**
         * Created once from the activity and used to inflate item_pager_image for each page.
         */
        private LayoutInflater inflater;

        ImageAdapter() {
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page is a real child view, so removing the object returned by instantiateItem
            // releases it.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // The URL list takes precedence, and the path list is counted only when imgUrl is
            // null.
            return imgUrl == null ? imgPath.size() : imgUrl.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            final DragImageView imageView = (DragImageView) imageLayout.findViewById(R.id.image);
            imageView.setmActivity(getActivity());
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

            if (imgUrl != null) {
                // Remote pages load asynchronously with the shared options. The spinner covers the
                // wait and is hidden on both success and failure.
                ImageLoader.getInstance().displayImage(imgUrl.get(position), imageView, options,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                spinner.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                                String message = null;
                                // Maps the loader's failure kinds to user messages; any type not
                                // listed leaves message null.
                                switch (failReason.getType()) {
                                    case IO_ERROR:
                                        message = "图片下载流错误";
                                        break;
                                    case DECODING_ERROR:
                                        message = "图片格式错误";
                                        break;
                                    case NETWORK_DENIED:
                                        message = "下载被拒绝，请检查网络";
                                        break;
                                    case OUT_OF_MEMORY:
                                        message = "内存不足";
                                        break;
                                    case UNKNOWN:
                                        message = "没有找到图片";
                                        break;
                                }
                                CommonTools.showShortToast(getActivity(), message);

                                spinner.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                // Both branches scale the bitmap to the screen width, so portrait
                                // and landscape images are treated the same way.
                                if (loadedImage.getWidth() < loadedImage.getHeight()) {
                                    imageView.setImageBitmap(ImageUtils
                                            .resizeImageByWidth(loadedImage, width));
                                } else {
                                    imageView.setImageBitmap(ImageUtils.resizeImageByWidth(
                                            loadedImage, width));
                                }

                                spinner.setVisibility(View.GONE);
                            }
                        }
                );
            } else {
                // Local files are decoded synchronously with 800 and 800 as the requested size. A
                // failure is only logged, and no bitmap is set on the view.
                try {
                    imageView.setImageBitmap(ImageTool.decodeSampledBitmapFromResource(
                            imgPath.get(position), 800, 800));
                } catch (Exception e) {
                    Log.e("ImagePagerFragment", e.getMessage());
                }
            }

            // On each layout pass, the top edge of the visible frame is taken as the status bar
            // height. The view then gets the screen height minus that value, plus the full width.
            // Because state_height is reset to 0 straight afterwards, the check stays true and
            // this runs on every layout.
            imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (state_height == 0) {
                        Rect frame = new Rect();
                        // 测量窗口的可视范围
                        getActivity().getWindow().getDecorView()
                                .getWindowVisibleDisplayFrame(frame);
                        state_height = frame.top;

                        imageView.setScreen_H(height - state_height);
                        imageView.setScreen_W(width);
                        state_height = 0;

                    }
                }
            });

            // The page must be in the container before it is returned, because isViewFromObject
            // matches the returned object against the child view.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This matches because instantiateItem returns the inflated layout itself as the
            // page's key object.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved or restored; pages are rebuilt from the intent lists.
            return null;
        }
    }
}
