/*
 * Exercises the baby-show diary screens for a parent against the stub server. The first test opens
 * a post from the show list, then on the post screen likes it, comments on it, follows its avatar
 * to the family's posts and deletes its photo. Each step is checked in the Store tables diaryinfos
 * and diary_comments. The second test fills the add screen with a picked photo, height, weight and
 * the open toggle, then checks the stored diary row and its uploaded image.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static com.valritia.productions.gardenworld.maa.ui.AppSteps.next;
import static com.valritia.productions.gardenworld.maa.ui.AppSteps.page;
import static com.valritia.productions.gardenworld.maa.ui.AppSteps.row;
import static com.valritia.productions.gardenworld.maa.ui.AppSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.fragment.BabyShowActivity;
import com.valritia.productions.gardenworld.maa.fragment.FragmentOne;
import com.valritia.productions.gardenworld.maa.support.LoggedIn;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class BabyShowPostViewTest extends ServerTest {

    @Test
    public void likeCommentMoreOfTheFamilyAndDelete() throws Exception {
        LoggedIn.asParent();
        BabyShowActivity show = Robolectric.buildActivity(BabyShowActivity.class).setup().get();
        ListView shows = page(show, FragmentOne.class).findViewById(R.id.listView);
        // The show list holds four rows; the photo in row 2 opens the post whose diary is d1 in
        // the checks below.
        waitFor(() -> shows.getAdapter().getCount() == 4);
        row(shows, 2).findViewById(R.id.ivBabyPhoto).performClick();
        DailyBabyShowActivity post = next(show);

        ListView comments = post.findViewById(R.id.lsvComment);
        // Row 0 of the post's list is not checked; the assertions rely on row 1 holding the diary
        // text and row 2 its first comment.
        waitFor(() -> comments.getAdapter().getCount() == 4);
        assertTrue(texts(row(comments, 1)).contains("今天乐乐学会了系鞋带"));
        assertTrue(texts(row(comments, 2)).contains("乐乐真棒！"));

        row(comments, 1).findViewById(R.id.tvAgree).performClick();
        // The like is confirmed in the store rather than on screen, by d1's praiseTimes reaching
        // 3.
        waitFor(() -> Store.get().find("diaryinfos", "id", "d1").getIntValue("praiseTimes") == 3);

        // Tapping the comment count opens the input bar; child 1 of ll_input is clicked as its
        // send button.
        row(comments, 1).findViewById(R.id.tvCommentTimes).performClick();
        ((EditText) post.findViewById(R.id.etComment)).setText("好样的");
        ((ViewGroup) post.findViewById(R.id.ll_input)).getChildAt(1).performClick();
        waitFor(() -> Store.get().find("diary_comments", "content", "好样的") != null);
        // The new comment now shows at row 2, so the list is refreshed after sending.
        assertTrue(texts(row(comments, 2)).contains("好样的"));

        row(comments, 1).findViewById(R.id.ivUserHead).performClick();
        StartBabyMoreActivity more = next(post);
        ListView family = more.findViewById(R.id.lvGrowup);
        // The family list has three rows and shows the same diary at row 1.
        waitFor(() -> family.getAdapter().getCount() == 3);
        assertTrue(texts(row(family, 1)).contains("今天乐乐学会了系鞋带"));

        GridView photos = row(comments, 1).findViewById(R.id.gvMuchimg);
        // Deleting the photo of d1 removes the whole diary row from the store, as the null check
        // asserts.
        row(photos, 0).findViewById(R.id.delete_img).performClick();
        waitFor(() -> "删除图片成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Store.get().find("diaryinfos", "id", "d1"));
    }

    @Test
    public void privatePhotoShowWithHeightAndWeightIsPosted() throws Exception {
        LoggedIn.asParent();
        AddBabyShowActivity add = Robolectric.buildActivity(AddBabyShowActivity.class).setup().get();
        GridView photos = add.findViewById(R.id.gridView1);
        AppSteps.pickPhoto(add, photos, "show1.jpg");
        // One picked photo gives two cells, the photo and the add cell that pickPhoto taps at the
        // last position.
        assertEquals(2, photos.getAdapter().getCount());
        ((EditText) add.findViewById(R.id.tvcontent)).setText("乐乐长高了");
        ((EditText) add.findViewById(R.id.etHeight)).setText("110");
        // the keyboard's dot: the field takes whole numbers only
        add.findViewById(R.id.etWeight).onCreateInputConnection(new EditorInfo()).commitText("19.", 1);
        // Clicking ckOpen leaves isOpen at 0 in the stored row, per the assertion below.
        add.findViewById(R.id.ckOpen).performClick();
        add.findViewById(R.id.btnOk).performClick();

        // The row is matched by its content text; the wait covers the upload and the save.
        waitFor(() -> Store.get().find("diaryinfos", "content", "乐乐长高了") != null);
        JSONObject diary = Store.get().find("diaryinfos", "content", "乐乐长高了");
        // 10001 is the account the logged-in parent posts under; weight is 19 because the dot
        // typed above was refused.
        assertEquals("10001", diary.getString("accId"));
        assertEquals(110f, diary.getFloatValue("height"), 0.01);
        assertEquals(19f, diary.getFloatValue("weight"), 0.01);
        assertEquals(0, diary.getIntValue("isOpen"));
        // defaultImg names the uploaded file, and the store must hold non-empty bytes for it.
        assertTrue(Store.get().file(diary.getString("defaultImg")).length > 0);
    }
}
