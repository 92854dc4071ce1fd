/*
 * Tests services reached from the main frame for a logged-in parent, each through its whole flow.
 * Every test builds MainActivity with the parent's login Intent, then builds any started activity
 * or service by hand from the Intent that Started or the shadow recorded, because Robolectric does
 * not launch them itself. Push messages from PushDelivery stand in for the server side of the
 * call, and the store supplies the ad image bytes.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.config.Constants;
import com.valritia.productions.gardenworld.maa.fragment.MainActivity;
import com.valritia.productions.gardenworld.maa.service.DownLoadAvertServie;
import com.valritia.productions.gardenworld.maa.support.LoggedIn;
import com.valritia.productions.gardenworld.maa.support.PushDelivery;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maa.support.Started;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubserver.Store;

/** Campus tab services: the scanner, the start-up ad image and the voice-call push. */
@RunWith(RobolectricTestRunner.class)
public class CampusServicesTest extends ServerTest {

    @Test
    public void scannerOpensFromCampusAndReturnsNothingWithoutCamera() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoggedIn.parent()).setup().get();
        main.findViewById(R.id.imgscanner).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());

        // The capture screen is built from the recorded Intent; with no camera, backing out must
        // finish it with RESULT_CANCELED and no data.
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
        assertEquals("扫一扫", ((TextView) capture.findViewById(R.id.tvTitle)).getText().toString());
        capture.onBackPressed();
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
    }

    @Test
    public void mainFrameRefreshesTheAdImageThatTheStartPageShows() throws Exception {
        // External storage is mounted before the main frame is built; building it then starts
        // DownLoadAvertServie.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(MainActivity.class, LoggedIn.parent()).setup();

        Intent download = Started.service(DownLoadAvertServie.class);
        // The service must be asked to save to Constants.ADVERT plus start01.png exactly.
        String saveFile = Constants.ADVERT + File.separator + "start01.png";
        assertEquals(saveFile, download.getStringExtra("savefile"));
        // The IntentService is run by hand through startCommand; the app then records the saved
        // path as its space image, which the wait polls.
        Robolectric.buildIntentService(DownLoadAvertServie.class, download).create().startCommand(0, 1);
        waitFor(() -> saveFile.equals(BaseApplication.getInstance().getAppSpaceImg()));
        // The saved file must match the store's file byte for byte.
        assertArrayEquals(Store.get().file("client/maa/advert/start01.png"), Files.readAllBytes(new File(saveFile).toPath()));

        StartupAdPageActivity page = Robolectric.buildActivity(StartupAdPageActivity.class).setup().get();
        // Tapping tvclick on the start page goes on to the main frame.
        page.findViewById(R.id.tvclick).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void callRingsIsAnsweredThenRejectedOrHungUp() throws Exception {
        Robolectric.buildActivity(MainActivity.class, LoggedIn.parent()).setup();

        // In these type-5 pushes the leading code of the third argument picks the event the test
        // checks: 0 rings and carries the caller's name, 2 ends the answered call, 1 ends one
        // still ringing.
        PushDelivery.message("5", "视频通话", "0,李芳,client/maa/emp/e501.png", "x,y,qt,z,w");
        TRTCVoiceActivity ringing = Robolectric.buildActivity(TRTCVoiceActivity.class,
                Started.activity(TRTCVoiceActivity.class.getName())).setup().get();
        assertEquals("李芳", ((TextView) ringing.findViewById(R.id.tv)).getText().toString());
        // iv2 answers: the ringing screen finishes and starts TRTCMainActivity, built next from
        // that Intent.
        ringing.findViewById(R.id.iv2).performClick();
        assertTrue(ringing.isFinishing());
        Intent answered = shadowOf(ringing).getNextStartedActivity();
        assertEquals(TRTCMainActivity.class.getName(), answered.getComponent().getClassName());
        TRTCMainActivity call = Robolectric.buildActivity(TRTCMainActivity.class, answered).setup().get();

        // the teacher's side rejects: the call screen closes
        PushDelivery.message("5", "视频通话", "2", "x,y,qt,z,w");
        waitFor(call::isFinishing);

        // a second call that the teacher hangs up before it is answered
        PushDelivery.message("5", "视频通话", "0,李芳", "x,y,qt,z,w");
        // This ring has no photo part and must still open the ringing screen.
        TRTCVoiceActivity second = Robolectric.buildActivity(TRTCVoiceActivity.class,
                Started.activity(TRTCVoiceActivity.class.getName())).setup().get();
        PushDelivery.message("5", "视频通话", "1", "x,y,qt,z,w");
        waitFor(second::isFinishing);
    }
}
