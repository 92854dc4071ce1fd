/*
 * Exercises leave requests as the logged-in parent and checks both the stub store's leaves table
 * and what the records screens show. Requests are sent from LeaveManageMentActivity with either
 * its range button or its calendar done button, and each success moves on to FindLeaveNewActivity.
 * refusedCalendarLeave leaves a calendar request rejected for a blank cause, so two tests can
 * resend from that state. Other tests seed a leave that spans the month start and remove it in
 * finally, or send an hourly leave through AskForOffActivity.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.squareup.timessquare.CalendarPickerView;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class FamilyLeaveTest extends FamilySession {

    @Test
    public void leaveAskedFromTheHubShowsInThisMonthsRecords() throws Exception {
        // Today is formatted as yyyy-MM-dd text because the store keeps bgdate as that date
        // followed by 00:00:00.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        MainAttendanceActivity hub = Robolectric.buildActivity(MainAttendanceActivity.class).setup().get();
        hub.findViewById(R.id.layAttLeave).performClick();
        // The hub's leave entry opens the request screen. With no calendar pick, the range button
        // sends a leave starting today.
        LeaveManageMentActivity ask = next(hub, LeaveManageMentActivity.class);
        ((EditText) ask.findViewById(R.id.et_cause)).setText("病假: 发烧");
        ask.findViewById(R.id.button).performClick();

        final FindLeaveNewActivity records = next(ask, FindLeaveNewActivity.class);
        List<JSONObject> leaves = Store.get().findAll("leaves", "cause", "病假: 发烧");
        assertEquals(1, leaves.size());
        assertEquals(today + " 00:00:00", leaves.get(0).getString("bgdate"));
        assertEquals("20001", leaves.get(0).getString("child_id"));
        // One leave today makes the month's day count 1, shown in the tvvvvv label; tvvvv shows
        // its cause.
        waitFor(() -> "该月请假天数：1天".equals(text(records, R.id.tvvvvv)));
        assertEquals("病假: 发烧", text(records, R.id.tvvvv));

        // The older list of the month's leaves, which nothing opens.
        FindLeaveActivity list = Robolectric.buildActivity(FindLeaveActivity.class).setup().get();
        // Its single row must show the first child's name alongside the cause and start time sent
        // above.
        final ListView rows = (ListView) list.findViewById(R.id.lvfindleave);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        List<String> shown = AppSteps.texts(AppSteps.row(rows, 0));
        assertTrue(shown.contains("王乐乐") && shown.contains("病假: 发烧") && shown.contains(today + " 00:00:00"));
    }

    /** A leave for the day picked in the calendar that was refused for its blank reason. */
    private static LeaveManageMentActivity refusedCalendarLeave(LocalDate day) throws Exception {
        LeaveManageMentActivity ask = Robolectric.buildActivity(LeaveManageMentActivity.class).setup().get();
        ((CalendarPickerView) ask.findViewById(R.id.calendar_view))
                .selectDate(Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant()));
        ((EditText) ask.findViewById(R.id.et_cause)).setText(" ");
        // A cause of one space counts as blank, so the done button gets the refusal toast and the
        // screen stays open with the picked day still selected.
        ask.findViewById(R.id.done_button).performClick();
        waitFor(() -> "请假事由不能为空".equals(ShadowToast.getTextOfLatestToast()));
        return ask;
    }

    @Test
    public void calendarLeaveSentAgainAfterARefusalIsStoredOnce() throws Exception {
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // Resending after the refusal must store one leave, not one per tap, and keep the calendar
        // day as its start.
        LeaveManageMentActivity ask = refusedCalendarLeave(tomorrow);
        ((EditText) ask.findViewById(R.id.et_cause)).setText("事假: 看牙");
        ask.findViewById(R.id.done_button).performClick();

        next(ask, FindLeaveNewActivity.class);
        List<JSONObject> leaves = Store.get().findAll("leaves", "cause", "事假: 看牙");
        assertEquals(1, leaves.size());
        assertEquals(tomorrow + " 00:00:00", leaves.get(0).getString("bgdate"));
    }

    @Test
    public void rangeLeaveAfterARefusedCalendarLeaveAsksTheRange() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // After a refused calendar request, the range button must ignore the picked day: the
        // stored start is today, not tomorrow.
        LeaveManageMentActivity ask = refusedCalendarLeave(tomorrow);
        ((EditText) ask.findViewById(R.id.et_cause)).setText("事假: 探亲");
        ask.findViewById(R.id.button).performClick();

        next(ask, FindLeaveNewActivity.class);
        List<JSONObject> leaves = Store.get().findAll("leaves", "cause", "事假: 探亲");
        assertEquals(1, leaves.size());
        assertEquals(today + " 00:00:00", leaves.get(0).getString("bgdate"));
    }

    @Test
    public void oneDayLeaveIsSentAsOneDay() throws Exception {
        LeaveManageMentActivity ask = Robolectric.buildActivity(LeaveManageMentActivity.class).setup().get();
        ((EditText) ask.findViewById(R.id.et_cause)).setText("病假: 牙疼");
        ask.findViewById(R.id.button).performClick();

        next(ask, FindLeaveNewActivity.class);
        // With no dates changed, the range button sends a single-day leave whose daynum text is 1.
        assertEquals("1", Store.get().find("leaves", "cause", "病假: 牙疼").getString("daynum"));
    }

    @Test
    public void leaveFromLastMonthCountsItsDaysInThisMonth() throws Exception {
        // Worked example: the leave runs from three days before the 1st through the 2nd, which is
        // 5 days. Only the 1st and 2nd fall in this month, hence the expected 2 below.
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        JSONObject leave = new JSONObject();
        leave.put("id", "l-span");
        leave.put("child_id", "20001");
        leave.put("acc_id", "10001");
        leave.put("bgdate", first.minusDays(3) + " 00:00:00");
        leave.put("enddate", first.plusDays(1) + " 23:59:59");
        leave.put("daynum", "5");
        leave.put("cause", "病假: 咳嗽");
        leave.put("leavedate", first.minusDays(4) + " 09:00:00");
        Store.get().insert("leaves", leave);
        // The seeded row is removed in finally, so a failed assert does not leave it in the leaves
        // table.
        try {
            final FindLeaveNewActivity records = Robolectric.buildActivity(FindLeaveNewActivity.class).setup().get();
            // The wait checks only the label's prefix, so a wrong count fails the exact assert
            // below instead of timing out.
            waitFor(() -> text(records, R.id.tvvvvv).startsWith("该月请假天数"));
            assertEquals("该月请假天数：2天", text(records, R.id.tvvvvv));
        } finally {
            Store.get().remove("leaves", leave);
        }
    }

    @Test
    public void askForOffSendsTheChosenTimes() throws Exception {
        AskForOffActivity ask = Robolectric.buildActivity(AskForOffActivity.class).setup().get();
        ((EditText) ask.findViewById(R.id.s_time)).setText("2030-05-06  8:30");
        ((EditText) ask.findViewById(R.id.e_time)).setText("2030-05-06  17:0");
        ((EditText) ask.findViewById(R.id.dtl)).setText("事假: 回老家");
        ask.findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject leave = Store.get().find("leaves", "cause", "事假: 回老家");
        assertEquals("2030-05-06 08:30:00", leave.getString("bgdate"));
        assertEquals("2030-05-06 17:00:00", leave.getString("enddate"));
        // 08:30 to 17:00 is 8 hours 30 minutes; the unpadded typed times are stored padded with
        // seconds, and daynum holds 0 days, 8 hours, 30 minutes.
        assertEquals("0天8小时30分", leave.getString("daynum"));
    }
}
