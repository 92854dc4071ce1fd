/*
 * Shows a grid of feature-course categories for the current child's nursery. Each time the
 * activity starts, initView sets the title, posts a request with the session id, nursery id and
 * fixed fid and tag values, and registers the grid click handler. On success the JSON body is
 * parsed into list and bound to the grid through a CommonAdapter. Tapping a cell stores that
 * category's items in the static datas field and opens SpecialtyListActivity, which reads them
 * from there. On failure a toast and a two-button dialog offer SpecialtyPayActivity or closing
 * this screen.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.SpecialtyCoursesEntity;
import com.valritia.productions.gardenworld.maa.entity.SpecialtyThreeEntity;
import com.valritia.productions.gardenworld.maa.entity.SpecialtyTwoEntity;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 特色课程
 */

public class SpecialtyCoursesActivity extends BaseActivity{
    private TextView tvTitle;
    private GridView gvSpecialtyCourses;

    private CommonAdapter<SpecialtyTwoEntity> adapter;
    /**
     * Parsed response; it stays null until the first successful request. Its getGame() list is the
     * same list the grid adapter displays, so grid positions index into it directly.
     */
    private SpecialtyCoursesEntity list;
    /**
     * Static handoff to SpecialtyListActivity: it is set just before that activity starts and read
     * during its onCreate. It therefore holds the items of the most recently tapped cell and
     * outlives this activity instance.
     */
    public static List<SpecialtyThreeEntity> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specialtycourses);
        // Views are looked up here, before onStart runs initView, because initView dereferences
        // tvTitle and gvSpecialtyCourses.
        findViewById();
    }


    public void onBackBtn(View view) {
        finish();
    }



    @Override
    protected void onStart() {
        // This runs on every start, not only the first, so coming back from the list screen sends
        // the request again and replaces the grid adapter.
        initView();
        super.onStart();
    }

    @Override
    protected void findViewById() {
        gvSpecialtyCourses = (GridView) findViewById(R.id.gvSpecialtyCourses);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

    }

    @Override
    protected void initView() {
        tvTitle.setText(StringUtils.getText(this,R.string.characteristiccourse));
        //发送请求
        getHttpResponse();
        gvSpecialtyCourses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SpecialtyCoursesActivity.this, SpecialtyListActivity.class);
                // The static field is assigned before startActivity so that the list screen finds
                // the tapped category's items when it reads datas during its own setup.
                datas=list.getGame().get(position).getGame();
                startActivity(intent);
            }
        });
    }

    //请求网络
    public void getHttpResponse() {
        RequestParams params = new RequestParams();
        params.add("s_id", baseApplication.getSessionId());
        // This needs a current child to be set in BaseApplication, because getCurrentChild() is
        // dereferenced without a check.
        params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
        params.add("fid","1025");
        params.add("tag","tskc");
        HttpClientUtil.asyncPost("http://www.service-host.example:8091/rest/themeeducationgame/query/specialcourses", params, new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                String str = response.getDataContent();
                list = new SpecialtyCoursesEntity();
                list = JSON.parseObject(response.getDataContent(), SpecialtyCoursesEntity.class);
                adapter = new CommonAdapter<SpecialtyTwoEntity>(SpecialtyCoursesActivity.this, list.getGame(), R.layout.item_specialty) {
                    @Override
                    public void convert(ViewHolder holder, SpecialtyTwoEntity o) {
                        holder.setText(R.id.cate_name, o.getThemename());
                        ImageView im=holder.getView(R.id.img_cate);
                        Glide.with(context)
                                .load(o.getImg())
                                .placeholder(R.drawable.defaulting)
                                .into(im);
                        ViewGroup.LayoutParams params1 = im.getLayoutParams();
                        // Multiplying before dividing keeps integer precision. On a
                        // 1080-pixel-wide screen, 1080*292/700 = 450, and the height then becomes
                        // 450*140/130 = 484. Both values are written into the ImageView's existing
                        // layout params object.
                        params1.width = getScreenWidth() *  (700-408)/700;
                        params1.height = params1.width * 140 / 130;

                    }
                };
                gvSpecialtyCourses.setAdapter(adapter);
            }

            @Override
            public void onFailure(String errorText, String context) {
                // The second callback parameter, named context, is a String and is the text shown
                // in the toast; errorText is not used here.
                CommonTools.showLongToast(SpecialtyCoursesActivity.this, context);
                AlertDialog.Builder builder = new AlertDialog.Builder(SpecialtyCoursesActivity.this);
                builder.setMessage(StringUtils.getText(SpecialtyCoursesActivity.this,R.string.confirmpayment));
                builder.setTitle(StringUtils.getText(SpecialtyCoursesActivity.this,R.string.prompt));
                builder.setPositiveButton(StringUtils.getText(SpecialtyCoursesActivity.this,R.string.determine), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirm button opens SpecialtyPayActivity and then dismisses the
                        // dialog, leaving this activity in place underneath.
                        Intent intent = new Intent(SpecialtyCoursesActivity.this,SpecialtyPayActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(StringUtils.getText(SpecialtyCoursesActivity.this,R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel closes the whole activity, not just the dialog.
                        finish();
                    }
                });
                builder.create().show();
            }
        }));
    }

    /**
     * Returns the default display's width in pixels, which is the base for every grid image size.
     */
    public int getScreenWidth() { return  getWindowManager().getDefaultDisplay().getWidth();}
}
