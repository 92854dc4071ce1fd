/*
 * Shows a swipeable full-screen gallery of images passed in the launching Intent, either remote
 * URLs ("lsUrl") or local file paths ("lsPath"), and can let the user save the page showing now.
 * onCreate reads both lists and builds the shared display options. onCreateView records the screen
 * size, attaches ImageAdapter at the Intent's "index" and keeps the "n/total" counter in step as
 * pages scroll. When the "flag" extra is "1", the save button opens a popup whose buttons reach
 * itemsOnClick, which either writes the current bitmap to a PNG file or passes its URL to
 * saveGrown. Whenever the URL list is non-null it takes precedence and the path list is ignored.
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

public class ImagePagerFragment2 extends BaseFragment {

    private static final String TAG = "sun";
    private ViewPager pager;

    /**
     * Shared by every page that the adapter loads from a URL; it is built once in onCreate.
     */
    private DisplayImageOptions options;

    /**
     * Both lists are replaced in onCreate by the Intent extras, so either becomes null when its
     * extra is absent; a null imgUrl is what selects the local-path mode throughout the class.
     */
    private ArrayList<String> imgUrl = new ArrayList<>();
    private ArrayList<String> imgPath = new ArrayList<>();
    private TextView tvCounts;
    private ImageView ivSave;
    private FriendCircleSaveImageView saveselctView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // resetViewBeforeLoading clears a recycled view before a new load, and ImageScaleType.NONE
        // with ARGB_8888 keeps the full decoded resolution, which onLoadingComplete then rescales
        // to the screen width.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.food_default) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.food_default) // 设置图片加载/解码过程中错误时候显示的图片
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)) // 是否图片加载好后渐入的动画时间
                .build(); // 构建完成
        imgUrl = getActivity().getIntent().getStringArrayListExtra("lsUrl");
        imgPath = getActivity().getIntent().getStringArrayListExtra("lsPath");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The screen size is taken before the adapter exists, because every page uses width to
        // rescale its bitmap and width and height to bound its DragImageView.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;

        View rootView = inflater.inflate(R.layout.fr_image_pager, container, false);
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        ivSave = (ImageView) rootView.findViewById(R.id.ivSave);
        tvCounts = (TextView) rootView.findViewById(R.id.tvCounts);
        if (imgUrl != null) {
            // The counter is 1-based: index 2 with five URLs reads "3/5". With no URL list it
            // shows "1/1" however many local paths there are.
            tvCounts.setText(getActivity().getIntent().getIntExtra("index", 0) + 1 + "/" + imgUrl.size());
        } else {
            tvCounts.setText("1/1");
        }
        pager.setAdapter(new ImageAdapter());
        // The start page comes from the same "index" extra as the counter and defaults to 0.
        pager.setCurrentItem(getActivity().getIntent().getIntExtra("index", 0));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int arg0) {

            }

            // Reads the pager's current item rather than the scroll arguments, so the text follows
            // whichever page the pager reports; local-path galleries keep their initial "1/1".
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                if (imgUrl != null) {
                    tvCounts.setText(pager.getCurrentItem() + 1 + "/" + imgUrl.size());
                }
            }

            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Saving is offered only when the "flag" extra exists, is non-empty and equals "1"; any
        // other value hides the button.
        if (getActivity().getIntent().hasExtra("flag") && !StringUtils.isEmpty(getActivity().getIntent().getStringExtra("flag")) && getActivity().getIntent().getStringExtra("flag").equals("1")) {
            Log.d(TAG, "onCreateView: saveImg");
            ivSave.setVisibility(View.VISIBLE);
            ivSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new popup is made on each tap, wired to itemsOnClick and anchored at the
                    // bottom centre of the activity's fra_imagepager view.
                    saveselctView = new FriendCircleSaveImageView(getActivity(), itemsOnClick);
                            //设置layout位置
                    saveselctView.showAtLocation((View) getActivity().findViewById(R.id.fra_imagepager),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        } else {
            ivSave.setVisibility(View.GONE);
        }
        return rootView;
    }
    //保存图片
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // Acts on the page showing at the moment of the tap; local-path galleries return at once
        // because both save routes need a URL.
        public void onClick(View v) {
            int id = v.getId();
            if (imgUrl == null) {
                return;
            }
            if (id == R.id.btn_location) {
                // The bitmap is loaded off the click thread, from cache or network, and saved when
                // it arrives.
                ImageLoader.getInstance().loadImage(imgUrl.get(pager.getCurrentItem()), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // The load finishes asynchronously and the fragment may be detached by
                        // then, so the toast is shown only while an activity is attached.
                        if (getActivity() != null) {
                            CommonTools.showShortToast(getActivity(), "图片保存到本地相册失败");
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bm) {
                        if (getActivity() == null) {
                            return;
                        }
                        String strFilePath = Constants.OTHERIMG;
                        // Every save gets a fresh random name, such as "<uuid>.png", in the
                        // Constants.OTHERIMG directory, so saving the same picture twice yields
                        // two files.
                        String fileName = UUID.randomUUID().toString() + ".png";
                        File currentImage = new File(strFilePath, fileName);
                        if (currentImage.exists()) {
                            currentImage.delete();
                        }
                        FileOutputStream out = null;
                        try {
                            // 写入SD卡
                            out = new FileOutputStream(currentImage);
                            // The quality value has no effect for lossless PNG; the bitmap is
                            // written at the size it was loaded.
                            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.flush();
                            out.close();
                            // Clearing the reference tells the catch block that the file was fully
                            // written, so a later failure neither closes the stream again nor
                            // deletes the file.
                            out = null;
                            CommonTools.showShortToast(getActivity(), "图片已保存到" + strFilePath);
                            // 发送广播更新媒体库
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            // Scanning the new file's URI lets the system media store index it.
                            intent.setData(Uri.fromFile(currentImage));
                            getActivity().sendBroadcast(intent);

                        } catch (Exception e) {
                            CommonTools.showShortToast(getActivity(), "图片保存到本地相册失败");

                            e.printStackTrace();
                            // Only a failure while the stream is still open removes the partly
                            // written file.
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (Exception ignored) {
                                }
                                currentImage.delete();
                            }
                        }
                    }
                });
            } else if (id == R.id.btn_grown) {
                // For this option the current page's URL is sent to the server instead of the
                // bitmap.
                saveGrown(imgUrl.get(pager.getCurrentItem()));
            }

        }

    };

    /**
     * Posts the image's server-relative path for the current child to the remote album service and
     * toasts the outcome. The path must contain "client", and only the part from its first
     * "client" onward is sent, so "/files/client/a.jpg" becomes "client/a.jpg". An empty path, or
     * one without "client", shows the ERROR_1001 toast and sends nothing.
     */
    public void saveGrown(String path) {
        if (!StringUtils.isEmpty(path) && path.contains("client")) {
            RequestParams params = new RequestParams();
            // childid is the current child's id and ouid the Base64 encoding of its NkId;
            // BaseApplication.currentChild is dereferenced here and must already be set.
            params.add("childid", BaseApplication.currentChild.getId());
            params.add("ouid", Base64Util.encode(BaseApplication.currentChild.getNkId()));
            params.add("img", path.substring(path.indexOf("client"), path.length()));
            params.add("note", "");
            // This log reads the Intent's childid and ouid extras, not the values placed in
            // params.
            System.out.println("childid:" + getActivity().getIntent().getStringExtra("childid") + "ouid" + getActivity().getIntent().getStringExtra(
                    "ouid") + "img" + path.substring(path.indexOf("client"), path.length()));
            // The post is asynchronous; the toasts come from the handler callbacks once the server
            // replies.
            HttpClientUtil.asyncPost("http://server.example:8091/rest/albumSchool/savePhoto", params,
                    new GenericResponseHandler(getActivity(), new LoadDatahandler() {
                        @Override
                        public void onSuccess(PssGenericResponse result) {
                            CommonTools.showShortToast(getActivity(), "图片已保存到成长档案");
                        }

                        @Override
                        public void onFailure(String code, String message) {
                            CommonTools.showShortToast(getActivity(), "图片保存到成长档案失败");
                        }
                    }, true));
        } else {
            CommonTools.showShortToast(getActivity(), "错误ERROR_1001");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Builds one page view per image, loading URLs through the shared ImageLoader or decoding
     * local files directly; destroyItem removes a page from the container when the pager drops it.
     */
    private class ImageAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        ImageAdapter() {
            // Takes its inflater from the activity when constructed, which happens in onCreateView
            // while the fragment is attached.
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Uses the same rule as the rest of the class: the URL list when present, otherwise
            // the path list, which then must not be null.
            return imgUrl == null ? imgPath.size() : imgUrl.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Each page inflates its own layout; its DragImageView and spinner are final so the
            // listeners below can reach them.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            final DragImageView imageView = (DragImageView) imageLayout.findViewById(R.id.image);
            imageView.setmActivity(getActivity());
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
            if (imgUrl != null) {
                // Loads asynchronously with the shared options; the spinner is shown when loading
                // starts and hidden on failure or completion.
                ImageLoader.getInstance().displayImage(imgUrl.get(position), imageView, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        spinner.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        switch (failReason.getType()) {
                            case IO_ERROR:
                                break;
                            case DECODING_ERROR:
                                break;
                            case NETWORK_DENIED:
                                break;
                            case OUT_OF_MEMORY:
                                break;
                            case UNKNOWN:
                                break;
                        }

                        spinner.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Either branch rescales the bitmap to the screen width before display, so
                        // a 2000-pixel-wide image on a 1080-pixel screen is passed with width
                        // 1080.
                        if (loadedImage.getWidth() < loadedImage.getHeight()) {
                            imageView.setImageBitmap(ImageUtils.resizeImageByWidth(loadedImage, width));
                        }else{
                            imageView.setImageBitmap(ImageUtils.resizeImageByWidth(loadedImage, width));
                        }
                        spinner.setVisibility(View.GONE);
                    }
                });
            } else {
                try {
                    // Local files are decoded with an 800 by 800 sampling bound to limit memory; a
                    // decode error is only logged.
                    imageView.setImageBitmap(ImageTool.decodeSampledBitmapFromResource(imgPath.get(position), 800, 800));
                } catch (Exception e) {
                    Log.e("ImagePagerFragment", e.getMessage());
                }
            }
            // On layout the status-bar height is read from the window's visible frame, and the
            // image view is given the usable area: a 1920-pixel-high screen with a 60-pixel bar
            // gives Screen_H 1860 and Screen_W the full width. Because state_height is set back to
            // 0 at the end, this runs again on every layout pass.
            imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (state_height == 0) {
                        // 获取状况栏高度
                        Rect frame = new Rect();
                        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                        state_height = frame.top;
                        imageView.setScreen_H(height - state_height);
                        imageView.setScreen_W(width);
                        state_height = 0;
                    }
                }
            });
            // Added at index 0 and returned as the page key, which isViewFromObject matches by
            // equality.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * No adapter state is saved or restored, so pages are rebuilt from the Intent lists.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * Left empty, as are the hooks below, because views are found and set up in onCreateView.
     */
    @Override
    protected void findViewById(View view) {

    }

    @Override
    protected void initView() {

    }
}
