/*
 * Shows a three-day weather forecast and weather indices for the user's city. The city name and
 * city code come from shared preferences. When either is missing, or the user taps refresh, they
 * come from a one-shot location request instead. The location callback, the weather request and
 * the index request each post a Message whose arg1 (5, 1 or 4) tells the main-thread handler which
 * update to apply. The weather JSON is kept in weatherdatas and read again whenever a day tab is
 * tapped; for today, the current hour picks day or night fields.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.BasePagerAdapter;
import com.valritia.productions.gardenworld.maa.adapter.VerticalAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.WeatherLoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.WeatherResponseHandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.SmartWeatherApiConfig;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.NetworkUtils;
import com.valritia.productions.gardenworld.maa.utils.SharedPreferencesUtil;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.viewpager.VerticalViewPager;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class WeatherActivity extends BaseActivity {
    ImageView wheatherPicView;
    TextView weatherTitleView;
    TextView cityView;
    TextView curTmperatView;   //实时温度
    TextView curMMddView;      //当天日期
    TextView minmaxView;       //温差
    TextView aqiTextView;
    TextView aqiValueView;
    TextView dressIndexView;
    TextView indexContentView;
    TextView todayView;
    TextView tomorrowView;
    TextView afterTomorrowView;

    TextView sportIndexView;
    TextView clodIndexView;
    TextView windDirecView;
    TextView windPowerView;

    LinearLayout morelinearlayout;
    LinearLayout todayLayout;
    LinearLayout tomorrowLayout;
    LinearLayout aftertomoLayout;

    String city;
    String zone;
    String datestr;

    private List<View> pageViews;
    private List<View> verticalViews;
    private VerticalViewPager verticalPager;
    private ViewPager basePager;
    private VerticalAdapter vAdapter;
    BasePagerAdapter baseAdapter;
    /**
     * The yyyyMMddHHmm pattern is relied on by position: initData takes the month from characters
     * 4-6 and the day from 6-8, and judgeDate takes the hour from 8-10, so changing the pattern
     * breaks both.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
    private Calendar c = Calendar.getInstance();

    private TextView tvFresh;

    /**
     * Parsed weather response; stays null until the first successful weather request, and the
     * day-tab listener ignores taps until then.
     */
    private JSONObject weatherdatas = null;
    View weatherIndexView;
    View WeatherView;

    private enum DAY_STATUS {TODAY, TOMORROW, AFTERTOMO}

    /**
     * Tab currently highlighted; tapping the already selected tab returns early, and each weather
     * load resets it to TODAY.
     */
    private DAY_STATUS curDay = DAY_STATUS.TODAY; //记录当前选择的日期

    private String areaid = "";  //区域id

    private SharedPreferencesUtil sharedPreferencesUtil;

    /**
     * True from the start of a location request until the handler receives its result (arg1 5);
     * while true, the refresh button only shows a wait toast instead of starting a second request.
     */
    private boolean isLocation = false; //是否定位

    /**
     * Created per request in getCity, then destroyed and nulled by the listener after its single
     * fix, or by onDestroy if the activity closes first.
     */
    AMapLocationClient mLocationClient;
    AMapLocationListener mLocationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, since the platform rejects feature
        // requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题栏
        setContentView(R.layout.activity_weather_main);
        sharedPreferencesUtil = new SharedPreferencesUtil(this);

        // Order matters: findViewById fills the view fields that initData writes dates into and
        // that initView attaches listeners to.
        findViewById();
        initData();
        initView();
    }

    @Override
    @SuppressLint("InflateParams")
    protected void findViewById() {
        LayoutInflater inflater = getLayoutInflater();
        pageViews = new ArrayList<>();
        verticalViews = new ArrayList<>();

        // Two detached pages, current weather and the index list, become the pages of the vertical
        // pager, which itself sits inside the single page of the horizontal basePager.
        WeatherView = inflater.inflate(R.layout.activity_weather, null);
        verticalViews.add(WeatherView);
        weatherIndexView = inflater.inflate(R.layout.activity_weather_index, null);
        verticalViews.add(weatherIndexView);

        View page1 = inflater.inflate(R.layout.pager_weather_verticalpager, null);
        pageViews.add(page1);

        verticalPager = (VerticalViewPager) page1.findViewById(R.id.pager1);
        basePager = (ViewPager) findViewById(R.id.basePager);

        vAdapter = new VerticalAdapter(verticalViews);
        verticalPager.setAdapter(vAdapter);

        baseAdapter = new BasePagerAdapter(pageViews);
        basePager.setAdapter(baseAdapter);

        wheatherPicView = (ImageView) WeatherView.findViewById(R.id.weather_pic);
        // The title and refresh views are looked up in the activity's own layout; the rest are
        // looked up inside the inflated pages, which are not part of the content view.
        cityView = (TextView) findViewById(R.id.tvTitle);
        weatherTitleView = (TextView) WeatherView.findViewById(R.id.weather_title);
        curTmperatView = (TextView) WeatherView.findViewById(R.id.wheather_tpera_value);
        curMMddView = (TextView) WeatherView.findViewById(R.id.wheather_date);
        minmaxView = (TextView) WeatherView.findViewById(R.id.wheather_min_max);
        aqiTextView = (TextView) WeatherView.findViewById(R.id.wheather_aqi_text);
        aqiValueView = (TextView) WeatherView.findViewById(R.id.wheather_aqi_value);
        dressIndexView = (TextView) WeatherView.findViewById(R.id.wheather_tpreture_text);
        indexContentView = (TextView) WeatherView.findViewById(R.id.wheather_tpreture_content);
        todayView = (TextView) WeatherView.findViewById(R.id.wheather_today);
        tomorrowView = (TextView) WeatherView.findViewById(R.id.wheather_tomorrow);
        afterTomorrowView = (TextView) WeatherView.findViewById(R.id.wheather_aftertomorrow);
        sportIndexView = (TextView) weatherIndexView.findViewById(R.id.sport_index);
        clodIndexView = (TextView) weatherIndexView.findViewById(R.id.gm_index);
        windDirecView = (TextView) WeatherView.findViewById(R.id.wind_direction);
        windPowerView = (TextView) WeatherView.findViewById(R.id.wind_power);
        todayLayout = (LinearLayout) WeatherView.findViewById(R.id.todayLinearLayout);
        tomorrowLayout = (LinearLayout) WeatherView.findViewById(R.id.tomorrowLinerLayout);
        aftertomoLayout = (LinearLayout) WeatherView.findViewById(R.id.afterLinerLayout);


        //隐藏中间面板的今日最高温度和日期
        minmaxView.setVisibility(View.INVISIBLE);
        curMMddView.setVisibility(View.INVISIBLE);
        //添加点击事件
        selectDateListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weatherdatas == null) {
                    return;
                }
                int id = v.getId();
                if (id == R.id.todayLinearLayout) {
                    if (curDay == DAY_STATUS.TODAY) {
                        return;
                    }
                    // The selected tab gets the weather_date background, and resource 0 clears the
                    // background of the other two.
                    todayLayout.setBackgroundResource(R.drawable.weather_date);
                    tomorrowLayout.setBackgroundResource(0);
                    aftertomoLayout.setBackgroundResource(0);
                    //当从明天之后的天气点击到今天的天气时，需重新设置天气描述和图片
                    if (judgeDate(dateFormat.format(new Date())) == 1) {
                        curTmperatView.setText(weatherdatas.getJSONObject("todayweather").getString("fc"));
                        String fa = weatherdatas.getJSONObject("todayweather").getString("fa");
                        // The picture is found by building a drawable name from the weather code,
                        // so a code value X looks up a drawable named aX, and the same code keys
                        // the description lookup.
                        int wt = getResources().getIdentifier("a" + fa, "drawable", getPackageName());
                        weatherTitleView.setText(SmartWeatherApiConfig.WEATHER_CONSTANS.get(fa));
                        wheatherPicView.setImageResource(wt);
                    } else {
                        curTmperatView.setText(weatherdatas.getJSONObject("todayweather").getString("fd"));
                        String fb = weatherdatas.getJSONObject("todayweather").getString("fb");
                        int wt = getResources().getIdentifier("a" + fb, "drawable", getPackageName());
                        weatherTitleView.setText(SmartWeatherApiConfig.WEATHER_CONSTANS.get(fb));
                        wheatherPicView.setImageResource(wt);
                    }
                    curDay = DAY_STATUS.TODAY;
                } else if (id == R.id.tomorrowLinerLayout) {
                    if (curDay == DAY_STATUS.TOMORROW) {
                        return;
                    }
                    todayLayout.setBackgroundResource(0);
                    tomorrowLayout.setBackgroundResource(R.drawable.weather_date);
                    aftertomoLayout.setBackgroundResource(0);
                    //天气描述和天气图片随日期改变
                    curTmperatView.setText(weatherdatas.getJSONObject("tomorrowweather").getString("fc"));
                    String fa = weatherdatas.getJSONObject("tomorrowweather").getString("fa");
                    int wt = getResources().getIdentifier("a" + fa, "drawable", getPackageName());
                    wheatherPicView.setImageResource(wt);
                    weatherTitleView.setText(SmartWeatherApiConfig.WEATHER_CONSTANS.get(fa));
                    curDay = DAY_STATUS.TOMORROW;
                } else if (id == R.id.afterLinerLayout) {
                    if (curDay == DAY_STATUS.AFTERTOMO) {
                        return;
                    }
                    todayLayout.setBackgroundResource(0);
                    tomorrowLayout.setBackgroundResource(0);
                    aftertomoLayout.setBackgroundResource(R.drawable.weather_date);
                    curTmperatView.setText(weatherdatas.getJSONObject("aftertomorrowweather").getString("fc"));
                    String fa = weatherdatas.getJSONObject("aftertomorrowweather").getString("fa");
                    int wt = getResources().getIdentifier("a" + fa, "drawable", getPackageName());
                    wheatherPicView.setImageResource(wt);
                    weatherTitleView.setText(SmartWeatherApiConfig.WEATHER_CONSTANS.get(fa));
                    curDay = DAY_STATUS.AFTERTOMO;
                }
            }
        };

        todayLayout.setOnClickListener(selectDateListener);
        tomorrowLayout.setOnClickListener(selectDateListener);
        aftertomoLayout.setOnClickListener(selectDateListener);

        tvFresh = (TextView) findViewById(R.id.tvFresh);
    }

    @Override
    protected void initView() {
        //图标点击监听
        tvFresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //绑定位置
                if (isLocation) {
                    CommonTools.showShortToast(WeatherActivity.this, "正在定位...请耐心等待！");
                } else {
                    getCity();
                }
            }
        });
        // Without a network nothing is requested, and the views keep their layout defaults.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
            CommonTools.showShortToast(BaseApplication.getInstance(), "未打开网络链接");
            return;
        }

        areaid = sharedPreferencesUtil.getValue("citycode", "");
        city = sharedPreferencesUtil.getValue("city", "");
        // Both cached values are needed: the code is sent to the weather service and the name to
        // the index service; if either is missing, location supplies both.
        if (StringUtils.isEmpty(areaid) || StringUtils.isEmpty(city)) {
            getCity();
        } else {
            cityView.setText(city);
            getWeather(areaid);
            getIndex();
        }
    }

    private void initData() {
        // Today's label is cut from the formatted current time, so month 3 day 5 shows as 03.05;
        // the next two days are formatted with MM.d, so the same month and day would show as 03.5.
        String strToday = dateFormat.format(new Date());
        String month = strToday.substring(4, 6);
        String curDay = strToday.substring(6, 8);
        int tmpTod = -1;
        try {
            tmpTod = Integer.parseInt(curDay);
        } catch (Exception e) {
        }
        todayView.setText(month + "." + curDay);
        Calendar cal = Calendar.getInstance();
        // Adding one day at a time lets the Calendar roll over month and year ends.
        cal.add(Calendar.DATE, 1);
        tomorrowView.setText(new SimpleDateFormat("MM.d").format(cal.getTime()));
        cal.add(Calendar.DATE, 1);
        afterTomorrowView.setText(new SimpleDateFormat("MM.d").format(cal.getTime()));
    }

    //开始定位
    private void getCity() {
        // The progress dialog and isLocation are both undone in the handler's case 5, whether or
        // not a position was found.
        showProgressDialog();
        isLocation = true;
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // The client is released inside its own callback because the option below asks for
                // a single fix.
                mLocationClient.onDestroy();
                mLocationClient = null;
                Message msg = new Message();
                // arg1 5 marks a location result. On failure obj is left null, which the handler
                // turns into a retry toast; on success it carries the city and city code joined by
                // a comma.
                msg.arg1 = 5;
                if (amapLocation != null && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    msg.obj = amapLocation.getCity() + "," + amapLocation.getCityCode();
                }
                handler.sendMessage(msg);
            }
        };
        mLocationClient.setLocationListener(mLocationListener);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(locationOption);
        mLocationClient.startLocation();
    }


    /**
     * Posts the session id and area code; a response with no data content, or a failure, leaves
     * the screen unchanged.
     */
    private void getWeather(String areaid) {
        LoadDatahandler weatherHandler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse pssGenericResponse) {
                if (pssGenericResponse.getDataContent() == null) {
                    return;
                }
                // Stored before messaging the handler so that case 1 and later tab taps read the
                // new data on the main thread.
                weatherdatas = JSONObject.parseObject(pssGenericResponse.getDataContent());
                Message mssg = new Message();
                mssg.arg1 = 1;
                handler.sendMessage(mssg);
            }

            @Override
            public void onFailure(String errorType, String errorMessage) {

            }
        };
        RequestParams rp = new RequestParams();
        rp.add("s_id", baseApplication.getSessionId());
        rp.add("city", areaid);
        HttpClientUtil.asyncPost("http://weather.example:8091/rest/get/weather/city", rp,
                new GenericResponseHandler(this, weatherHandler, true));
    }

    //获取天气指数
    private void getIndex() {
        WeatherLoadDatahandler indexHandler = new WeatherLoadDatahandler() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                // The response must be non-empty and carry an error field equal to 0; otherwise
                // nothing is updated.
                if (map.isEmpty() || !CommonTools.getStringByMap(map, "error").equals("0")) {
                    return;
                }
                Map<String, Object> weatherIndexMap = new HashMap<String, Object>();
                JSONArray results = (JSONArray) map.get("results");
                int pm25 = 0;
                // Only the first result is used. If results is empty, an empty map is still sent,
                // so the handler skips the AQI views and fills the index views from missing keys.
                if (results.size() > 0) {
                    Map curMap = (Map) results.get(0);
                    // pm25 is parsed from its string form; a non-numeric value throws
                    // NumberFormatException here.
                    pm25 = Integer.parseInt(curMap.get("pm25").toString());
                    weatherIndexMap.put("aqi", pm25 + "");
                    // Picks the label of the first AQI entry, in the map's iteration order, whose
                    // key is at least pm25. With entries keyed 50 then 100, pm25 80 gets the label
                    // for 100. If no key is large enough, aqileavel is not set.
                    for (Map.Entry entry : SmartWeatherApiConfig.AQI.entrySet()) {
                        if (pm25 <= (Integer) entry.getKey()) {
                            weatherIndexMap.put("aqileavel", entry.getValue().toString());
                            break;
                        }
                    }
                    if (curMap.containsKey("index")) {
                        JSONArray indexList = (JSONArray) curMap.get("index");
                        if (indexList.size() > 0) {
                            // Entries are taken by position: the first supplies cyindex and its
                            // description, the fourth gmindex and the fifth ydindex.
                            Map indexItem = (Map) indexList.get(0);
                            weatherIndexMap.put("cyindex", indexItem.get("zs"));
                            weatherIndexMap.put("cydes", indexItem.get("des"));
                            indexItem = (Map) indexList.get(3);
                            weatherIndexMap.put("gmindex", indexItem.get("zs"));
                            indexItem = (Map) indexList.get(4);
                            weatherIndexMap.put("ydindex", indexItem.get("zs"));
                        }
                    }
                }
                // The map is also stored on the application object under weatherIndex, where other
                // code can read it.
                baseApplication.getObserWeather().put("weatherIndex", weatherIndexMap);
                Message msg = new Message();
                msg.obj = weatherIndexMap;
                msg.arg1 = 4;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(String errorType, String errorMessage) {
            }
        };
        // The index request is keyed by the city name, not by the area code used in getWeather.
        HttpClientUtil.asyncGet("http://api.map.baidu.com/telematics/v3/weather?location=" +
                city + "&output=json&ak=YOUR_BAIDU_AK", null, new WeatherResponseHandler(indexHandler));
    }


    //警告： 此Handler执行在主线程中，不能执行网络请求等阻塞工作，否则会导致Activity和View卡死失去响应！
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message mssg) {
            super.handleMessage(mssg);
            switch (mssg.arg1) {
                case 1:
                    // A fresh weather load always moves the highlight back to today, whatever tab
                    // was selected before.
                    todayLayout.setBackgroundResource(R.drawable.weather_date);
                    tomorrowLayout.setBackgroundResource(0);
                    aftertomoLayout.setBackgroundResource(0);
                    if (judgeDate(dateFormat.format(new Date())) == 1) {  //判断当前是否处于白天
                        curTmperatView.setText(weatherdatas.getJSONObject("todayweather").getString("fc"));
                        String fa = weatherdatas.getJSONObject("todayweather").getString("fa");
                        int wt = getResources().getIdentifier("a" + fa, "drawable", getPackageName());
                        weatherTitleView.setText(SmartWeatherApiConfig.WEATHER_CONSTANS.get(fa));
                        wheatherPicView.setImageResource(wt);
                    } else {
                        curTmperatView.setText(weatherdatas.getJSONObject("todayweather").getString("fd"));
                        String fb = weatherdatas.getJSONObject("todayweather").getString("fb");
                        int wt = getResources().getIdentifier("a" + fb, "drawable", getPackageName());
                        weatherTitleView.setText(SmartWeatherApiConfig.WEATHER_CONSTANS.get(fb));
                        wheatherPicView.setImageResource(wt);
                    }
                    curDay = DAY_STATUS.TODAY;
                    break;

                //解析JSONObject获取天气指数
                case 4:
                    @SuppressWarnings("unchecked")
                    Map<String, Object> weatherIndexMap = (Map<String, Object>) mssg.obj;
                    //当aqi为空时不执行
                    String aqi = CommonTools.getStringByMap(weatherIndexMap, "aqi");
                    // When no AQI was found, the previous AQI texts stay on screen.
                    if (!StringUtils.isEmpty(aqi)) {
                        aqiTextView.setText(CommonTools.getStringByMap(weatherIndexMap, "aqileavel"));
                        aqiValueView.setText(aqi);
                    }
                    sportIndexView.setText(CommonTools.getStringByMap(weatherIndexMap, "ydindex"));
                    clodIndexView.setText(CommonTools.getStringByMap(weatherIndexMap, "gmindex"));
                    dressIndexView.setText(CommonTools.getStringByMap(weatherIndexMap, "cyindex"));
                    // Leading spaces indent the first line of the description text.
                    indexContentView.setText("    " + CommonTools.getStringByMap(weatherIndexMap, "cydes"));
                    break;

                //定位结束
                case 5:
                    dismissProgressDialog();
                    isLocation = false;
                    if (mssg.obj == null) {
                        CommonTools.showShortToast(WeatherActivity.this, "定位失败，请重新定位!");
                    } else {
                        try {
                            // obj is city,code; a string without a comma makes index 1 throw, and
                            // the catch turns that into a parse-failure toast. Both values are
                            // saved before reloading, so the next launch can skip locating.
                            sharedPreferencesUtil.setValue("city", mssg.obj.toString().split(",")[0]);
                            sharedPreferencesUtil.setValue("citycode", mssg.obj.toString().split(",")[1]);
                            areaid = sharedPreferencesUtil.getValue("citycode", "");
                            city = sharedPreferencesUtil.getValue("city", "");
                            cityView.setText(city);
                            getWeather(areaid);
                            getIndex();
                        } catch (Exception e) {
                            CommonTools.showShortToast(WeatherActivity.this, "解析地理位置失败，请重新定位！");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Assigned in findViewById and shared by the three day tabs.
     */
    private View.OnClickListener selectDateListener;

    // 06 至 18 点之间返回 1，否则返回 0
    private int judgeDate(String time) {
        // Returns 1 when the hour taken from a yyyyMMddHHmm string appears in the listed hours,
        // else 0. A string ending in 1430 gives hour 14 and returns 1; one ending in 2215 gives 22
        // and returns 0. Hour 18 counts as day, so 18:59 still returns 1.
        String hour = time.substring(8, 10);
        if ("06 07 08 09 10 11 12 13 14 15 16 17 18".contains(hour)) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases a location client whose single fix has not arrived yet; once the callback has
        // run, the field is already null.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
    }

    /**
     * Passes this activity to AppManager's killActivity.
     */
    public void onBackBtn(View view) {
        AppManager.getInstance().killActivity(this);
    }
}
