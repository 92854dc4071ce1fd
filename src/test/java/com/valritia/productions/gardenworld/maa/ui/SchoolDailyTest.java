/*
 * Drives the daily-school screens (food menu, nutrient lookup, questionnaire, weekly timetable and
 * day-by-day lessons) under Robolectric against a stub server whose in-memory Store each test
 * seeds or inspects. Each test logs in through the static helpers imported from SchoolLessonLogin,
 * opens an activity, then polls with waitFor because the screens fill their views only after
 * asynchronous responses arrive. Rows written by dish and course carry school ouid 1001 and class
 * gc_id 501, the ids the logged-in account's screens query with. Two of the tests remove the Store
 * rows they add so the other tests see the seeded data unchanged.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static com.valritia.productions.gardenworld.maa.support.SchoolLessonLogin.*;
import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SchoolDailyTest extends ServerTest {

    /**
     * Inserts one food_menus row for school 1001. The test below expects its two tags, "zc" and
     * "wd", to land in the breakfast grid and the lunch-add grid, one dish in each.
     */
    private static void dish(String date, String tag, String name) {
        Store.get().insert("food_menus", new JSONObject().fluentPut("ouid", "1001").fluentPut("date", date)
                .fluentPut("tag", tag).fluentPut("cbName", name).fluentPut("cbImg", "client/maa/food/x.png"));
    }

    @Test
    public void showsAndSharesTodaysMenu() throws Exception {
        // LocalDate.toString gives the ISO yyyy-MM-dd form, which is both the stored date and the
        // date the share link must carry.
        String today = LocalDate.now().toString();
        dish(today, "zc", "鸡蛋羹");
        dish(today, "wd", "水果拼盘");
        FoodDtlActivity food = open(login(), FoodDtlActivity.class);
        TextView views = (TextView) food.findViewById(R.id.PV);
        // The PV text is polled until it contains "1" as the sign that the menu response has been
        // applied; the grids are only counted after that.
        waitFor(() -> views.getText().toString().contains("1"));
        assertEquals(1, ((GridView) food.findViewById(R.id.gvBrackfast)).getAdapter().getCount());
        assertEquals(1, ((GridView) food.findViewById(R.id.gvLunchadd)).getAdapter().getCount());
        food.findViewById(R.id.layshare).performClick();
        // The shared link embeds the same ouid and date the rows were seeded with.
        assertTrue(sharedText(food).contains("simplefood/foodDay.html?ouid=1001&date=" + today));
    }

    @Test
    public void looksUpTheNutrientsOfADish() throws Exception {
        // No row is seeded here, so the two results for the query come from data the stub server
        // already holds.
        FoodNutritionActivity nutrition = open(login(), FoodNutritionActivity.class);
        ((EditText) nutrition.findViewById(R.id.inputname)).setText("番茄炒蛋");
        nutrition.findViewById(R.id.btnFind).performClick();
        ListView list = (ListView) nutrition.findViewById(R.id.fnlist);
        // The adapter stays null until the first response arrives, so it is checked before its
        // count is read.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("番茄", text(list, 0, R.id.list_title));
    }

    @Test
    public void answersEveryQuestionAndSubmits() throws Exception {
        QuestionnaireActivity qu = open(login(), QuestionnaireActivity.class);
        ExpandableListView list = (ExpandableListView) qu.findViewById(R.id.expandableListView);
        waitFor(() -> list.getExpandableListAdapter() != null);
        assertEquals("2023年秋季家长满意度调查", shown(qu, R.id.content_tv));
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());

        // ExpandableListView.performItemClick takes flat positions, which count the group header
        // rows as well as the children; the third argument is the row id.
        list.performItemClick(null, 1, 0);   // 伙食：满意
        // With only one of the two groups answered, submit must be refused with a toast and the
        // screen must stay open.
        qu.findViewById(R.id.btn_qu).performClick();
        assertEquals("答完所有题目才能提交", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 6, 1);   // 沟通：一般
        qu.findViewById(R.id.btn_qu).performClick();
        // The activity finishes itself after a successful submit, so isFinishing is the completion
        // signal; only then is the stored answer read.
        waitFor(qu::isFinishing);
        // The stored record holds one theme per group in group order, each with the theme id and
        // the chosen option's text.
        JSONArray themes = Store.get().find("questionnaire_answers", "acc_id", "10001").getJSONArray("themes");
        assertEquals("t1", themes.getJSONObject(0).getString("id"));
        assertEquals("满意", themes.getJSONObject(0).getString("name"));
        assertEquals("t2", themes.getJSONObject(1).getString("id"));
        assertEquals("一般", themes.getJSONObject(1).getString("name"));
    }

    @Test
    public void submitWithNoQuestionnaireLeftStaysOnTheScreen() throws Exception {
        // An existing answer to questionnaire qu1 by account 10001 leaves the server nothing to
        // offer, hence the "暂无问卷" toast awaited below.
        JSONObject answered = new JSONObject().fluentPut("infoid", "qu1").fluentPut("acc_id", "10001");
        Store.get().insert("questionnaire_answers", answered);
        QuestionnaireActivity qu = open(login(), QuestionnaireActivity.class);
        waitFor(() -> "暂无问卷".equals(ShadowToast.getTextOfLatestToast()));
        qu.findViewById(R.id.btn_qu).performClick();
        // Submitting when no questionnaire was loaded must not finish the screen.
        assertFalse(qu.isFinishing());
        // Removed so the other questionnaire test still finds qu1 unanswered.
        Store.get().remove("questionnaire_answers", answered);
    }

    /**
     * Inserts a timetable row for class 501 and returns it so callers can remove it later; tag
     * follows orderno parity, so orderno 0 gives "0" and 1 gives "1".
     */
    private static JSONObject course(LocalDate date, int orderno, String name) {
        JSONObject course = new JSONObject().fluentPut("gc_id", "501").fluentPut("date", date.toString())
                .fluentPut("orderno", orderno).fluentPut("tag", "" + orderno % 2).fluentPut("name", name);
        Store.get().insert("courses", course);
        return course;
    }

    @Test
    public void showsThisWeeksTimetableThenNextWeek() throws Exception {
        // with(DayOfWeek.MONDAY) moves to the Monday of the current ISO week, so on a Sunday it
        // goes back six days.
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        course(monday, 0, "语言");
        course(monday, 1, "美术");
        CourseArrangementActivity week = open(login(), CourseArrangementActivity.class);
        ListView days = (ListView) week.findViewById(R.id.cou_lv);
        // The week view is complete once it shows seven day rows.
        waitFor(() -> rows(days) == 7);
        // The day header shows the weekday name followed by the ISO date in parentheses.
        assertEquals("星期一(" + monday + ")", text(days, 0, R.id.tv_date_cour));
        // Each day row nests its own ListView of that day's courses; 美术 has orderno 1, so it is
        // expected in the second row after 语言.
        ListView mondayCourses = (ListView) row(days, 0).findViewById(R.id.listview);
        assertEquals(2, rows(mondayCourses));
        assertEquals("美术", text(mondayCourses, 1, R.id.name));

        // btnOk moves to the next week. The wait checks that the first row's date moved seven
        // days; no courses are seeded there, so that Monday must be empty.
        week.findViewById(R.id.btnOk).performClick();
        waitFor(() -> text(days, 0, R.id.tv_date_cour).contains(monday.plusWeeks(1).toString()));
        assertEquals(0, rows((ListView) row(days, 0).findViewById(R.id.listview)));
    }

    @Test
    public void showsTodaysScheduleDayByDay() throws Exception {
        course(LocalDate.now(), 0, "体育");
        LessonActivity day = open(login(), LessonActivity.class);
        ListView list = (ListView) day.findViewById(R.id.course_listview);
        waitFor(() -> rows(list) == 1);
        assertEquals("体育", text(list, 0, R.id.list_course));
        // imgTurnright moves to the following day, which has no seeded course, so the list must
        // drop to zero rows.
        day.findViewById(R.id.imgTurnright).performClick();
        waitFor(() -> rows(list) == 0);
    }

    @Test
    public void twoQuickTurnsShowOnlyTheLastDay() throws Exception {
        // Courses for tomorrow and the day after, removed in finally so the other tests of this
        // class never see them.
        JSONObject next = course(LocalDate.now().plusDays(1), 0, "美术");
        JSONObject after = course(LocalDate.now().plusDays(2), 0, "音乐");
        try {
            LessonActivity day = open(login(), LessonActivity.class);
            ListView list = (ListView) day.findViewById(R.id.course_listview);
            // Two taps in a row start two loads. The test checks that the response for the first
            // turn (tomorrow's 美术) is not left in the list after the second.
            day.findViewById(R.id.imgTurnright).performClick();
            day.findViewById(R.id.imgTurnright).performClick();
            waitFor(() -> rows(list) > 0 && "音乐".equals(text(list, rows(list) - 1, R.id.list_course)));
            // A further 500 ms gives a late response for the first turn time to arrive; the list
            // must still hold just the one course of the day after tomorrow.
            long end = System.currentTimeMillis() + 500;
            waitFor(() -> System.currentTimeMillis() > end);
            assertEquals(1, rows(list));
        } finally {
            Store.get().remove("courses", next);
            Store.get().remove("courses", after);
        }
    }
}
