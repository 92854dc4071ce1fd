/*
 * Menu screen for teaching activities: tiles either open another screen directly or, for the ll
 * tile, first ask the server for the category list. onClick dispatches on the view id. The ll tile
 * calls getHttpRespose, whose success handler passes the first returned PedagogicalPracticesInfo
 * as the Serializable extra "activity" to PedagogicalPracticesContentActivity; it does nothing
 * when the list is null or empty. The ll_l tile opens the display list, and the game, song and
 * picture tiles open their own screens.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.PedagogicalPracticesInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PedagogicalPracticesActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private List<PedagogicalPracticesInfo> datas;
    private LinearLayout ll, ll_, ll_l, jx_game, jxsong, jx_drawable;
    private TextView name, name_, name_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedagogicalpractices);
        findViewById();
        initView();

    }

    public void onBackBtn(View v) {
        this.finish();
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ll = (LinearLayout) findViewById(R.id.ll);
        ll_ = (LinearLayout) findViewById(R.id.ll_);
        ll_l = (LinearLayout) findViewById(R.id.ll_l);
        jx_game = (LinearLayout) findViewById(R.id.jx_game);
        jxsong = (LinearLayout) findViewById(R.id.jx_song);
        jx_drawable = (LinearLayout) findViewById(R.id.jx_drawable);
        // Listeners are attached during view binding rather than in initView, and the activity
        // itself receives every click in onClick.
        jx_game.setOnClickListener(this);
        jxsong.setOnClickListener(this);
        jx_drawable.setOnClickListener(this);
        name = (TextView) findViewById(R.id.name);
        name_ = (TextView) findViewById(R.id.name_);
        name_name = (TextView) findViewById(R.id.name_name);
        ll.setOnClickListener(this);
        ll_.setOnClickListener(this);
        ll_l.setOnClickListener(this);

        // Starts empty so the field is non-null before any response. The success callback replaces
        // it wholesale.
        datas = new ArrayList<>();
        tvTitle.setText("教学活动");
    }

    public void getHttpRespose() {
        RequestParams params = new RequestParams();
        params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
        // The session id comes from the inherited baseApplication field, while the nursery and
        // class ids come from the static current child.
        params.add("s_id", baseApplication.getSessionId());
        params.add("gcid", BaseApplication.getCurrentChild().getGcId());
        HttpClientUtil.asyncPost("http://www.garden-service.example:8091/rest/themeeducation/query/catelist", params, new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                // A null or empty parse result returns early below, so no screen opens and no
                // message is shown.
                datas = JSONArray.parseArray(response.getDataContent(), PedagogicalPracticesInfo.class);
                if (datas == null || datas.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(PedagogicalPracticesActivity.this, PedagogicalPracticesContentActivity.class);
                Bundle bundle = new Bundle();
                // Only the first category is forwarded. The cast requires PedagogicalPracticesInfo
                // to be Serializable, or a ClassCastException is thrown here.
                bundle.putSerializable("activity", (Serializable) datas.get(0));
                intent.putExtras(bundle);
                startActivity(intent);

            }

            @Override
            public void onFailure(String errorCode, String description) {
                // Shows the server's description text as is; on failure no navigation happens.
                CommonTools.showShortToast(PedagogicalPracticesActivity.this, description);
            }
        }, true));
    }

    @Override
    protected void initView() {


    }

    @Override
    public void onClick(View v) {
        // Kept as an if/else chain because ids from a library module's R class are not
        // compile-time constants and cannot be switch labels.
        int id = v.getId();
        if (id == R.id.ll) {
            getHttpRespose();
        } else if (id == R.id.ll_l) {
            Intent intent = new Intent(PedagogicalPracticesActivity.this, PedagogicalPracticesShowActivity.class);
            startActivity(intent);
        } else if (id == R.id.jx_game) {
            startActivity(new Intent(PedagogicalPracticesActivity.this, DidacticalGameGameActivity.class));
        } else if (id == R.id.jx_song) {
            startActivity(new Intent(PedagogicalPracticesActivity.this, DidacticalSongOtherActivity.class));
        } else if (id == R.id.jx_drawable) {
            startActivity(new Intent(PedagogicalPracticesActivity.this, DidacticalPictureActivity.class));
        }
    }
}
