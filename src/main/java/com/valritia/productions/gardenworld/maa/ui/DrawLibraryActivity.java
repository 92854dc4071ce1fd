/*
 * Shows the picture-book categories in a grid and routes the user onward from there. initView
 * first binds the adapter to an empty list, then drawLibrary posts the nursery id to the category
 * endpoint and, on success, hands the parsed list to the adapter through setDatas. Tapping a
 * category passes it as the serializable "DrawLibraryInfo" extra that DrawLibralyTypeActivity
 * reads, and the search icon opens DrawLibralySearch.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.DrawLibraryCateAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.entity.DrawLibraryInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 画本
 */
public class DrawLibraryActivity extends BaseActivity {
    private TextView tvTitle;
    private ImageView mail_new;
    /**
     * Starts empty so the grid can be bound before the categories arrive; drawLibrary replaces it
     * with the parsed list.
     */
    private List<DrawLibraryInfo> info = new ArrayList<DrawLibraryInfo>();
    private GridView gridview;
    private DrawLibraryCateAdapter infoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawlibrary);
        findViewById();
        initView();
    }
    public void onBackBtn(View v) {
        finish();
    }
    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        mail_new = (ImageView) findViewById(R.id.mail_new);
        gridview = (GridView) findViewById(R.id.gridview);
    }

    @Override
    protected void initView() {
        tvTitle.setText(StringUtils.getText(this, R.string.picturegallery));
        // mail_new is reused as the search button: its image is swapped for the search icon, and a
        // tap opens the search screen.
        mail_new .setImageResource(R.drawable.search);
        mail_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DrawLibraryActivity.this, DrawLibralySearch.class);
                startActivity(intent);
            }
        });
        // width is not set in this class; it goes to the adapter along with the current list,
        // which is still empty.
        infoAdapter = new DrawLibraryCateAdapter(DrawLibraryActivity.this, info, width);
        gridview.setAdapter(infoAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item shows a not-found toast instead of opening the category.
                if (infoAdapter.getItem(position) != null) {
                    DrawLibraryInfo temp = (DrawLibraryInfo) infoAdapter.getItem(position);
                    Intent intent = new Intent(DrawLibraryActivity.this, DrawLibralyTypeActivity.class);
                    Bundle bundle = new Bundle();
                    // The key "DrawLibraryInfo" must match the one DrawLibralyTypeActivity reads
                    // with getSerializableExtra.
                    bundle.putSerializable("DrawLibraryInfo", temp);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    CommonTools.showShortToast(DrawLibraryActivity.this, StringUtils.getText(DrawLibraryActivity.this, R.string.theclasswasnotfound));
                }
            }
        });
        // The categories are loaded only after the adapter exists, because the success handler
        // calls setDatas on it.
        drawLibrary();
    }

    //画本类别
    public void drawLibrary() {
        LoadDatahandler handler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                System.out.println(response.getDataContent());
                // The data content is parsed as a JSON array of categories, and the existing
                // adapter receives it through setDatas instead of being rebuilt.
                info = JSONArray.parseArray(response.getDataContent(), DrawLibraryInfo.class);
                infoAdapter.setDatas(info);
            }
            @Override
            public void onFailure(String errorType, String errorDetail) {
                // On failure the grid keeps what it showed before, which is empty on the first
                // load, and the error detail is shown.
                Toast.makeText(DrawLibraryActivity.this, errorDetail, Toast.LENGTH_SHORT).show();
            }
        };
        RequestParams params = new RequestParams();
        // Only the current child's nursery id is sent; this request carries no paging parameters.
        params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
        HttpClientUtil.asyncPost("http://www.picturebooks.example:8091/rest/book/query/catelist", params, new GenericResponseHandler(this, handler, true));
    }
}
