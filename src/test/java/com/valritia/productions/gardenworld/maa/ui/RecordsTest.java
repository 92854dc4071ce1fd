/*
 * Drives the child-record screens against the stub server. It covers the health hub's exam,
 * temperature, water and assessment screens, the day-at-kindergarten summary and daily evaluation
 * list, and rating teachers. Screens reached from a hub are opened by clicking the hub row and
 * taking the next screen of the given class. Rows are read by asking the adapter for a fresh view
 * and reading one TextView. Most checks wait for the asynchronous load and then compare the
 * displayed text with the Store's seeded data.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.support.*;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.Store;

/** Child records: health hub (exam, temperature, water, assessment), the day at kindergarten, rating teachers. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends ServerTest {

    /** The screen the health hub row opens. */
    static <T extends android.app.Activity> T fromHub(int row, Class<T> screen) {
        PhysicalChooseActivity hub = Robolectric.buildActivity(PhysicalChooseActivity.class).setup().get();
        hub.findViewById(row).performClick();
        return Screens.next(hub, screen);
    }

    /**
     * Builds a new row view with no view to recycle and reads one TextView from it. It throws if
     * the id is missing or is not a TextView.
     */
    static String text(Adapter adapter, int position, ViewGroup parent, int id) {
        return ((TextView) adapter.getView(position, null, parent).findViewById(id)).getText().toString();
    }

    @Test
    public void examOfTheTermAndTemperatureChecksOfADay() throws Exception {
        LoggedIn.asParent();
        ExpandableListView groups = fromHub(R.id.layPhysical, PhysicalActivity.class).findViewById(R.id.evPhysical);
        ExpandableListAdapter exam = groups.getExpandableListAdapter();
        waitFor(() -> exam.getChildrenCount(0) == 10);
        // Group headers show the area name with its item count in parentheses.
        assertEquals("口腔检查(5)", ((TextView) exam.getGroupView(1, false, null, groups).findViewById(R.id.tvAreaname)).getText());

        // Opens the screen as a notice would, with flag 1 and the date and time of the check.
        Intent notice = new Intent().putExtra("flag", 1).putExtra("date", "2024-05-20 08:05:00");
        ListView checks = Robolectric.buildActivity(PhysicalTemperActivity.class, notice).setup().get().findViewById(R.id.listview);
        waitFor(() -> checks.getAdapter().getCount() == 2);
        assertTrue(text(checks.getAdapter(), 1, checks, R.id.checkTemper).contains("37.1"));
    }

    @Test
    public void aDayThatFailsToLoadDoesNotKeepTheChecksOfTheDayBefore() throws Exception {
        LoggedIn.asParent();
        Intent notice = new Intent().putExtra("flag", 1).putExtra("date", "2024-05-20 08:05:00");
        PhysicalTemperActivity temper = Robolectric.buildActivity(PhysicalTemperActivity.class, notice).setup().get();
        ListView checks = temper.findViewById(R.id.listview);
        waitFor(() -> checks.getAdapter().getCount() == 2);
        // Closing the session makes the next request fail on the server. Moving to another day
        // must then clear the old rows and raise the retry toast.
        Store.get().closeSession(BaseApplication.getInstance().getSessionId());
        temper.findViewById(R.id.layRight).performClick();
        waitFor(() -> checks.getAdapter().getCount() == 0);
        assertEquals("请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void waterOfThePickedDaysWeek() throws Exception {
        LoggedIn.asParent();
        DrinkingWaterDetailsActivity water = fromHub(R.id.layDrinking, DrinkingWaterDetailsActivity.class);
        water.findViewById(R.id.layNewmail).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so the 4 here selects the fifth month.
        picker.updateDate(2024, 4, 21);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView today = water.findViewById(R.id.drhs);
        waitFor(() -> "5".equals(today.getText().toString()));
        assertEquals("18", ((TextView) water.findViewById(R.id.bzhs)).getText().toString());
        ListView days = water.findViewById(R.id.listview);
        assertEquals(3, days.getAdapter().getCount());
        // The first day row must show the per-capita amount with one decimal, padded with two
        // spaces on each side.
        assertEquals("人均  6.0  杯", text(days.getAdapter(), 0, days, R.id.rj));
    }

    @Test
    public void dayAtKindergartenAndDailyEvaluations() throws Exception {
        LoggedIn.asParent();
        // Dates the seeded record with today's date, in the format the screen looks up.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The "ComprehensiveEvaluation" entry feeds the summary text, not the list of questions.
        Store.get().insert("dailyrecords", JSON.parseObject("{\"child_id\":\"20001\",\"date\":\"" + today + "\",\"instance\":["
                + "{\"catename\":\"生活\",\"questionname\":\"午睡\",\"optionsname\":\"睡得很香\"},"
                + "{\"catename\":\"ComprehensiveEvaluation\",\"questionname\":\"总评\",\"optionsname\":\"爱帮助小朋友\"}]}"));
        OneDayActivity day = Robolectric.buildActivity(OneDayActivity.class).setup().get();
        TextView summary = day.findViewById(R.id.content);
        waitFor(() -> "爱帮助小朋友".equals(summary.getText().toString()));
        ExpandableListView list = day.findViewById(R.id.onedaydtl);
        // The first child of the first group shows the placeholder "无评价" for an unanswered
        // question, ahead of the seeded nap answer.
        assertEquals("无评价|睡得很香", ((TextView) list.getExpandableListAdapter().getChildView(0, 0, false, null, list)
                .findViewById(R.id.comment_questionoption)).getText() + "|" + ((TextView) list.getExpandableListAdapter()
                .getChildView(0, 1, false, null, list).findViewById(R.id.comment_questionoption)).getText());

        ListView records = Robolectric.buildActivity(DailyEvaluationRecordHaveActivity.class).setup().get().findViewById(R.id.listview);
        waitFor(() -> records.getAdapter().getCount() == 7);
        // Row 1 is today's overall evaluation. Row 4 is from an earlier day, whose nap question
        // shows the placeholder.
        assertEquals("总评：爱帮助小朋友", text(records.getAdapter(), 1, records, android.R.id.text2));
        assertEquals("午睡：无评价", text(records.getAdapter(), 4, records, android.R.id.text2));
        assertEquals("2024-05-20 生活", text(records.getAdapter(), 4, records, android.R.id.text1));
    }

    @Test
    public void assessmentSyncsTheChildAndListsReports() throws Exception {
        LoggedIn.asParent();
        EvaluationActivity evaluation = fromHub(R.id.layEvaluation, EvaluationActivity.class);
        WebView web = evaluation.findViewById(R.id.webview);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://edu.evaluation.example/child/exam/index.html?"));
        // Opening the assessment must also send the child to the partner table under its ChildId.
        assertEquals("王乐乐", Store.get().find("partner_children", "ChildId", "20001").getString("ChildName"));

        evaluation.findViewById(R.id.btnOk).performClick();
        waitFor(() -> shadowOf(evaluation).peekNextStartedActivity() != null);
        ListView reports = Screens.next(evaluation, ChuangYuDetailedListActivity.class).findViewById(R.id.lvReport);
        assertEquals(2, reports.getAdapter().getCount());
        assertEquals("2024春季发展评估详版报告", text(reports.getAdapter(), 0, reports, android.R.id.text1));
    }

    @Test
    public void ratesTheChosenTeacher() throws Exception {
        LoggedIn.asParent();
        ForHerActivity hub = Robolectric.buildActivity(ForHerActivity.class).setup().get();
        hub.findViewById(R.id.layRateTeacher).performClick();
        EvaluationTeacherListActivity teachers = Screens.next(hub, EvaluationTeacherListActivity.class);
        GridView grid = teachers.findViewById(R.id.gridviewTeacher);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // Clicking the item's own layout selects the teacher, and btnOk passes the chosen ids on
        // as a list.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.layGridviewItem).performClick();
        teachers.findViewById(R.id.btnOk).performClick();
        Intent next = shadowOf(teachers).getNextStartedActivity();
        assertEquals("e501", next.getStringArrayListExtra("teacherIdChooseList").get(0));

        EvaluationTeacherEditActivity edit = Robolectric.buildActivity(EvaluationTeacherEditActivity.class, next).setup().get();
        ListView items = edit.findViewById(R.id.listViewEvaluation);
        waitFor(() -> items.getAdapter().getCount() == 3);
        ((RatingBar) items.getAdapter().getView(1, null, items).findViewById(R.id.ratingbar)).setRating(5);
        edit.findViewById(R.id.btnOk).performClick();
        waitFor(edit::isFinishing);
        assertEquals(5, Store.get().find("emp_evaluations", "evaluateid", "2").getIntValue("level"));
        assertEquals(4, Store.get().find("emp_evaluations", "evaluateid", "1").getIntValue("level"));
    }
}
