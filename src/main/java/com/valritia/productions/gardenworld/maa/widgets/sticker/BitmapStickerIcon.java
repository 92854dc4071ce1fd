/*
 * Hit-tests and draws one round handle at a sticker corner. StickerView moves its centre to a
 * mapped corner with setCenter on each draw, asks contains on touch-down, and forwards down, move
 * and up to the IconEvent set here. The handle has no position of its own until the first draw.
 */
package com.valritia.productions.gardenworld.maa.widgets.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * 贴纸四角上的操作图标。position：0 左上，1 右上，2 左下，3 右下。
 * 图标画在半透明黑色圆底上，按下/拖动/抬起交给 setIconEvent 设置的事件处理。
 */
public class BitmapStickerIcon {

	/**
	 * 图标被按下、拖动、抬起时由 StickerView 调用
	 */
	public interface IconEvent {
		void onActionDown(StickerView stickerView, MotionEvent event);

		void onActionMove(StickerView stickerView, MotionEvent event);

		void onActionUp(StickerView stickerView, MotionEvent event);
	}

	private Drawable drawable;
	private int position;
	private IconEvent iconEvent;
	private float x;
	private float y;
	private float radius;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BitmapStickerIcon(Drawable drawable, int position) {
		this.drawable = drawable;
		this.position = position;
		int size = Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// 圆底直径是图标的两倍，手指好点中
		radius = size > 0 ? size : 30;
		paint.setColor(0x88000000);
	}

	public void setIconEvent(IconEvent iconEvent) {
		this.iconEvent = iconEvent;
	}

	IconEvent getIconEvent() {
		return iconEvent;
	}

	int getPosition() {
		return position;
	}

	/**
	 * 设置图标中心
	 */
	void setCenter(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Point-in-circle test on squared distances, so no square root is needed; a point on the edge
	 * counts as inside.
	 */
	boolean contains(float px, float py) {
		float dx = px - x;
		float dy = py - y;
		return dx * dx + dy * dy <= radius * radius;
	}

	void draw(Canvas canvas) {
		canvas.drawCircle(x, y, radius, paint);
		// Centres the drawable on the handle; one that reports no size is drawn as a square whose
		// side equals the radius (two halves of radius/2).
		int halfW = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() / 2 : (int) (radius / 2);
		int halfH = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() / 2 : (int) (radius / 2);
		drawable.setBounds((int) x - halfW, (int) y - halfH, (int) x + halfW, (int) y + halfH);
		drawable.draw(canvas);
	}
}
