/*
 * Callback interface; implementers get either a confirmed date or a cancellation.
 */
package com.valritia.productions.gardenworld.maa.Datepicker;

/**
 * DateWindow的回调：确定时给出所选年、月（1-12）、日，取消时通知取消。
 */
public interface IPickDate {

    void onPickDate(int year, int month, int day);

    void onCancelPickDate();
}
