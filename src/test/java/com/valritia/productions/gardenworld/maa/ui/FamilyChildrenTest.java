/*
 * Covers the child screens as the logged-in parent. The first test follows the child list into a
 * profile, then checks the teacher call and saved edits. The second checks that a head picture
 * handed back by the picture screen is shown. The third binds a new child by choosing each picker
 * field from dialogs. Screens are chained with FamilySession.next and checked through TextView
 * text, the outgoing call intent, the ImageView's source resource and rows in the stub store. The
 * private pick helper spaces out taps so the bind screen accepts each one.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class FamilyChildrenTest extends FamilySession {

    @Test
    public void childListOpensProfileCallsTeacherAndSavesEdits() throws Exception {
        final ChildListActivity list = Robolectric.buildActivity(ChildListActivity.class).setup().get();
        final ListView children = (ListView) list.findViewById(R.id.child_listview);
        // Two rows are the account's two children; position 1 opens the second child's profile.
        waitFor(() -> children.getAdapter().getCount() == 2);
        shadowOf(children).performItemClick(1);

        final ChildInfoActivity info = next(list, ChildInfoActivity.class);
        waitFor(() -> "王悦悦".equals(text(info, R.id.tvchildname)));
        assertEquals("小二班", text(info, R.id.tvgcname));
        assertEquals("张老师", text(info, R.id.tvgcempname));
        // The profile shows this birthday in year-month-day characters, while the edit screen
        // below shows 2021-06-01, so one stored date is formatted two ways.
        assertEquals("2021年06月01日", text(info, R.id.tvchildbirthday));
        info.findViewById(R.id.btnCall).performClick();
        // getNextStartedActivity consumes the call intent; otherwise next() below would find the
        // call instead of the edit screen and fail its class check.
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000502", call.getDataString());

        info.findViewById(R.id.button).performClick();
        final DataModificationActivity edit = next(info, DataModificationActivity.class);
        assertEquals("2021-06-01", text(edit, R.id.etBirthday));
        ((EditText) edit.findViewById(R.id.etName)).setText("王悦悦宝");
        ((EditText) edit.findViewById(R.id.etBirthday)).setText("2021-06-02");
        edit.findViewById(R.id.btnSave).performClick();
        // The store is read only once the edit screen is finishing after Save. The name is
        // expected in the children table and the birthday in child_details.
        waitFor(edit::isFinishing);
        JSONObject child = Store.get().find("children", "id", "20002");
        assertEquals("王悦悦宝", child.getString("name"));
        assertEquals("2021-06-02", Store.get().find("child_details", "child_id", "20002").getString("birthday"));
    }

    @Test
    public void childHeadChosenOnThePhoneIsShownWhenItsScreenComesBack() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "child.png");
        // A real drawable is copied into the cache so that the returned path names a file that
        // decodes as a picture.
        Files.copy(Paths.get("src/main/res/drawable/gx_002.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Intent open = new Intent().putExtra("child_id", "20001").putExtra("child_img", "client/maa/child/20001.png")
                .putExtra("child_name", "王乐乐").putExtra("_nurseryid", "1001");
        final ChildInfoActivity info = Robolectric.buildActivity(ChildInfoActivity.class, open).setup().get();
        final ImageView head = (ImageView) info.findViewById(R.id.ivHead);
        waitFor(() -> "王乐乐".equals(text(info, R.id.tvchildname)));

        head.performClick();
        // The head tap starts a screen for a result. Answering that same intent with RESULT_OK and
        // the file path under img delivers what the picture screen returns.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        // ImageHeadActivity uploaded the picture and hands back its path on the phone.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("img", picture.getAbsolutePath()));
        // The head shows defult_head until the picture is applied, so any other source resource id
        // ends the wait.
        waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.defult_head);
    }

    @Test
    public void bindChildByKindergartenAndIdNumbers() throws Exception {
        final ChildBindActivity bind = Robolectric.buildActivity(ChildBindActivity.class).setup().get();
        // The fields are filled in order with the first item of each list, ending at the
        // kindergarten checked below.
        pick(bind, R.id.et_sheng, 0);
        pick(bind, R.id.et_shi, 0);
        pick(bind, R.id.et_qu, 0);
        pick(bind, R.id.et_yuan, 0);
        assertEquals("阳光花园幼儿园", text(bind, R.id.et_yuan));
        ((EditText) bind.findViewById(R.id.et_bb_id)).setText("330106202009090061");
        ((EditText) bind.findViewById(R.id.et_jz_id)).setText("13800000000");
        bind.findViewById(R.id.confirm).performClick();
        waitFor(bind::isFinishing);

        // Binding must both add 20061 to account 10001's children array in the store and make
        // BaseApplication know that child by id.
        assertTrue(Store.get().find("accounts", "acc_id", "10001").getJSONArray("children").contains("20061"));
        assertEquals("王小宝", BaseApplication.getInstance().getChild("20061").getName());
    }

    /** Taps the picker field and chooses an item of the list the server answered. */
    private static void pick(ChildBindActivity bind, int field, int item) throws Exception {
        // The dialog shown before the tap is kept so the wait ends only when a new dialog appears,
        // not on the previous field's.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Sleeping 100 ms beyond that limit keeps consecutive pick calls from landing inside the
        // ignored window.
        Thread.sleep(600); // the screen ignores taps closer than 500 ms
        bind.findViewById(field).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }
}
