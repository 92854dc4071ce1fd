/*
 * Checks the family attendance screens in a FamilySession: today's card swipes by day, the card
 * record list and the monthly summary, a month reload that fails, and confirming a boarder pickup.
 * Data is inserted straight into Store or already present. Screens open from
 * MainAttendanceActivity or directly, and each wait polls until the asynchronous load shows the
 * expected text.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class FamilyAttendanceTest extends FamilySession {

    @Test
    public void todaysSwipesShowByDayCardRecordAndMonth() throws Exception {
        // The card machine recorded today's swipes of the current child.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JSONObject swipes = new JSONObject();
        swipes.put("child_id", "20001");
        swipes.put("recDate", today);
        swipes.put("arrivedTime", today + " 07:58:10");
        swipes.put("leaveTime", today + " 11:30:05");
        swipes.put("afternoonarrivetime", today + " 14:01:40");
        swipes.put("afternoonlevetime", today + " 16:42:00");
        // The four times are morning arrival and leave and afternoon arrival and leave; the daily
        // view is checked for the morning pair and the afternoon leave.
        Store.get().insert("attendance_records", swipes);

        MainAttendanceActivity hub = Robolectric.buildActivity(MainAttendanceActivity.class).setup().get();
        hub.findViewById(R.id.layAttDialy).performClick();
        final AttendanceActivity day = next(hub, AttendanceActivity.class);
        waitFor(() -> "07:58:10".equals(text(day, R.id.tvma)));
        assertEquals("11:30:05", text(day, R.id.tvml));
        assertEquals("16:42:00", text(day, R.id.tval));

        day.findViewById(R.id.btnRecord).performClick();
        CardRecordActivity record = next(day, CardRecordActivity.class);
        final ListView rows = (ListView) record.findViewById(R.id.listview);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        // The single record row shows the morning arrival as a label, a newline and hours:minutes,
        // without seconds.
        assertEquals("早起到校\n07:58", AppSteps.texts(AppSteps.row(rows, 0)).get(1));

        hub.findViewById(R.id.layAttMonth).performClick();
        final AttendanceMonthActivity month = next(hub, AttendanceMonthActivity.class);
        // One attended day and none on leave: 1天, vacate 0 and actual 1.
        waitFor(() -> "1天".equals(text(month, R.id.tvvvv)) && "0".equals(text(month, R.id.vacate)));
        assertEquals("1", text(month, R.id.actual));
    }

    /** A month that fails to load says so instead of leaving the last month's days under its title. */
    @Test
    public void failedMonthAsksToRetry() throws Exception {
        final AttendanceMonthActivity month = Robolectric.buildActivity(AttendanceMonthActivity.class).setup().get();
        waitFor(() -> "0".equals(text(month, R.id.vacate)));
        // Closing the session makes the next month request fail, so the layLeft click must end in
        // the retry toast.
        Store.get().closeSession(((BaseApplication) month.getApplication()).getSessionId());
        month.findViewById(R.id.layLeft).performClick();
        waitFor(() -> "请重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void boarderPickupIsConfirmed() throws Exception {
        MainAttendanceActivity hub = Robolectric.buildActivity(MainAttendanceActivity.class).setup().get();
        hub.findViewById(R.id.layAttStay).performClick();
        StudentStayActivity stay = next(hub, StudentStayActivity.class);
        final ListView pickups = (ListView) stay.findViewById(R.id.lvStay);
        // Two pickups are listed; row 0 starts unconfirmed, and clicking it stores state 1 for
        // pickup 1 and relabels the row.
        waitFor(() -> pickups.getAdapter().getCount() == 2);
        assertEquals("未确认", AppSteps.texts(AppSteps.row(pickups, 0)).get(1));
        shadowOf(pickups).performItemClick(0);
        waitFor(() -> "1".equals(Store.get().find("pickups", "id", "1").getString("state"))
                && "已确认".equals(AppSteps.texts(AppSteps.row(pickups, 0)).get(1)));
    }
}
