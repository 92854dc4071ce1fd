/*
 * Drives two attendance screens under Robolectric as the logged-in parent that FamilySession sets
 * up. The first test goes from the hub to the bus position screen and opens its popup picker. It
 * chooses the second of two buses, checks the name and plate shown, then feeds a phone location
 * fix and waits for the success toast. The second test opens the GPS watch map, checks that its
 * fragment's view is a MapView, opens the side drawer, taps the bind-device entry and steps frames
 * until the drawer reports closed.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.drawerlayout.widget.DrawerLayout;

import com.amap.api.maps2d.MapView;
import com.valritia.productions.gardenworld.maa.fragment.Gps520Fragment;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FamilyBusGpsTest extends FamilySession {

    @Test
    public void pickedBusIsShownAtItsReportedPosition() throws Exception {
        MainAttendanceActivity hub = Robolectric.buildActivity(MainAttendanceActivity.class).setup().get();
        hub.findViewById(R.id.layAttBus).performClick();
        schoolbusPositionActivity bus = next(hub, schoolbusPositionActivity.class);
        bus.findViewById(R.id.btnOk).performClick();
        // The bus picker is a PopupWindow, not a dialog, so it is taken as the latest popup the
        // application shadow recorded, which must be the one the OK tap just showed.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final ListView buses = (ListView) picker.getContentView().findViewById(R.id.listview);
        // The list is filled from a server answer, so its adapter may still be null; clicking
        // before it holds both buses would hit a missing row.
        waitFor(() -> buses.getAdapter() != null && buses.getAdapter().getCount() == 2);
        // Position 1 is the second bus; only the picker's own OK button applies the choice to the
        // card name and number fields.
        shadowOf(buses).performItemClick(1);
        picker.getContentView().findViewById(R.id.ok).performClick();
        assertEquals("2号校车", text(bus, R.id.cardname));
        assertEquals("浙A·67890", text(bus, R.id.cardnumber));

        bus.showLocation(30.27, 120.15); // the phone's location fix, which asks for the bus again
        waitFor(() -> "定位成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void gpsWatchMapWithDrawerMenu() throws Exception {
        Gps520MapActivity gps = Robolectric.buildActivity(Gps520MapActivity.class).setup().get();
        Gps520Fragment map = (Gps520Fragment) gps.getSupportFragmentManager().findFragmentById(R.id.map_content);
        assertTrue(map.getView() instanceof MapView);

        DrawerLayout drawer = (DrawerLayout) gps.findViewById(R.id.main_drawerlayout);
        View menu = gps.findViewById(R.id.drawlist_layout);
        // Opened without animation, so one idle of the main looper is enough for isDrawerOpen to
        // turn true.
        drawer.openDrawer(menu, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(menu));
        gps.findViewById(R.id.binddevice).performClick();
        // The close after the bind-device tap is animated, so each pass advances the clock one 16
        // ms frame and lets the drawer scroll. After at most 100 frames (about 1.6 s) the assert
        // below decides.
        for (int frame = 0; frame < 100 && drawer.isDrawerOpen(menu); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll(); // what each drawn frame does: slide the drawer on
        }
        assertFalse(drawer.isDrawerOpen(menu));
    }
}
