/*
 * Bitmap helpers that crop images to a circle or rounded square and decode files or byte arrays
 * with subsampling toward a target size. They also upload a scaled copy of a local image, store it
 * in the local database under the server's returned content, read that stored copy back, and grab
 * a video frame as a JPEG thumbnail. upLoadImgAndSavelocal's success callback calls saveImage, and
 * getImgByUrl reads what saveImage stored. Two static fields hold the last looked-up entity and
 * the last upload's result list, shared by every caller.
 */
package com.valritia.productions.gardenworld.maa.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;

import com.valritia.productions.gardenworld.maa.common.DBManager;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.config.Constants;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.DownLoadImageEntity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;

/**
 * 类说明：图片处理工具
 */
public class ImageTool {
    /**
     * Last entity fetched by getImgByUrl; overwritten on each call.
     */
    private static DownLoadImageEntity entity;
    /**
     * Result list of the most recent upLoadImgAndSavelocal call. The upload callbacks write to
     * whatever list this field holds when they run, so an upload started later redirects the
     * results of an earlier one still in flight.
     */
    private static ArrayList<String> resault;

    /**
     * 压缩图像为圆圈
     *
     * @param bitmap
     * @return
     */
    public static Bitmap transformCircle(Bitmap bitmap) {
        Bitmap operatingBitmap = null;//操作后图片
        int width = bitmap.getWidth();//图片宽
        int height = bitmap.getHeight();//图片高
        float roundPx = 0;//圆角度数
        float left = 0;//矩形左边界
        float top = 0;//矩形上边界
        float right = 0;//矩形右边界
        float bottom = 0;//矩形下边界
        int bitMapSize = 0;//操作后图片规格大小

        // Crops a square whose side is the shorter dimension. For portrait or square images, the
        // top square (0,0)-(width,width) is taken rather than a vertically centred one.
        if (width <= height) {
            // Integer division makes the radius half the side, so the rounded rect drawn later is
            // a full circle; a width of 99 gives radius 49.
            roundPx = width / 2;

            left = 0;
            top = 0;
            right = width;
            bottom = width;
            bitMapSize = width;
        } else {
            roundPx = height / 2;

            // Example: 200x100 gives clip (200 - 100) / 2 = 50, so source rect (50,0,150,100) maps
            // onto a 100x100 output with radius 50. Because the division is integer, 201x100 also
            // gives clip 50, and a 101-wide strip is squeezed into 100 pixels.
            float clip = (width - height) / 2;

            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            bitMapSize = height;
        }
        operatingBitmap = Bitmap.createBitmap(bitMapSize, bitMapSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(operatingBitmap);
        Paint paint = new Paint();
        Rect sourceRect = new Rect((int) left, (int) top, (int) right, (int) bottom);//原图像待选区域
        Rect applyRect = new Rect(0, 0, (int) bottom, (int) bottom);//Canvas上待应用区域
        RectF rectF = new RectF(applyRect);
        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent, then paints an opaque round rect as a mask.
        // Only the mask's alpha matters, not its grey colour.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps the source bitmap's pixels only where the mask is opaque, so everything
        // outside the rounded shape stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, sourceRect, applyRect, paint);
        return operatingBitmap;
    }

    /**
     * 转换图像为圆角图像
     *
     * @param bitmap
     * @param pixels
     * @return
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        Bitmap operatingBitmap = null;//操作后图片
        int width = bitmap.getWidth();//图片宽
        int height = bitmap.getHeight();//图片高
        // The corner radius is the caller's pixels, not half the side as in transformCircle.
        float roundPx = pixels;//圆角度数
        float left = 0;//矩形左边界
        float top = 0;//矩形上边界
        float right = 0;//矩形右边界
        float bottom = 0;//矩形下边界
        int bitMapSize = 0;//操作后图片规格大小

        // Same square crop as transformCircle, so the rounded result is always square.
        if (width <= height) {
            left = 0;

            right = width;
            top = 0;
            bottom = width;
            bitMapSize = width;
        } else {
            float clip = (width - height) / 2;

            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            bitMapSize = height;
        }
        operatingBitmap = Bitmap.createBitmap(bitMapSize, bitMapSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(operatingBitmap);
        Paint paint = new Paint();
        Rect sourceRect = new Rect((int) left, (int) top, (int) right, (int) bottom);//原图像待选区域
        Rect applyRect = new Rect(0, 0, (int) bottom, (int) bottom);//Canvas上待应用区域
        RectF rectF = new RectF(applyRect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, sourceRect, applyRect, paint);
        return operatingBitmap;
    }

    /**
     * 处理bitmap
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Sampling starts only once either side exceeds its target. For example, 2400x1200 with a
        // 600x600 target gives heightRatio 4 and widthRatio 2, and the smaller, 2, decodes to
        // about 1200x600. A result of 1 keeps the full size.
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // The decoder rounds inSampleSize down to a power of two, so a returned 3 samples the same
        // as 2.
        return inSampleSize;
    }

    /**
     * 根据路径获得图片并压缩返回bitmap用于显示
     *
     * @param strPath
     * @return
     */
    public static Bitmap decodeSampledBitmapFromResource(String strPath, int targetHeight, int targetWidth, int Height, int width) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and returns null, so no pixel memory is
        // used before the sample size is known.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(strPath, options); // 此时返回bm为空
        // Argument order matters here: targetWidth is passed before targetHeight, while this
        // method takes targetHeight first.
        options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight);
        // 重新读入图片，读取缩放后的bitmap，注意这次要把options.inJustDecodeBounds 设为 false
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(strPath, options);
        // The second decode returns null for an unreadable file, and that null is returned
        // unchanged. Otherwise the sampled bitmap is stretched to exactly width x Height without
        // filtering, so the aspect ratio is not kept.
        if (bitmap != null) {
            //压缩到宽高
            bitmap = Bitmap.createScaledBitmap(bitmap, width, Height, false);
        }
        return bitmap;

    }

    /**
     * 根据路径获得图片并压缩返回bitmap用于显示
     *
     * @param strPath
     * @return
     */
    public static Bitmap decodeSampledBitmapFromResource(String strPath, int Height, int width) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(strPath, options); // 此时返回bm为空
        // Height and width act only as sampling targets. The result keeps the image's aspect ratio
        // and can be larger than them: 2400x1200 toward 600x600 comes back at about 1200x600.
        options.inSampleSize = calculateInSampleSize(options, width, Height);
        // 重新读入图片，读取缩放后的bitmap，注意这次要把options.inJustDecodeBounds 设为 false
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(strPath, options);
        return bitmap;

    }

    /**
     * 压缩图片并转换Bitmap
     *
     * @param res
     * @param targetWidth
     * @param targetHeight
     * @return
     */
    public static Bitmap decodeSampledBitmapFromResource(byte[] res, int targetWidth, int targetHeight) {
        // 获得图片的宽高，并不把图片加载到内存中
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // res must be non-null, since res.length is read before any decode.
        BitmapFactory.decodeByteArray(res, 0, res.length, options);// 此时返回bm为空
        // 计算缩放比
        options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight);
        // 重新读入图片，读取缩放后的bitmap，注意这次要把options.inJustDecodeBounds 设为 false
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(res, 0, res.length, options);
    }

    public static Bitmap getImgByUrl(String url, Activity context) {
        // Looks up the stored row by url and closes the database before decoding. The stored bytes
        // are then decoded toward 600x600, and null is returned when the row has no resource
        // bytes.
        DBManager dbManager = new DBManager(context);
        entity = null;
        entity = dbManager.queryDownLoadimg(url);
        dbManager.closeDB();
        Bitmap bm = null;
        if (entity.getResource() != null)
            bm = decodeSampledBitmapFromResource(entity.getResource(), 600, 600);
        return bm;
    }

    public static List<String> upLoadImgAndSavelocal(final String path,
                                                     final Activity context) {
        resault = new ArrayList<String>();
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // The local file is decoded with subsampling toward 600x600 and re-encoded as PNG, which
        // is lossless and ignores the quality value 100.
        Bitmap bimap = decodeSampledBitmapFromResource(path, 600,
                600);
        bimap.compress(Bitmap.CompressFormat.PNG, 100, outStream);            //100代表不压缩，
        RequestParams params = new RequestParams();
        // The upload name is a random UUID plus the text after the path's last dot; split takes a
        // regex, hence the escaped dot. With no dot in the path, the whole path becomes the
        // extension.
        String[] name = path.split("\\.");
        params.put("file", new ByteArrayInputStream(outStream.toByteArray()),
                UUID.randomUUID()
                        + "."
                        + name[name.length - 1]);
        params.add("baseurl", "client/app/");
        try {
            // asyncPost returns before the response arrives, so the list returned below is
            // normally still empty and gets two entries later. Failure adds "0" and the local
            // path, success adds "1" and the server's content, and an exception thrown here adds
            // "2" and its message.
            HttpClientUtil.asyncPost(UrlConstants.UPLOAD_IMG, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            super.onFailure(statusCode, headers, responseBody, error);
                            resault.add(0 + "");            //失败的时候
                            resault.add(path);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String content) {
                            super.onSuccess(statusCode, headers, content);
                            resault.add(1 + "");                  //成功的时候
                            resault.add(content);                    //返回网络图片的
                            // On success, the local image is also stored in the database keyed by
                            // the server's content.
                            saveImage(content, path, context);
                        }
                    });
        } catch (Exception e) {
            resault.add(2 + "");
            resault.add(e.getMessage());
        }
        return resault;
    }

    public static void saveImage(String content, final String path,
                                 Activity context) {
        DownLoadImageEntity e = new DownLoadImageEntity();
        DBManager dbManager = new DBManager(context);
        // A row found with a null id means nothing is stored for this content yet; an existing row
        // is left alone, so duplicates are skipped.
        e = dbManager.queryDownLoadimg(content);                //未保存过的图片才存入数据库
        if (e.getId() == null) {
            e.setPath(content);
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            // Re-decodes the local file at path toward 600x600 and stores its PNG bytes, the data
            // getImgByUrl later decodes.
            Bitmap bimap = ImageTool.decodeSampledBitmapFromResource(path,
                    600, 600);
            bimap.compress(Bitmap.CompressFormat.PNG, 100, outStream);        //100代表不压缩
            e.setResource(outStream.toByteArray());
            dbManager.addDownLoasImage(e);
        }
        // The database is closed whether or not a row was added.
        dbManager.closeDB();
    }

    /**
     * 生成缩略图
     *
     * @param videoPath
     * @param context
     * @return
     */
    public static String getVideoThumbnail(String videoPath, Context context) {
        // Each call writes a new file named by a random UUID under Constants.OTHERIMG, so repeated
        // calls for one video create separate thumbnails.
        String imgalbumpath = Constants.OTHERIMG + "/" + UUID.randomUUID().toString() + ".jpg";
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        FileOutputStream outputStream = null;

        // Every caught failure, OutOfMemoryError included, turns the result into an empty string
        // instead of a path, so callers check for that rather than for null.
        try {

            mmr.setDataSource(videoPath);
            outputStream = new FileOutputStream(imgalbumpath);
            // getFrameAtTime() with no argument picks a representative frame, written as JPEG at
            // quality 90. If it returns null, the resulting NullPointerException is caught as a
            // RuntimeException.
            Bitmap outimage = mmr.getFrameAtTime();
            outimage.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.flush();
            outputStream.close();

        } catch (IllegalArgumentException ex) {
            imgalbumpath = "";
        } catch (RuntimeException ex) {
            imgalbumpath = "";
        } catch (FileNotFoundException e) {
            imgalbumpath = "";
        } catch (IOException ex) {
            imgalbumpath = "";
        } catch (OutOfMemoryError ex) {
            imgalbumpath = "";

        } finally {
            // Releases the retriever and closes the stream a second time; closing an already
            // closed FileOutputStream has no effect. Any exception during cleanup is swallowed.
            try {
                mmr.release();
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception ex) {
                // Ignore failures while cleaning up.
            }
        }
        return imgalbumpath;
    }
}
