/*
 * Shows a fixed list of five background pictures, lets the user pick one, and sends that choice to
 * the server before returning. The selection lives in two places that the row click listener keeps
 * in step: the index field and the "flag" value in each row map. The adapter reads those flags to
 * show a check mark on the chosen row. The confirm button posts the session id and the 1-based
 * choice. Both network callbacks only post a message to myHandler, with arg1 set to 1 or -1. On
 * success the handler stores the choice in the application and returns the picture's resource id
 * as the activity result.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择个性背景
 *
 */
public class MyselfCardActivity extends BaseActivity {

    private ListView lvMain;
    private Button btnOk;
    private TextView tvTitle;
    private MyAdapter adapter;
    /**
     * Position of the selected row, or -1 while nothing is chosen. Both the confirm listener and
     * myHandler read it, so it must still point at the chosen row when the server reply arrives.
     */
    private int index = -1;
    /**
     * One map per row with keys img (drawable resource id), name (label text) and flag ("1" only
     * for the selected row, "0" otherwise).
     */
    private List<HashMap<String, Object>> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myselfcard);
        // The views must be looked up before initView runs, because initView uses lvMain, btnOk
        // and tvTitle straight away.
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        lvMain = (ListView) findViewById(R.id.listView);
        btnOk = (Button) findViewById(R.id.btnOk);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
    }

    @Override
    protected void initView() {
        tvTitle.setText(StringUtils.getText(MyselfCardActivity.this, R.string.personalitybackground));
        adapter = new MyAdapter();

        datas = new ArrayList<HashMap<String, Object>>();
        // Each LinkedHashMap is added to a list of HashMap; the cast holds because LinkedHashMap
        // extends HashMap.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        // Row order sets the number sent to the server: the first row becomes "1" and the fifth
        // becomes "5".
        map.put("img", R.drawable.gx_001);
        map.put("name", StringUtils.getText(MyselfCardActivity.this, R.string.anoldlamp));
        map.put("flag", "0");
        datas.add((HashMap<String, Object>) map);

        map = new LinkedHashMap<String, Object>();
        map.put("img", R.drawable.gx_002);
        map.put("name", StringUtils.getText(MyselfCardActivity.this, R.string.greenflowers));
        map.put("flag", "0");
        datas.add((HashMap<String, Object>) map);

        map = new LinkedHashMap<String, Object>();
        map.put("img", R.drawable.gx_003);
        map.put("name", StringUtils.getText(MyselfCardActivity.this, R.string.bottlelife));
        map.put("flag", "0");
        datas.add((HashMap<String, Object>) map);

        map = new LinkedHashMap<String, Object>();
        map.put("img", R.drawable.gx_004);
        map.put("name", StringUtils.getText(MyselfCardActivity.this, R.string.furiaogebaaoisora));
        map.put("flag", "0");
        datas.add((HashMap<String, Object>) map);

        map = new LinkedHashMap<String, Object>();
        map.put("img", R.drawable.gx_005);
        map.put("name", StringUtils.getText(MyselfCardActivity.this, R.string.suddenlyfarandnear));
        map.put("flag", "0");
        datas.add((HashMap<String, Object>) map);
        // The adapter is attached only after datas is filled, because getCount reads datas.size().
        lvMain.setAdapter(adapter);

        lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the previous pick so that exactly one row carries flag "1". For example,
                // tapping row 2 and then row 4 sets row 2 back to "0".
                if (index > -1) {
                    datas.get(index).put("flag", "0");
                }
                datas.get(position).put("flag", "1");
                index = position;
                // Redraws the rows so that the check marks follow the new flags.
                adapter.notifyDataSetChanged();
                btnOk.setVisibility(View.VISIBLE);
                btnOk.setEnabled(true);

            }
        });
        // Hidden at start, so nothing can be submitted until a row has been picked.
        btnOk.setVisibility(View.INVISIBLE);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores clicks while the button is not on screen.
                if (!btnOk.isShown()) {
                    return;
                }
                if (index > -1) {
                    LoadDatahandler loadDataHandler = new LoadDatahandler() {

                        @Override
                        public void onSuccess(PssGenericResponse response) {
                            Message message = new Message();
                            message.arg1 = 1;
                            myHandler.sendMessage(message);
                        }

                        @Override
                        public void onFailure(String statusCode, String content) {
                            Message message = new Message();
                            message.arg1 = -1;
                            myHandler.sendMessage(message);
                        }
                    };
                    RequestParams params = new RequestParams();
                    params.add("sid", baseApplication.getSessionId());
                    // The value sent is index + 1, so choosing the third row (index 2) sends "3".
                    params.add("appbg", "" + (index + 1));
                    HttpClientUtil.asyncPost("http://www.server.example:8091/rest/session/set/appbg", params, new GenericResponseHandler(MyselfCardActivity.this, loadDataHandler));
                }

            }
        });
    }

    /**
     * The no-argument Handler is tied to the thread that builds the activity. The switch routes
     * arg1 1 to success and -1 to failure, and ignores any other value.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.arg1) {
                case -1:
                    CommonTools.showShortToast(MyselfCardActivity.this, StringUtils.getText(MyselfCardActivity.this, R.string.settingtheindividualbackgroundwallfailedpleasetryagainlater));
                    break;
                case 1:
                    // Stores the same 1-based value in the application. It then puts the chosen
                    // row's image id into the activity's own intent and returns that intent with
                    // RESULT_OK.
                    baseApplication.setAppBg("" + (index + 1));
                    getIntent().putExtra("img",
                            (Integer) datas.get(index).get("img"));
                    setResult(RESULT_OK, getIntent());
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    public void onBackBtn(View v) {
        finish();
    }

    /**
     * getItem and getItemId return fixed values, because the click listener works from the
     * position alone.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder = null;
            // A new row view is inflated only when there is none to reuse. Its Holder is kept as
            // the view's tag, so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyselfCardActivity.this).inflate(R.layout.list_item_myselfcard, parent, false);
                holder = new Holder();
                holder.ivMain = (ImageView) convertView.findViewById(R.id.ivMain);
                holder.ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.ivMain.setBackgroundResource((Integer) datas.get(position).get("img"));
            holder.tvName.setText((String) datas.get(position).get("name"));
            // Flag "0" hides the check mark; any other value shows it.
            if (datas.get(position).get("flag").equals("0")) {
                holder.ivCheck.setVisibility(View.GONE);
            } else {

                holder.ivCheck.setVisibility(View.VISIBLE);
            }
            return convertView;

        }

        class Holder {
            ImageView ivMain;
            ImageView ivCheck;
            TextView tvName;
        }

    }
}
