/*
 * Checks the family members list and inviting a new member as the logged-in parent. The list
 * screen is read row by row through AppSteps into one list of texts. Its add entry then leads
 * through FamilySession.next to the invite screen. There a relation is chosen from a six-item
 * grid, a name and phone are typed, and the add button is pressed. The stub store's accounts row
 * for that phone is checked for its relationship code, both child ids, and the app number the
 * screen shows.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class FamilyMembersTest extends FamilySession {

    @Test
    public void familyListShowsOthersAndInvitesGrandpa() throws Exception {
        final MyOtherparentActivity family = Robolectric.buildActivity(MyOtherparentActivity.class).setup().get();
        final ListView members = (ListView) family.findViewById(R.id.lsParent);
        // Rows come from a server answer, so the count is awaited before any row is read.
        waitFor(() -> members.getAdapter().getCount() > 0);
        List<String> shown = new ArrayList<String>();
        // The texts of every row are merged, so the checks below only ask whether some row shows a
        // string.
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            shown.addAll(AppSteps.texts(AppSteps.row(members, i)));
        }
        assertTrue(shown.contains("乐乐爸爸"));
        assertFalse(shown.contains("登录账号：800001")); // the account itself is left out

        family.findViewById(R.id.layNewmail).performClick();
        final AddOtherParentActivity invite = next(family, AddOtherParentActivity.class);
        final GridView relations = (GridView) invite.findViewById(R.id.gvRelation);
        waitFor(() -> relations.getAdapter() != null && relations.getAdapter().getCount() == 6);
        // Grid position 2 is checked below as relationship code 3.
        shadowOf(relations).performItemClick(2);
        ((EditText) invite.findViewById(R.id.etName)).setText("乐乐爷爷");
        ((EditText) invite.findViewById(R.id.etPhone)).setText("13800000062");
        invite.findViewById(R.id.btnAddparent).performClick();
        // layThird turning visible marks the screen's state after a successful add, so the store
        // is read only then.
        waitFor(() -> invite.findViewById(R.id.layThird).getVisibility() == View.VISIBLE);

        JSONObject grandpa = Store.get().find("accounts", "phone", "13800000062");
        assertEquals("3", grandpa.getString("relationship"));
        // The new account is linked to both children of the inviting account, in this order.
        assertEquals("[\"20001\",\"20002\"]", grandpa.getJSONArray("children").toJSONString());
        assertTrue(text(invite, R.id.tvUser).endsWith(grandpa.getString("appnum")));
    }
}
