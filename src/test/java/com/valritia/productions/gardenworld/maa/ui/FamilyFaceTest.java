/*
 * Tests face registration for the logged-in parent. Each test first builds the main frame with
 * FamilySession's login intent, then opens UFaceActivity with the parent's phone in its phone
 * extra. The first test answers the camera screen with a copied picture, waits for the upload
 * toast, and checks the faces row, its stored file and a progress dialog left at 100. The second
 * sets the nursery's face way to 2 and the current child to the second one, then expects a
 * face_persons row for that child. Its finally block resets way to 1 even when an assert fails.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.fragment.MainActivity;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class FamilyFaceTest extends FamilySession {

    @Test
    public void photoFromTheCameraIsUploadedAndSavedForTheChild() throws Exception {
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent open = new Intent().putExtra("phone", "13800000000"); // as PersonInfoActivity.uploadUFace
        UFaceActivity face = Robolectric.buildActivity(UFaceActivity.class, open).setup().get();
        face.findViewById(R.id.image1).performClick();
        Intent camera = shadowOf(face).getNextStartedActivity();
        // The image tap must start CameraCircleActivity; its intent is reused below as the request
        // that the result answers.
        assertEquals(CameraCircleActivity.class.getName(), camera.getComponent().getClassName());

        // The camera screen (a device) answers with the path of the picture it took.
        File photo = File.createTempFile("face", ".png");
        Files.copy(new File("src/main/res/drawable/defult_head.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // RESULT_OK with the picture path under the file extra is the camera screen's answer.
        shadowOf(face).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("file", photo.getPath()));
        waitFor(() -> "照片上传成功".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject saved = Store.get().find("faces", "id", "20001");
        // ouid is the same 1001 that the child screens carry as _nurseryid.
        assertEquals("1001", saved.getString("ouid"));
        assertNotNull(Store.get().file(saved.getString("img")));
        // The upload dialog is found among all shown dialogs by type and title. The last match
        // wins, and if nothing matches, progress stays null and the assert below throws.
        ProgressDialog progress = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && "正在上传,请稍等".equals(String.valueOf(shadowOf((ProgressDialog) dialog).getTitle()))) {
                progress = (ProgressDialog) dialog;
            }
        }
        assertEquals(100, progress.getProgress());
    }

    @Test
    public void faceOfTheChosenSecondChildIsRegistered() throws Exception {
        Robolectric.buildActivity(MainActivity.class, main).setup();
        JSONObject way = Store.get().find("face_settings", "ouid", "1001");
        way.put("way", "2"); // the nursery registers faces with the second vendor
        try {
            // Index 1 of the child list is the second child, whose id 20002 and name the
            // face_persons row must then carry.
            BaseApplication.setCurrentChild(BaseApplication.getInstance().getChildList().get(1)); // the parent switched to 王悦悦
            Intent open = new Intent().putExtra("phone", "13800000000"); // as PersonInfoActivity.uploadUFace
            Robolectric.buildActivity(UFaceActivity.class, open).setup();
            // The row is keyed by the parent's phone, which was passed in through the phone extra.
            waitFor(() -> Store.get().find("face_persons", "phone", "13800000000") != null);
            JSONObject person = Store.get().find("face_persons", "phone", "13800000000");
            assertEquals("20002", person.getString("childId"));
            assertEquals("王悦悦", person.getString("name"));
        } finally {
            way.put("way", "1");
        }
    }
}
