/*
 * A bottom-style popup that lets the user pick a date on three wheels (year, month, day), with
 * today's date preselected. The constructor inflates the layout, gives each wheel a numeric
 * adapter and registers one shared change listener. Whenever a wheel moves, that listener calls
 * updateDays, which rebuilds the day adapter to fit the chosen month and keeps the day within
 * range. Submit dismisses the popup and passes the three displayed numbers to
 * IPickDate.onPickDate. Cancel dismisses it and calls onCancelPickDate. The content sits inside a
 * ViewFlipper that starts flipping when the popup is shown.
 */
package com.valritia.productions.gardenworld.maa.Datepicker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valritia.productions.gardenworld.maalib.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateWindow extends PopupWindow implements View.OnClickListener {
    private Button btn_submit;
    private Button btn_cancel;
    private WheelView day;
    private WheelView year;
    private WheelView month;
    private Activity mContext;
    private ViewFlipper viewfipper;
    /**
     * May be null, and both buttons check for that; without a callback a click only dismisses the
     * popup.
     */
    private IPickDate pickdate = null;
    private String selectedDate;
    /**
     * Unit suffixes loaded from the date string array: index 0 goes to the year wheel, 1 to the
     * month wheel and 2 to the day wheel.
     */
    private String[] dateType;
    /**
     * Replaced on every updateDays call, so submit always reads the day adapter that matches the
     * month currently selected.
     */
    private DateNumericAdapter dayAdapter;
    private DateNumericAdapter monthAdapter;
    private DateNumericAdapter yearAdapter;

    private View mMenuView;

    /**
     * These defaults are always overwritten in the constructor, because a yyyy-MM-dd string always
     * contains a dash.
     */
    private int mCurYear = 80;
    private int mCurMonth = 5;
    private int mCurDay = 14;


    /**
     * Builds the picker with today's date preselected; the wheels and the date string are set up
     * before the popup is shown.
     */
    public DateWindow(Activity context, IPickDate pickDateInterface) {
        super(context);
        this.mContext = context;
        this.pickdate = pickDateInterface;
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMenuView = mInflater.inflate(R.layout.activity_datepicker, null);
        viewfipper = new ViewFlipper(context);
        viewfipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        year = (WheelView) mMenuView.findViewById(R.id.year);
        month = (WheelView) mMenuView.findViewById(R.id.month);
        day = (WheelView) mMenuView.findViewById(R.id.day);
        btn_submit = (Button) mMenuView.findViewById(R.id.submit);
        btn_cancel = (Button) mMenuView.findViewById(R.id.cancel);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The popup is dismissed before the callback, whether or not a callback is set.
                dismiss();
                if (pickdate != null) {
                    // Each value is the text the adapter shows at the wheel's current index,
                    // parsed back to an int, so the month arrives 1-based (1..12) because its
                    // adapter starts at 1.
                    int year_int = Integer.parseInt(yearAdapter.getItemText(year.getCurrentItem()).toString());
                    int month_int = Integer.parseInt(monthAdapter.getItemText(month.getCurrentItem()).toString());
                    int dayOfMonth_int = Integer.parseInt(dayAdapter.getItemText(day.getCurrentItem()).toString());
                    pickdate.onPickDate(year_int, month_int, dayOfMonth_int);
                }
            }
        });
        btn_cancel.setOnClickListener(this);
        final java.util.Calendar c = java.util.Calendar.getInstance();
        // All three wheels share this listener, so any move recomputes the day range; for example,
        // going from January to February in 2023 trims the day wheel from 31 to 28 items.
        final OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(year, month, day);
            }
        };


        // 当前日期
        int curYear = c.get(java.util.Calendar.YEAR);
        // selectedDate is today's date here, so the parsed year equals curYear and mCurYear becomes 100,
        // the current-year index of a wheel that starts at curYear - 100.
        if (selectedDate != null && selectedDate.contains("-")) {
            String dateParts[] = selectedDate.split("-");
            mCurYear = 100 - (curYear - Integer.parseInt(dateParts[0]));
            // Wheel indices are zero-based, so the month 6 and day 14 in the date map to indices 5 and
            // 13.
            mCurMonth = Integer.parseInt(dateParts[1]) - 1;
            mCurDay = Integer.parseInt(dateParts[2]) - 1;
        }
        dateType = mContext.getResources().getStringArray(R.array.date);
        //获取月份
        monthAdapter = new DateNumericAdapter(context, 1, 12, 5);
        monthAdapter.setTextType(dateType[1]);
        month.setViewAdapter(monthAdapter);
        month.setCurrentItem(mCurMonth);
        month.addChangingListener(listener);
        //获取年份
        int start = curYear - 100;
        int end = curYear + 100;
        yearAdapter = new DateNumericAdapter(context, start, end, 80);
        yearAdapter.setTextType(dateType[0]);
        year.setViewAdapter(yearAdapter);
        year.setCurrentItem(mCurYear);
        year.addChangingListener(listener);
        //获取日期天数
        updateDays(year, month, day);
        day.setCurrentItem(mCurDay);
        updateDays(year, month, day);
        day.addChangingListener(listener);

        viewfipper.addView(mMenuView);
        // 6,000,000 ms is 100 minutes between flips.
        viewfipper.setFlipInterval(6000000);//设置切换时间
        this.setContentView(viewfipper);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个全透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        update();
    }

    /**
     * Starts the flipper once the window is on screen.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        viewfipper.startFlipping();

    }

    /**
     * Updates day wheel. Sets max days according to selected month and year
     */
    private void updateDays(WheelView year, WheelView month, WheelView day) {
        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_MONTH);
        // 先置为1号，避免切换月份时日期溢出到下个月
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // This mirrors the year adapter's start of current year minus 100, so index 100 maps back
        // to this year and index 0 to a century ago.
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 100 + year.getCurrentItem());
        calendar.set(Calendar.MONTH, month.getCurrentItem());

        // February 2024 gives 29, and April gives 30.
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayAdapter = new DateNumericAdapter(mContext, 1, maxDays, today - 1);
        dayAdapter.setTextType(dateType[2]);
        day.setViewAdapter(dayAdapter);
        // The old day is clamped to the new month's length: day 31 kept while switching to
        // February 2024 becomes min(29, 31) = 29, which is index 28.
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
        // selectedDate is rewritten unpadded as year-month-day, e.g. "2024-2-29".
        selectedDate = calendar.get(Calendar.YEAR) + "-" + (month.getCurrentItem() + 1) + "-" + (day.getCurrentItem() + 1);
    }

    /**
     * Adapter for numeric wheels.
     */
    private class DateNumericAdapter extends NumericWheelAdapter {
        // Index of current item
        int currentItem;
        // Index of item to be highlighted
        int currentValue;

        /**
         * Constructor
         */
        public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
            super(context, minValue, maxValue);
            this.currentValue = current;
            setTextSize(24);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public CharSequence getItemText(int index) {
            // Overwritten on every text request, so it holds whichever item was drawn or read
            // last, not necessarily the wheel's selection.
            currentItem = index;
            return super.getItemText(index);
        }
    }

    /**
     * Only the cancel button is wired to this listener; submit has its own anonymous listener, so
     * any click here counts as a cancel.
     */
    public void onClick(View v) {
        dismiss();
        if (pickdate != null) {
            pickdate.onCancelPickDate();
        }
    }
}
