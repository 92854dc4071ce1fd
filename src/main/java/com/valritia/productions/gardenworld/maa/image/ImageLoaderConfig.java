/*
 * Builds Universal Image Loader settings. Two factories return DisplayImageOptions that scale
 * images to the target size and cache them in memory and on disk; one of them also adds a
 * displayer built from a corner radius. initImageLoader sets up the process-wide ImageLoader with
 * a size-limited disk cache in a directory the app owns, and must run before the singleton
 * displays images.
 */
package com.valritia.productions.gardenworld.maa.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.valritia.productions.gardenworld.maalib.R;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

public class ImageLoaderConfig {
    /**
     * 在展示图片没有获取到或失败的情况下使用，使用自定义的
     * @param isShowDefault
     * @return
     */
    public static DisplayImageOptions initDisplayOptions(boolean isShowDefault){

        DisplayImageOptions.Builder builer=new DisplayImageOptions.Builder();
        // EXACTLY asks the loader to scale the decoded image down to the target size instead of
        // stopping at a power-of-two reduction.
        builer.imageScaleType(ImageScaleType.EXACTLY);
        // With isShowDefault false, no placeholder is configured for loading, an empty URI or
        // failure. With true, the same drawable covers all three cases.
        if(isShowDefault){
            builer.showStubImage(R.drawable.main_menu_check_version);
            builer.showImageForEmptyUri(R.drawable.main_menu_check_version);
            builer.showImageOnFail(R.drawable.main_menu_check_version);
        }
        builer.cacheInMemory(true);
        builer.cacheOnDisc(true);
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and drops alpha. A 600x600
        // image therefore takes 720,000 bytes instead of 1,440,000.
        builer.bitmapConfig(Bitmap.Config.RGB_565);
        return builer.build();
    }

    /**
     * 设置显示圆角的图片
     * @param roundPixels
     * @param isShowDefault
     * @return
     */
    public static DisplayImageOptions initDisplayOptions(int roundPixels,boolean isShowDefault){

        DisplayImageOptions.Builder builer=new DisplayImageOptions.Builder();
        builer.imageScaleType(ImageScaleType.EXACTLY);
        if(isShowDefault){
            builer.showStubImage(R.drawable.main_menu_check_version);
            builer.showImageForEmptyUri(R.drawable.main_menu_check_version);
            builer.showImageOnFail(R.drawable.main_menu_check_version);
        }
        builer.cacheInMemory(true);
        builer.cacheOnDisc(true);
        builer.bitmapConfig(Bitmap.Config.RGB_565);
        // Same settings as the one-argument overload, plus a SimpleImageDisplayer built from
        // roundPixels.
        builer.displayer(new SimpleImageDisplayer(roundPixels));
        return builer.build();
    }

    /**
     * 初始化LoadImge
     */
    public static void initImageLoader(Context context,String uniqueName) {
        // The cache directory is named by uniqueName inside app-owned storage that StorageUtils
        // resolves.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, uniqueName);
        DiskCache discCache;
        // The LRU cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes and 100 files, with no
        // reserve directory and file names from the MD5 of the image URI. If it cannot be opened,
        // the IOException falls back to an UnlimitedDiscCache in the same directory with no size
        // or count cap.
        try {
            // 限制缓存的大小和图片个数
            discCache = new LruDiscCache(cacheDir, null, new Md5FileNameGenerator(), 50 * 1024 * 1024, 100);
        } catch (IOException e) {
            discCache = new UnlimitedDiscCache(cacheDir);
        }

        // Thread.NORM_PRIORITY - 2 is 5 - 2 = 3, below normal priority. LIFO order loads the most
        // recently requested images first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)// 设置加载线程的优先级
                .denyCacheImageMultipleSizesInMemory()// 内存中同一图片只缓存一种尺寸
                .discCacheFileNameGenerator(new Md5FileNameGenerator())// 设置图片的文件名
                .tasksProcessingOrder(QueueProcessingType.LIFO)// 任务按后进先出的顺序处理
                .discCache(discCache)// 自定义缓存图片的路径
                .discCacheSize(50 * 1024 * 1024)// 设置缓存的大小
                .discCacheFileCount(100)// 设置缓存的图片个数
                .writeDebugLogs()// 测试的时候使用
                .build();// 结束，得到一个ImageLoaderConfiguration实例
        // init configures the shared singleton, so later ImageLoader.getInstance() calls in the
        // process use this configuration.
        ImageLoader.getInstance().init(config); // 初始化ImageLoader
    }
}
