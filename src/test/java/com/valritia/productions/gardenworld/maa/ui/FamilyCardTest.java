/*
 * Checks that card binding follows the child whose profile is open, not the current child. The
 * profile screen is built directly with the extras the child list passes for the second child. The
 * card list and bind screens are then reached through FamilySession.next, each built from the
 * intent its opener started. The new card is looked up in the stub store's child_cards table, and
 * its row must carry the viewed child's id.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class FamilyCardTest extends FamilySession {

    @Test
    public void cardsOfTheViewedChildAreListedAndBoundToIt() throws Exception {
        // ChildListActivity opens the second child's profile (the current child is the first).
        Intent open = new Intent().putExtra("child_id", "20002").putExtra("child_img", "client/maa/child/20002.png")
                .putExtra("child_name", "王悦悦").putExtra("_nurseryid", "1001");
        final ChildInfoActivity info = Robolectric.buildActivity(ChildInfoActivity.class, open).setup().get();
        // The profile's card id field must show the second child's card before the card list is
        // opened from it.
        waitFor(() -> "0087654321".equals(text(info, R.id.cardid)));
        info.findViewById(R.id.ll_childinfo).performClick();

        BIndingCardListActivity cards = next(info, BIndingCardListActivity.class);
        ListView list = (ListView) cards.findViewById(R.id.listview);
        // Exactly one row, whose first text is that card id, means the list belongs to the viewed
        // child.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("0087654321", AppSteps.texts(AppSteps.row(list, 0)).get(0));
        cards.findViewById(R.id.add).performClick();

        BindingCardActivity bind = next(cards, BindingCardActivity.class);
        ((EditText) bind.findViewById(R.id.et_card)).setText("0099887766");
        bind.findViewById(R.id.button).performClick();
        waitFor(() -> "绑卡成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(Store.get().find("child_cards", "cardid", "0099887766"));
        // The store row, not the screen, proves the binding: its child_id must be 20002, the
        // viewed child, and not the current first child.
        assertEquals("20002", Store.get().find("child_cards", "cardid", "0099887766").getString("child_id"));
    }
}
