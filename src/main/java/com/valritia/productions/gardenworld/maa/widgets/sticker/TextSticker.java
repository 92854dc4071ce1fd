/*
 * Lays text out with StaticLayout and draws it through its own matrix, which StickerView changes
 * to move, scale and rotate it. Size, corners and centre come from the layout and are mapped
 * through the matrix into view coordinates; contains goes the opposite way through the inverse.
 * Until resizeText runs there is no layout, so draw paints nothing and the size is 0x0.
 */
package com.valritia.productions.gardenworld.maa.widgets.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * 文字贴纸。设置文字、颜色、对齐后调用 resizeText() 按文字算出大小；
 * 在 StickerView 里的位置、缩放和旋转都放在 getMatrix() 里。
 */
public class TextSticker {

	private Context context;
	private String text = "";
	private TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
	private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
	private StaticLayout staticLayout;
	private Matrix matrix = new Matrix();
	private int width;
	private int height;

	public TextSticker(Context context) {
		this.context = context;
		// Converts 24 sp to pixels for this display.
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
				context.getResources().getDisplayMetrics()));
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
	}

	public void setTextAlign(Layout.Alignment alignment) {
		this.alignment = alignment;
	}

	/**
	 * 按当前文字重新排版，宽度取文字所需宽度，最多为屏幕宽度的 80%
	 */
	public void resizeText() {
		// Example: a 1080 px wide screen caps the width at 864 px; text needing 1200 px wraps onto
		// more lines, and empty text gets width 1.
		int maxWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
		int textWidth = (int) Math.ceil(StaticLayout.getDesiredWidth(text, textPaint));
		int layoutWidth = Math.max(1, Math.min(textWidth, maxWidth));
		staticLayout = new StaticLayout(text, textPaint, layoutWidth, alignment, 1.0f, 0f, false);
		width = staticLayout.getWidth();
		height = staticLayout.getHeight();
	}

	Matrix getMatrix() {
		return matrix;
	}

	int getWidth() {
		return width;
	}

	int getHeight() {
		return height;
	}

	void draw(Canvas canvas) {
		if (staticLayout == null) {
			return;
		}
		canvas.save();
		canvas.concat(matrix);
		staticLayout.draw(canvas);
		canvas.restore();
	}

	/**
	 * 四个角在 StickerView 里的坐标：左上、右上、左下、右下，依次为 x,y
	 */
	float[] getMappedCorners() {
		// Returns a new array on each call, so callers may keep it.
		float[] points = {0, 0, width, 0, 0, height, width, height};
		matrix.mapPoints(points);
		return points;
	}

	/**
	 * 中心在 StickerView 里的坐标
	 */
	float[] getMappedCenter() {
		float[] point = {width / 2f, height / 2f};
		matrix.mapPoints(point);
		return point;
	}

	/**
	 * 点 (x, y)（StickerView 坐标）是否落在贴纸上
	 */
	boolean contains(float x, float y) {
		Matrix inverse = new Matrix();
		// A matrix that cannot be inverted, such as one scaled to zero, matches no point.
		if (!matrix.invert(inverse)) {
			return false;
		}
		float[] point = {x, y};
		inverse.mapPoints(point);
		return point[0] >= 0 && point[0] <= width && point[1] >= 0 && point[1] <= height;
	}
}
