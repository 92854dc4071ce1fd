/*
 * Draws one month as a 6-by-7 grid of day numbers, Sunday first, and lets a tap choose a day. The
 * shown month is mSelYear and mSelMonth, and the chosen day is mSelDay. setSelectYearMonth clamps
 * the day to the month's length, and the previous, next and today methods all go through it.
 * onDraw and doClickAction both place day d at the first-weekday offset plus d minus 1, so drawing
 * and hit-testing agree.
 */
package com.valritia.productions.gardenworld.maa.widgets.datepacker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 一个月的月历：6 行 7 列，星期日在第一列。
 * 点一天选中它（画圆底）并回调 DateClick；setDaysHasThingList 给的日子在数字下方画一个点。
 * 月份 mSelMonth 从 0 开始（0 为一月）。
 */
public class MonthDateView extends View {

	private static final int NUM_COLUMNS = 7;
	private static final int NUM_ROWS = 6;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// 普通日子的数字颜色
	private int mDayColor = Color.parseColor("#666666");
	// 今天的数字颜色
	private int mCurrentColor = Color.RED;
	// 选中日子的圆底颜色和数字颜色
	private int mSelectBGColor = Color.parseColor("#FFB300");
	private int mSelectDayColor = Color.WHITE;
	// 有事的日子下方圆点的颜色
	private int mThingColor = Color.parseColor("#FF6600");
	private float mDaySize;

	/**
	 * Today's date, read once when the view is built and not refreshed later.
	 */
	private int mCurrYear, mCurrMonth, mCurrDay;
	private int mSelYear, mSelMonth, mSelDay;
	/**
	 * Day numbers of the shown month; it can be replaced by the caller's list, and onDraw checks
	 * it for null.
	 */
	private List<Integer> daysHasThingList = new ArrayList<Integer>();
	private DateClick dateClick;

	private int mTouchSlop;
	private float mDownX, mDownY;

	public MonthDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// scaledDensity follows the user's font size setting as well as the screen density.
		mDaySize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		Calendar calendar = Calendar.getInstance();
		mCurrYear = calendar.get(Calendar.YEAR);
		mCurrMonth = calendar.get(Calendar.MONTH);
		mCurrDay = calendar.get(Calendar.DAY_OF_MONTH);
		setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			// 格子按正方形算
			height = width / NUM_COLUMNS * NUM_ROWS;
		}
		// e.g. width 700 without an exact height gives 100 px columns and a height of 600.
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float columnSize = (float) getWidth() / NUM_COLUMNS;
		float rowSize = (float) getHeight() / NUM_ROWS;
		// The circle radius is 40% of the smaller cell side, so it fits both square and stretched
		// cells.
		float radius = Math.min(columnSize, rowSize) * 0.4f;
		int monthDays = DateUtils.getMonthDays(mSelYear, mSelMonth);
		// Offset 0 for Sunday up to 6 for Saturday: the number of empty cells before day 1.
		int weekOffset = DateUtils.getFirstDayWeek(mSelYear, mSelMonth) - 1;
		mPaint.setTextSize(mDaySize);
		mPaint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		for (int day = 1; day <= monthDays; day++) {
			// e.g. in a month that starts on a Wednesday the offset is 3, so day 10 is index 12:
			// column 5, row 1.
			int index = weekOffset + day - 1;
			float centerX = columnSize * (index % NUM_COLUMNS) + columnSize / 2;
			float centerY = rowSize * (index / NUM_COLUMNS) + rowSize / 2;
			// Selection is matched by day number only, within the shown month.
			boolean selected = day == mSelDay;
			if (selected) {
				mPaint.setColor(mSelectBGColor);
				canvas.drawCircle(centerX, centerY, radius, mPaint);
				mPaint.setColor(mSelectDayColor);
			} else if (day == mCurrDay && mSelYear == mCurrYear && mSelMonth == mCurrMonth) {
				mPaint.setColor(mCurrentColor);
			} else {
				mPaint.setColor(mDayColor);
			}
			// Moving the baseline by half of ascent plus descent centres the digits vertically on
			// centerY.
			canvas.drawText(String.valueOf(day), centerX, centerY - (fm.ascent + fm.descent) / 2, mPaint);
			if (daysHasThingList != null && daysHasThingList.contains(day)) {
				// The dot turns white on a selected day so that it stays visible on the circle.
				mPaint.setColor(selected ? mSelectDayColor : mThingColor);
				canvas.drawCircle(centerX, centerY + radius * 0.7f, radius * 0.12f, mPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every event keeps the whole gesture here. A tap counts only if the up
		// event stays within touch slop of the down event on both axes.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = event.getX();
				mDownY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				if (Math.abs(event.getX() - mDownX) < mTouchSlop && Math.abs(event.getY() - mDownY) < mTouchSlop) {
					doClickAction((int) event.getX(), (int) event.getY());
				}
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * 点中某一格：是本月的日子就选中并回调
	 */
	private void doClickAction(int x, int y) {
		// Inverse of onDraw's placement: e.g. width 700 and x 550 give column 5; with row 1 and
		// offset 3, day = 7 + 5 - 3 + 1 = 10. The max with 1 avoids dividing by a zero size.
		int column = x * NUM_COLUMNS / Math.max(getWidth(), 1);
		int row = y * NUM_ROWS / Math.max(getHeight(), 1);
		int day = row * NUM_COLUMNS + column - (DateUtils.getFirstDayWeek(mSelYear, mSelMonth) - 1) + 1;
		// Blank cells before day 1 or after the last day give out-of-range numbers and are
		// ignored.
		if (day < 1 || day > DateUtils.getMonthDays(mSelYear, mSelMonth)) {
			return;
		}
		mSelDay = day;
		invalidate();
		if (dateClick != null) {
			dateClick.onClickOnDate();
		}
	}

	/**
	 * 显示某年某月并选中某天，month 从 0 开始
	 */
	public void setSelectYearMonth(int year, int month, int day) {
		mSelYear = year;
		mSelMonth = month;
		// Clamping keeps the day valid when moving to a shorter month: e.g. 31 becomes 30 in a
		// 30-day month.
		mSelDay = Math.min(day, DateUtils.getMonthDays(year, month));
		invalidate();
	}

	/**
	 * 显示上一个月
	 */
	public void onLeftClick() {
		// The month wraps across the year boundary, e.g. January back to December of the previous
		// year; the day keeps its number, clamped.
		if (mSelMonth == Calendar.JANUARY) {
			setSelectYearMonth(mSelYear - 1, Calendar.DECEMBER, mSelDay);
		} else {
			setSelectYearMonth(mSelYear, mSelMonth - 1, mSelDay);
		}
	}

	/**
	 * 显示下一个月
	 */
	public void onRightClick() {
		if (mSelMonth == Calendar.DECEMBER) {
			setSelectYearMonth(mSelYear + 1, Calendar.JANUARY, mSelDay);
		} else {
			setSelectYearMonth(mSelYear, mSelMonth + 1, mSelDay);
		}
	}

	/**
	 * 在显示的月份里选中今天的日号（该月没有这一天时选最后一天）
	 */
	public void setTodayToView() {
		setSelectYearMonth(mSelYear, mSelMonth, mCurrDay);
	}

	/**
	 * 设置有事的日子（本月的日号），在数字下方画点
	 */
	public void setDaysHasThingList(List<Integer> daysHasThingList) {
		this.daysHasThingList = daysHasThingList;
		invalidate();
	}

	/**
	 * 选中日子的圆底颜色
	 *
	 * @param colorRes 颜色资源 id（调用方都传 R.color.xxx）
	 */
	public void setmSelectBGColor(int colorRes) {
		// Takes a colour resource id and resolves it, unlike setmCurrentColor, which takes a
		// colour value.
		mSelectBGColor = getResources().getColor(colorRes);
		invalidate();
	}

	/**
	 * 今天的数字颜色
	 *
	 * @param color 颜色值
	 */
	public void setmCurrentColor(int color) {
		mCurrentColor = color;
		invalidate();
	}

	public void setDateClick(DateClick dateClick) {
		this.dateClick = dateClick;
	}

	public int getmSelYear() {
		return mSelYear;
	}

	public int getmSelMonth() {
		return mSelMonth;
	}

	public int getmSelDay() {
		return mSelDay;
	}

	/**
	 * 点击日子的回调
	 */
	public interface DateClick {
		public void onClickOnDate();
	}
}
