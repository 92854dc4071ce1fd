/*
 * Shows the device's own location and a chosen school bus on a 2D AMap map. onCreate attaches the
 * MapView lifecycle, starts a high-accuracy location client that reports about every 10 seconds,
 * and builds the bus picker popup. Each successful fix clears the map, recenters on the device and
 * draws its marker. If a bus has been picked through onclick, the fix also triggers a request for
 * that bus's GPS position, which adds a titled marker and moves the camera to the bus. The bus
 * marker is therefore redrawn after every fix, and picking a bus only takes effect at the next
 * fix.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.dialog.SchoolbusPopwindows;
import com.valritia.productions.gardenworld.maa.entity.CarInfo;
import com.valritia.productions.gardenworld.maa.entity.GpsLonInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

public class schoolbusPositionActivity extends BaseActivity implements SchoolbusPopwindows.SchoolBusPopWindowsListener {
    private MapView mapview;
    private AMap amap;
    private TextView btnOk;
    private ImageView image;
    private TextView cardname, cardnumber;
    private SchoolbusPopwindows popwindows;
    //获取定位监听对象
    private AMapLocationListener mLocationListener = null;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Empty until a bus is picked in the popup, and showLocation only queries the bus position
     * when it is non-empty.
     */
    private String catrId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoolbusposition);
        mapview = (MapView) findViewById(R.id.map);
        // The MapView must receive the saved state before getMap is called.
        mapview.onCreate(savedInstanceState);
        if (amap == null) {
            amap = mapview.getMap();
        }
        amap.setMapType(AMap.MAP_TYPE_NORMAL);
        findViewById();
        initAMapLocationClient();
        initView();


    }

    private void initAMapLocationClient() {
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    // Only successful fixes update the map. Failed ones are logged with their
                    // error code and leave the map unchanged.
                    if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        //解析定位结果
                        showLocation(amapLocation.getLatitude(), amapLocation.getLongitude());
                    } else {
                        //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                }
            }
        };
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // A fix is requested every 10000 ms (10 seconds), and each fix triggers a bus query once a
        // bus is picked. The HTTP timeout set below is 80000 ms (80 seconds).
        mLocationOption.setInterval(10000);
        mLocationOption.setWifiActiveScan(true);
        //单位是毫秒
        mLocationOption.setHttpTimeOut(80000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    protected void findViewById() {
        btnOk = (TextView) findViewById(R.id.btnOk);
        cardname = (TextView) findViewById(R.id.cardname);
        cardnumber = (TextView) findViewById(R.id.cardnumber);
        image = (ImageView) findViewById(R.id.image);
        btnOk.setText(StringUtils.getText(this, R.string.schoolbuslist));
    }

    @Override
    protected void initView() {
        // The popup receives the session id and the current child's nursery id, and this activity
        // listens for the bus chosen in it.
        popwindows = new SchoolbusPopwindows(this,baseApplication.getSessionId(),BaseApplication.getCurrentChild().getNurseryId());
        popwindows.setOnClickListener(this);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens centred on the screen, using btnOk only as its anchor window.
                popwindows.showAtLocation(btnOk, Gravity.CENTER,0,0);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapview.onResume();


    }

    // 在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
    protected void onPause() {
        super.onPause();
        mapview.onPause();
    }

    // 在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapview.onSaveInstanceState(outState);
    }


    // 在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapview.onDestroy();
        // Location updates stop and the client is released after the map is destroyed, which ends
        // any further fixes.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }

    //显示当前定位，并刷新所选校车位置
    public void showLocation(Double latitude, Double longitude) {
        // Clearing removes every marker, including the previous bus marker, so each fix redraws
        // both the device marker and the bus marker.
        amap.clear();
        LatLng latLng = new LatLng(latitude, longitude);
        CameraUpdate mCameraUpdate = CameraUpdateFactory.changeLatLng(latLng);
        amap.moveCamera(mCameraUpdate);
        MarkerOptions mOverlayOptions = new MarkerOptions();
        mOverlayOptions.position(latLng);
        mOverlayOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.lastlocation)));
        amap.addMarker(mOverlayOptions);
        if (!StringUtils.isEmpty(catrId)) {

            // Calling this on every fix makes the bus position refresh at the location interval
            // rather than once.
            gps(catrId);
        }
    }

    public void gps(String catrId) {
        LoadDatahandler hander = new LoadDatahandler() {

            @SuppressWarnings("unused")
            @Override
            public void onSuccess(
                    PssGenericResponse pssGenericResponse) {
                // Latitude and longitude arrive as strings and are parsed to doubles. The camera
                // then moves to the bus, so it ends there rather than on the device.
                GpsLonInfo gpsLonInfo = JSON
                        .parseObject(pssGenericResponse.getDataContent(),
                                GpsLonInfo.class);
                LatLng latLng = new LatLng(Double.parseDouble(gpsLonInfo.getLat()), Double
                        .parseDouble(gpsLonInfo.getLon()));
                CameraUpdate camUpdate = CameraUpdateFactory
                        .changeLatLng(latLng);
                amap.moveCamera(camUpdate);
                MarkerOptions overlayOptions = new MarkerOptions();
                overlayOptions.position(latLng);
                overlayOptions.title(StringUtils.getText(schoolbusPositionActivity.this, R.string.schoolbuscurrentlocation));
                overlayOptions.icon(BitmapDescriptorFactory.defaultMarker());
                Marker marker = amap.addMarker(overlayOptions);
                // Opens the marker's info window so its title is visible without a tap.
                marker.showInfoWindow();
                CommonTools.showShortToast(schoolbusPositionActivity.this, StringUtils.getText(schoolbusPositionActivity.this, R.string.locatesuccess));
            }

            @Override
            public void onFailure(String header,
                                  String exceptionContent) {
                // A failed bus query clears the whole map, including the device marker drawn just
                // before.
                amap.clear();
                CommonTools.showShortToast(schoolbusPositionActivity.this, StringUtils.getText(schoolbusPositionActivity.this, R.string.failedtolocatepleasetryagainlater));
            }
        };
        RequestParams params = new RequestParams();
        params.add("s_id", baseApplication.getSessionId());
        params.add("busid", catrId);
        HttpClientUtil.asyncPost("http://api.example:8091/rest/gpsSchool/get/schoolgps/bybus",
                params,
                new GenericResponseHandler(this, hander,
                        false));

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onBackBtn(View view) {
        finish();
    }

    @Override
    public void onclick(CarInfo bus) {
        // Only stores the bus and shows its name and model. The position request waits for the
        // next location fix.
        catrId = bus.getId();
        cardname.setText(bus.getName());
        cardnumber.setText(bus.getModel());
    }
}
