/*
 * Decodes, scales, crops, watermarks, re-encodes and saves Android bitmaps, and lists the device's
 * image files from MediaStore. The file-based upload path runs compressAndGenImage(String, ...)
 * into getBitmap, which downsamples through calculateInSampleSize and, when asked, adds a
 * text-and-logo mark through Watermark; the static compressAndGenImage then lowers JPEG quality
 * until a size limit is met and writes the file. The thumbnail path runs ratioAndGenThumb into
 * ratio and then storeImage. The class has no fields, so calls share no state, but the ratio,
 * store, thumbnail and file-based compress methods are instance methods and need an ImageUtils
 * object.
 */
package com.valritia.productions.gardenworld.maa.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;

import com.valritia.productions.gardenworld.maa.entity.ImgCheckModel;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ImageUtils {

	/**
	 * 按指定宽度缩放图片
	 * 
	 * @param bitmap
	 * @param orientationWidth
	 * @return
	 */
	public static Bitmap resizeImageByWidth(Bitmap bitmap, int orientationWidth) {
		if (bitmap == null) {
			return null;
		}

		try {
			float orientationheight, orientationrate;
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// Both scale factors reduce to orientationWidth / width, because (orientationWidth *
			// height / width) / height cancels height, so the aspect ratio is kept. Example: a
			// 200x100 bitmap with orientationWidth 50 gives 50*100/200/100 = 0.25 on each axis and
			// a 50x25 result. Any exception thrown by createBitmap becomes a null return.
			orientationheight = (float) orientationWidth * height;
			orientationrate = orientationheight / width;
			orientationrate = orientationrate / height;
			Matrix matrix = new Matrix();
			matrix.postScale(orientationrate, (float) orientationWidth / width);
			return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
					true);
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * 
	 * @param context
	 * @param imgName
	 * @return
	 */
	public static int getImgResource(Context context, String imgName) {
		// An empty name returns 0, the same value getIdentifier returns when this package has no
		// drawable of that name, so callers test for 0 in both cases.
		if (StringUtils.isEmpty(imgName)) {
			return 0;
		}
		return context.getResources().getIdentifier(imgName, "drawable",
				context.getPackageName());
	}

	/**
	 * 获取外部存储路径下的文件
	 * 
	 * @param context
	 * @return
	 */
	@SuppressLint("UseSparseArrays")
	public static HashMap<Integer, ImgCheckModel> getMediaImage(
			Context context) {

		HashMap<Integer, ImgCheckModel> mapImg = new HashMap<Integer, ImgCheckModel>();
		String[] projImage = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media._ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		// 获得一个游标，完成查询，这里是查询所有的图片
		Cursor mCursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projImage, null,
				null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
		// Rows come newest DATE_TAKEN first. Each kept image is keyed by its cursor position, so
		// rows whose file is missing, or whose path cannot build a File, leave gaps in the keys.
		// The HashMap itself does not keep the date order.
		for (int i = 0; i < mCursor.getCount(); i++) {
			mCursor.moveToPosition(i);
			// 获得图片的地址
			int dataColumn = mCursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			String buckedName = mCursor
					.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
			Log.v("image", "buckedName = " + buckedName);
			String imageName = mCursor.getString(dataColumn);
			File f = null;
			try {
				f = new File(imageName);

				if (!f.exists()) {
					continue;
				}

			} catch (Exception ex) {
				continue;
			}
			Log.v("image", "filename = " + imageName);

			ImgCheckModel x = new ImgCheckModel("file://"
					+ mCursor.getString(dataColumn).toString(),
					f.getAbsolutePath(), false);
			mapImg.put(i, x);
		}
		mCursor.close();
		return mapImg;

	}

	/**
	 * 
	 * @param map
	 * @return
	 */
	public static ArrayList<String> toListStringImagePath(
			HashMap<Integer, ImgCheckModel> map) {
		ArrayList<String> arr = null;
		// A null or empty map yields null rather than an empty list, so callers must check for
		// null. Only each model's url is copied, in the map's value iteration order.
		if (map != null && map.size() > 0) {
			arr = new ArrayList<String>();
			Iterator<ImgCheckModel> iterator = map.values().iterator();
			while (iterator.hasNext()) {
				ImgCheckModel x = iterator.next();
				arr.add(x.url);
			}
		}
		return arr;
	}

	/**
	 * 获取外部图片
	 * 
	 * @param context
	 * @return
	 */
	public static HashMap<Integer, ImgCheckModel> getHttpImage(Context context) {
		// One entry is built per element of img, keyed by index and with an empty local path; with
		// img declared empty as here, the returned map is empty.
		String[] img = {};
		HashMap<Integer, ImgCheckModel> arrImg = new HashMap<Integer, ImgCheckModel>();
		for (int i = 0; i < img.length; i++) {
			ImgCheckModel x = new ImgCheckModel(img[i], "", false);
			arrImg.put(i, x);
		}
		return arrImg;
	}

	
	// 计算图片的缩放值
	/**
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Sampling only starts when a side exceeds its limit. Each ratio is rounded and the
		// smaller one wins. Example: a 4000x3000 source against 720x1280 gives round(3000/1280)=2
		// and round(4000/720)=6, so 2. A ratio can round to 0 when one side is far below its
		// limit, and BitmapFactory treats any value of 1 or less as no sampling.
		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	/**
	 * @param source
	 * @param sampleSize
	 * @return
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap source, int sampleSize) {
		if (source == null || sampleSize <= 0) {
			return null;
		}

		int w = source.getWidth();
		int h = source.getHeight();
		// An image whose shorter side is already at or below sampleSize is returned as the same
		// object, uncropped. Otherwise the shorter side is scaled to sampleSize and the longer
		// side in proportion.
		if (w > sampleSize && h > sampleSize) {
			// 计算缩放后的宽，高
			int longer = sampleSize * Math.max(w, h) / Math.min(w, h);
			// Example: 400x300 with sampleSize 100 gives longer = 100*400/300 = 133, so the scaled
			// bitmap is 133x100.
			int temp_w = (w > h ? longer : sampleSize);
			int temp_h = (w > h ? sampleSize : longer);
			Bitmap result = null;
			try {
				// 压缩
				result = Bitmap.createScaledBitmap(source, temp_w, temp_h, true);
			} catch (Exception e) {
				return null;
			}
			// 从图中截取正中间的部分
			int dx = (temp_w - sampleSize) / 2;
			// Continuing the example, dx = (133-100)/2 = 16 and dy = 0, so the 100x100 square is
			// cut from the horizontal middle.
			int dy = (temp_h - sampleSize) / 2;

			Bitmap bmp = null;
			try {
				bmp = Bitmap.createBitmap(result, dx, dy, sampleSize,
						sampleSize);
				// Only the intermediate scaled bitmap is recycled; the source bitmap stays with
				// the caller and is not touched.
				result.recycle();
			} catch (Exception e) {
				return null;

			}
			return bmp;
		}
		return source;
	}
	
	
	/**
	 * 从指定路径获取bitmap
	 * @param pathFile
	 * @return
	 */
	public static Bitmap getBitmap(String pathFile,Context context,String textDesc,boolean isAddWatermark) {  
        Bitmap bitmap = null;  
       
        Options opts = new Options();  
        // The bounds-only decode fills outWidth and outHeight without allocating pixels, and those
        // sizes drive calculateInSampleSize against a 720x1280 limit before the real decode.
        opts.inJustDecodeBounds = true;  
        BitmapFactory.decodeFile(pathFile, opts);  
        // 采样缩放  
        opts.inSampleSize = calculateInSampleSize(  
				opts, 720, 1280);
        // The flag must be cleared, or the second decode would also return no pixels.
        opts.inJustDecodeBounds = false;  
        // RGB_565 uses two bytes per pixel and drops alpha, which halves memory compared with
        // ARGB_8888.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;  
        bitmap = BitmapFactory.decodeFile(pathFile, opts);

		// With isAddWatermark set, the caller gets a new ARGB_8888 bitmap from Watermark.
		// Otherwise it gets the decoded bitmap itself, which is null if decodeFile could not
		// decode the path.
		if (isAddWatermark) {
			return Watermark(bitmap, textDesc, context);
		} else {
			return bitmap;
		}
    
    } 
	
	
	/**
	 * @param src
	 * @param text
	 * @return
	 */
	public static Bitmap Watermark(Bitmap src, String text,Context context) {  
        int height = src.getHeight();  
        int width = src.getWidth();  
        Paint paint = new Paint();  
        // Sizes follow the source width: the text is width/20 high and the logo is width/13 wide,
        // so a 720-pixel-wide image gets 36-pixel text and a 55-pixel-wide logo.
        paint.setTextSize(width/20);  
        paint.setColor(Color.WHITE);  
        paint.setAntiAlias(true);  
        paint.setStyle(Style.FILL);  
        float a=paint.measureText(text);  
        Bitmap logoBitMap=BitmapFactory.decodeResource(context.getResources(), R.drawable.huashenglogo);
        // Drawing happens on a fresh mutable bitmap, so src itself is not modified.
        Bitmap result = Bitmap.createBitmap(width, height, Config.ARGB_8888); 
        Canvas cv = new Canvas(result);  
        cv.drawBitmap(src, 0, 0, null);
        // The text is right-aligned by starting it at width minus its measured width a, with its
        // baseline 2dp above the bottom edge.
        cv.drawText(text,width-a,height-dp2Px(context, 2), paint);
        // The decoded resource is turned into a mutable ARGB_8888 copy and then scaled in
        // proportion so that its width is width/13.
        logoBitMap=logoBitMap.copy(Config.ARGB_8888, true);
        logoBitMap=resizeImageByWidth(logoBitMap, width/13);
        // The logo sits directly left of the text, with its right edge at width - a and its bottom
        // on the image's bottom edge.
        cv.drawBitmap(logoBitMap, width-a-logoBitMap.getWidth(), height-logoBitMap.getHeight(), null);
        cv.save();
        return result;  
    }
	
	/**
	 * 用于项目中尺寸的转换
	 * @param context
	 * @param px
	 * @return
	 */
	public static float dp2Px(Context context, float px) {
		// The argument is treated as a dp value and multiplied by the display density, so 2 on a
		// density-3 screen gives 6 pixels.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,px,context.getResources().getDisplayMetrics());
	}

	/**
	 * 保存到 sd
	 * @param bitmap
	 * @param storePath
	 * @throws FileNotFoundException
	 */
	public void storeImage(Bitmap bitmap, String storePath) throws FileNotFoundException {

		// Opening the stream throws FileNotFoundException for a path that cannot be opened for
		// writing; the image is then written at JPEG quality 100.
		FileOutputStream foutput = new FileOutputStream(storePath);

		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, foutput);
		} finally {
			// Closing in finally releases the file even if compress throws. A failure to close is
			// only logged and is not thrown to the caller.
			try {
				foutput.close();
			} catch (IOException e) {
				Log.e("image", "close failed: " + storePath, e);
			}
		}
	}
	
	
	/**
	 * 对图片进行裁剪
	 * @param imagePath
	 * @param ratioWidth
	 * @param ratioHeight
	 * @return
	 */
	public Bitmap ratio(String imagePath, float ratioWidth,
			float ratioHeight) {
		// Get bitmap info, but notice that bitmap is null now
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// This pass reads only the size. The inPreferredConfig set here stays on newOpts and also
		// applies to the second decode.
		newOpts.inJustDecodeBounds = true;
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		BitmapFactory.decodeFile(imagePath, newOpts);// 此时返回的bitmap为null

		newOpts.inJustDecodeBounds = false;
		int rawWidth = newOpts.outWidth;
		int rawHeight = newOpts.outHeight;
		int ratio = 1;

		// Only the longer side is compared with its own limit, and the quotient is truncated.
		// Square images match neither branch and keep ratio 1. Example: 3000x2000 with ratioWidth
		// 480 gives (int) 6.25 = 6.
		if (rawWidth > rawHeight && rawWidth > ratioWidth) {
			ratio = (int) (newOpts.outWidth / ratioWidth);
		} else if (rawWidth < rawHeight && rawHeight > ratioHeight) {
			ratio = (int) (newOpts.outHeight / ratioHeight);
		}

		// A negative limit would give a negative quotient; this keeps the sample size at least 1.
		if (ratio <= 0)
			ratio = 1;
		newOpts.inSampleSize = ratio;
		return BitmapFactory.decodeFile(imagePath, newOpts);
	}

	/**
	 * 
	 * @param bitmap
	 * @param ratioWidth
	 * @param ratioHeight
	 * @return
	 */
	public Bitmap ratio(Bitmap bitmap, float ratioWidth,
			float ratioHeight) {
		// The bitmap is re-encoded as JPEG so it can be decoded again with sampling; JPEG carries
		// no alpha channel, so any transparency is lost.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		if (baos.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
			baos.reset();// 重置baos即清空baos
			// Quality-50 bytes replace the full-quality ones only from 1025*1024 bytes up, because
			// length/1024 truncates.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());

		// Get bitmap info, but notice that bitmap is null now
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		// This decode only reads the dimensions of the re-encoded JPEG, and it consumes isBm.
		BitmapFactory.decodeStream(isBm, null, newOpts);// 此时返回的bitmap为null

		newOpts.inJustDecodeBounds = false;
		int rawWidth = newOpts.outWidth;
		int rawHeight = newOpts.outHeight;
		int ratio = 1;

		if (rawWidth > rawHeight && rawWidth > ratioWidth) {
			ratio = (int) (newOpts.outWidth / ratioWidth);
		} else if (rawWidth < rawHeight && rawHeight > ratioHeight) {
			ratio = (int) (newOpts.outHeight / ratioHeight);
		}

		if (ratio <= 0)
			ratio = 1;
		newOpts.inSampleSize = ratio;
		// A new stream over the same bytes is needed because the first decode has already read
		// isBm.
		isBm = new ByteArrayInputStream(baos.toByteArray());
		return BitmapFactory.decodeStream(isBm, null, newOpts);
	}

	/**
	 * 
	 * @param bitmap
	 * @param imagePath
	 * @param maxSize
	 * @throws IOException
	 */
	public static void compressAndGenImage(Bitmap bitmap, String imagePath,
			int maxSize) throws IOException {
		// Quality starts at 100 and drops by 10 on each pass until the JPEG is at most maxSize
		// kilobytes or quality reaches 0, which allows at most 11 encodes. Because the kilobytes
		// are truncated, up to 1023 extra bytes still pass. At quality 0 the result is written
		// even if it is still over the limit. Example: with maxSize 200, a 450 KB first encode is
		// retried at 90, 80 and so on until one fits.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// scale
		int options = 100;
		// Store the bitmap into output stream at full quality
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Compress by loop
		while (baos.toByteArray().length / 1024 > maxSize && options > 0) {
			// Clean up os
			baos.reset();
			// interval 10
			options -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		// Generate compressed image file
		FileOutputStream fos = new FileOutputStream(imagePath);
		// The file is opened only after the last encode and receives exactly the bytes that passed
		// the loop; any existing file at imagePath is overwritten.
		fos.write(baos.toByteArray());
		fos.flush();
		fos.close();
	}
	
	/**
	 * 压缩上传
	 * @param srcPath
	 * @param desPath
	 * @param maxSize
	 * @throws IOException
	 */
	public void compressAndGenImage(String srcPath, String desPath,
			int maxSize, boolean delSrc,Context context,String watermark,boolean isAdd) throws IOException {
		// The source is decoded and downsampled to about 720x1280, watermarked when isAdd is true,
		// then compressed to maxSize kilobytes at desPath.
		compressAndGenImage(this.getBitmap(srcPath, context, watermark,isAdd), desPath, maxSize);

		// Delete original file
		if (delSrc) {
			// The source is deleted only after the write returned normally, because an IOException
			// above leaves this method first. The result of delete is not checked.
			File f = new File(srcPath);
			if (f.exists()) {
				f.delete();
			}
		}
	}

	/**
	 * 
	 * @param bitmap
	 * @param desPath
	 * @param requestWidth
	 * @param requestHeight
	 * @throws FileNotFoundException
	 */
	public void ratioAndGenThumb(Bitmap bitmap, String desPath,
			float requestWidth, float requestHeight)
			throws FileNotFoundException {
		// The bitmap is sampled down with ratio, and the result is written as a quality-100 JPEG
		// at desPath.
		storeImage(ratio(bitmap, requestWidth, requestHeight), desPath);
	}

	/**
	 * 
	 * @param srcPath
	 * @param desPath
	 * @param requestWidth
	 * @param requestHeight
	 * @param delSrc
	 * @throws FileNotFoundException
	 */
	public void ratioAndGenThumb(String srcPath, String desPath,
			float requestWidth, float requestHeight, boolean delSrc)
			throws FileNotFoundException {
		// This works like the Bitmap overload but decodes from srcPath. The source is deleted only
		// if storeImage returned without throwing.
		storeImage(ratio(srcPath, requestWidth, requestHeight), desPath);

		// Delete original file
		if (delSrc) {
			File f = new File(srcPath);
			if (f.exists()) {
				f.delete();
			}
		}
	}
}
