/*
 * Checks the weather screen in three starting states: a city already saved, no saved city so a
 * location fix decides, and no network at launch. AMapLocation objects are passed straight to the
 * activity's mLocationListener in place of a real fix. Forecast and index fields are read from the
 * activity's WeatherView and weatherIndexView pages. The city and citycode preference keys set in
 * the first test are the same ones the second test expects a fix to write.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.valritia.productions.gardenworld.maa.support.LoggedIn;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maa.utils.SharedPreferencesUtil;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountWeatherTest extends ServerTest {

    private static String text(android.view.View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void savedCityShowsForecastAndIndexes() throws Exception {
        LoggedIn.asParent();
        Context app = RuntimeEnvironment.getApplication();
        // Both keys are written before the activity is built, so the screen finds a city at start
        // and skips locating.
        new SharedPreferencesUtil(app).setValue("city", "乌鲁木齐");
        new SharedPreferencesUtil(app).setValue("citycode", "0991");

        final WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        assertEquals("乌鲁木齐", ((TextView) weather.findViewById(R.id.tvTitle)).getText().toString());
        // AQI and forecast arrive asynchronously, so the test waits until both fields have text.
        waitFor(() -> text(weather.WeatherView, R.id.wheather_aqi_value).length() > 0
                && text(weather.WeatherView, R.id.weather_title).length() > 0);
        assertEquals("68", text(weather.WeatherView, R.id.wheather_aqi_value));
        assertEquals("良", text(weather.WeatherView, R.id.wheather_aqi_text));
        assertEquals("较适宜", text(weather.weatherIndexView, R.id.sport_index));

        // Switching to tomorrow updates the temperature and title at once, so no wait is needed
        // before the asserts.
        weather.WeatherView.findViewById(R.id.tomorrowLinerLayout).performClick();
        assertEquals("9", text(weather.WeatherView, R.id.wheather_tpera_value));
        assertEquals("小雨", text(weather.WeatherView, R.id.weather_title));
    }

    @Test
    public void withoutSavedCityTheLocationFixPicksTheCity() throws Exception {
        LoggedIn.asParent();
        final WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        // With no saved city, the loading dialog stays up until a location result arrives.
        assertTrue(weather.isShowingLoadingDialog());

        AMapLocation failed = new AMapLocation("network");
        // A non-zero error code marks the fix as failed. The screen shows the failure toast and
        // dismisses the dialog.
        failed.setErrorCode(12);
        weather.mLocationListener.onLocationChanged(failed); // the phone's location fix
        waitFor(() -> "定位失败，请重新定位!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(weather.isShowingLoadingDialog());

        // tvFresh starts locating again; the next successful fix supplies the city name and code.
        weather.findViewById(R.id.tvFresh).performClick();
        AMapLocation fix = new AMapLocation("network");
        fix.setCity("乌鲁木齐");
        fix.setCityCode("0991");
        weather.mLocationListener.onLocationChanged(fix);
        waitFor(() -> text(weather.WeatherView, R.id.weather_title).length() > 0);
        assertEquals("乌鲁木齐", ((TextView) weather.findViewById(R.id.tvTitle)).getText().toString());
        // The fix's city code is written to preferences, so a later launch takes the saved-city
        // path.
        assertEquals("0991", new SharedPreferencesUtil(weather).getValue("citycode", ""));
        assertFalse(weather.isShowingLoadingDialog());
    }

    @Test
    public void openedOfflineTheRefreshButtonLocatesOnceOnline() throws Exception {
        LoggedIn.asParent();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored after the offline launch.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the screen see no connection when it starts.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        assertTrue(ShadowToast.showedToast("未打开网络链接"));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        weather.findViewById(R.id.tvFresh).performClick();
        // Once online, refresh starts locating and shows the loading dialog again.
        assertTrue(weather.isShowingLoadingDialog());
    }
}
