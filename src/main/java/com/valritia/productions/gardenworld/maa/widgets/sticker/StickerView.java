/*
 * Keeps an ordered list of text stickers, draws them in list order, and outlines the one selected
 * sticker with its corner handles. A touch-down first tests the selected sticker's handles, then
 * the stickers from the top, and the hit sets a mode that later moves and the lift follow. Each
 * move rebuilds the matrix from the copy saved at touch-down plus the finger's offset, so error
 * does not pile up across moves. Handle events call back into removeCurrentSticker and
 * zoomAndRotateCurrentSticker.
 */
package com.valritia.productions.gardenworld.maa.widgets.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸画板。addSticker 加入的贴纸居中放置并成为当前选中；选中的贴纸画边框和四角图标（setIcons）。
 * 按住贴纸拖动可移动；按住图标时由图标事件处理（删除、缩放旋转）；点空白处取消选中。
 */
public class StickerView extends View {

	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ICON = 2;

	/**
	 * The last sticker is drawn on top and hit-tested first.
	 */
	private List<TextSticker> stickers = new ArrayList<TextSticker>();
	private List<BitmapStickerIcon> icons = new ArrayList<BitmapStickerIcon>();
	private TextSticker handlingSticker;
	private BitmapStickerIcon currentIcon;
	private int mode = MODE_NONE;

	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix downMatrix = new Matrix();
	private float downX;
	private float downY;
	/**
	 * Pivot and start values for a handle gesture: the sticker centre in view space, and the
	 * finger's distance and angle from it at touch-down.
	 */
	private float midX;
	private float midY;
	private float oldDistance;
	private float oldRotation;

	public StickerView(Context context) {
		this(context, null);
	}

	public StickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void setIcons(List<BitmapStickerIcon> icons) {
		this.icons.clear();
		this.icons.addAll(icons);
		invalidate();
	}

	/**
	 * 加入贴纸，放在画板中间并选中它
	 */
	public void addSticker(final TextSticker sticker) {
		stickers.add(sticker);
		handlingSticker = sticker;
		// Before layout the view size is zero, so centring would use a 0x0 view; it is deferred to
		// a posted runnable instead.
		if (getWidth() == 0 || getHeight() == 0) {
			// 还没布局好时等布局后再居中
			post(new Runnable() {
				@Override
				public void run() {
					centerSticker(sticker);
					invalidate();
				}
			});
		} else {
			centerSticker(sticker);
		}
		invalidate();
	}

	private void centerSticker(TextSticker sticker) {
		// setTranslate replaces the whole matrix and drops any scale or rotation; e.g. a 400x100
		// sticker in a 1080x1920 view lands at (340, 910).
		sticker.getMatrix().setTranslate((getWidth() - sticker.getWidth()) / 2f,
				(getHeight() - sticker.getHeight()) / 2f);
	}

	/**
	 * 删除当前选中的贴纸
	 */
	void removeCurrentSticker() {
		if (handlingSticker != null) {
			stickers.remove(handlingSticker);
			handlingSticker = null;
			invalidate();
		}
	}

	/**
	 * 以按下图标时的贴纸为准，按手指到贴纸中心的距离和角度变化缩放、旋转当前贴纸
	 */
	void zoomAndRotateCurrentSticker(MotionEvent event) {
		// A zero start distance (touch exactly on the centre) would divide by zero, so the gesture
		// is ignored.
		if (handlingSticker == null || oldDistance == 0) {
			return;
		}
		float newDistance = distance(midX, midY, event.getX(), event.getY());
		float newRotation = rotation(midX, midY, event.getX(), event.getY());
		Matrix matrix = handlingSticker.getMatrix();
		matrix.set(downMatrix);
		// Example: a finger 100 px from the centre at touch-down and 150 px now gives scale 1.5;
		// moving from 0 to 90 degrees adds a 90 degree turn, both about the centre.
		matrix.postScale(newDistance / oldDistance, newDistance / oldDistance, midX, midY);
		matrix.postRotate(newRotation - oldRotation, midX, midY);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (TextSticker sticker : stickers) {
			sticker.draw(canvas);
		}
		if (handlingSticker != null) {
			float[] c = handlingSticker.getMappedCorners();
			// 边框：左上-右上-右下-左下
			canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
			canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
			canvas.drawLine(c[6], c[7], c[4], c[5], borderPaint);
			canvas.drawLine(c[4], c[5], c[0], c[1], borderPaint);
			for (BitmapStickerIcon icon : icons) {
				int p = icon.getPosition();
				if (p >= 0 && p <= 3) {
					// Position p picks the x,y pair at 2p and 2p+1 from getMappedCorners, so 3 is
					// bottom-right; this also stores the centre that findIcon tests next.
					icon.setCenter(c[p * 2], c[p * 2 + 1]);
					icon.draw(canvas);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				// Only the selected sticker has handles, so a hit here means handlingSticker is
				// non-null below.
				currentIcon = findIcon(x, y);
				if (currentIcon != null) {
					mode = MODE_ICON;
					float[] mid = handlingSticker.getMappedCenter();
					midX = mid[0];
					midY = mid[1];
					oldDistance = distance(midX, midY, x, y);
					oldRotation = rotation(midX, midY, x, y);
					downMatrix.set(handlingSticker.getMatrix());
					if (currentIcon.getIconEvent() != null) {
						currentIcon.getIconEvent().onActionDown(this, event);
					}
				} else {
					// A miss clears the selection, which hides the border and the handles.
					handlingSticker = findSticker(x, y);
					if (handlingSticker != null) {
						mode = MODE_DRAG;
						downMatrix.set(handlingSticker.getMatrix());
						// 选中的贴纸移到最上层
						stickers.remove(handlingSticker);
						stickers.add(handlingSticker);
					} else {
						mode = MODE_NONE;
					}
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (mode == MODE_DRAG && handlingSticker != null) {
					Matrix matrix = handlingSticker.getMatrix();
					matrix.set(downMatrix);
					// The offset is measured from the touch-down point, not from the last move.
					matrix.postTranslate(x - downX, y - downY);
					invalidate();
				} else if (mode == MODE_ICON && currentIcon.getIconEvent() != null) {
					currentIcon.getIconEvent().onActionMove(this, event);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Handle actions fire on ACTION_UP only; a cancel just resets the mode and icon.
				if (mode == MODE_ICON && currentIcon.getIconEvent() != null
						&& event.getActionMasked() == MotionEvent.ACTION_UP) {
					currentIcon.getIconEvent().onActionUp(this, event);
				}
				mode = MODE_NONE;
				currentIcon = null;
				return true;
			default:
				return true;
		}
	}

	private BitmapStickerIcon findIcon(float x, float y) {
		if (handlingSticker == null) {
			return null;
		}
		// Icons are tested at the centres set by the last onDraw, in list order, and the first
		// match wins.
		for (BitmapStickerIcon icon : icons) {
			if (icon.contains(x, y)) {
				return icon;
			}
		}
		return null;
	}

	private TextSticker findSticker(float x, float y) {
		// Scans from the end so the topmost sticker wins where stickers overlap.
		for (int i = stickers.size() - 1; i >= 0; i--) {
			if (stickers.get(i).contains(x, y)) {
				return stickers.get(i);
			}
		}
		return null;
	}

	private float distance(float x1, float y1, float x2, float y2) {
		float dx = x2 - x1;
		float dy = y2 - y1;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	private float rotation(float x1, float y1, float x2, float y2) {
		return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
	}
}
