/*
 * Fetches a payment summary for the stories that match a search condition passed in by the calling
 * intent, and lists each story with its price. The summary is parsed into `info`, and its story
 * list becomes `datas`, which feeds the list adapter. When the pay button is pressed, every story
 * id and the summary's amount go to `ChildrenBecomingAllPayActivity`. This screen closes itself
 * when that activity returns `RESULT_OK`. Until a request succeeds, `datas` is null, so the button
 * only shows a toast.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.StoryListPayAllInfo;
import com.valritia.productions.gardenworld.maa.entity.StoryListPayInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ChildrenBecomingAllPayListActivity extends BaseActivity {

    /**
     * Red color list applied to each row's price label; it is loaded before the request is sent,
     * so it is ready when rows bind.
     */
    private ColorStateList csl;
    private TextView tvTitle;
    private ListView listview;
    private Button btnOk;
    private String searchcontent;
    /**
     * Null until the first successful response, then the same list object held by `info`; the
     * click handler treats null or empty as nothing left to pay.
     */
    private List<StoryListPayAllInfo> datas;
    /**
     * Parsed response; its `amt` is the amount passed on to the payment screen.
     */
    private StoryListPayInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storylistallpaylist);
        // Views must be bound before `initView`, which sets their text and listeners.
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        listview = (ListView) findViewById(R.id.listview);
        btnOk = (Button) findViewById(R.id.btnOk);
    }

    @Override
    protected void initView() {
        // The search condition comes only from the intent and is passed unchanged to the request.
        searchcontent = getIntent().getStringExtra("searchcontent");
        tvTitle.setText(StringUtils.getText(ChildrenBecomingAllPayListActivity.this, R.string.paymentlist));
        btnOk.setText(StringUtils.getText(ChildrenBecomingAllPayListActivity.this, R.string.paymentout));
        csl = getResources().getColorStateList(R.color.red);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datas != null && datas.size() > 0) {
                    // The amount is taken from the server summary, not summed from the rows.
                    Float amt = info.getAmt();
                    ArrayList infoids = new ArrayList<>();
                    // Collects one id per row in list order; three rows give a three-element
                    // `infoids` list.
                    for (int i = 0; i <= datas.size() - 1; i++) {
                        infoids.add(datas.get(i).getId());
                    }
                    Intent intent = new Intent(ChildrenBecomingAllPayListActivity.this, ChildrenBecomingAllPayActivity.class);
                    intent.putExtra("infoids", infoids);
                    intent.putExtra("amt", amt);
                    // Request code 1000 is the one `onActivityResult` checks before closing this
                    // screen.
                    startActivityForResult(intent, 1000);
                } else {
                    CommonTools.showShortToast(ChildrenBecomingAllPayListActivity.this, StringUtils.getText(ChildrenBecomingAllPayListActivity.this, R.string.youhavepaid));
                }
            }
        });
        requestAllStory(searchcontent);
    }

    public void requestAllStory(String searchcontent) {
        RequestParams params = new RequestParams();
        params.add("searchcontent", searchcontent);
        params.add("sid", baseApplication.getSessionId());
        // The session id travels with the search condition, so the summary is for the current
        // session.
        HttpClientUtil.asyncPost("http://www.server.example:8091/rest/story/query/storyamtsum", params, new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                info = new StoryListPayInfo();
                // The parsed object replaces the instance created just above.
                info = JSON.parseObject(response.getDataContent(), StoryListPayInfo.class);
                datas = new ArrayList<>();
                // `datas` now refers to the list inside `info`, so the button and the list see the
                // same rows.
                datas = info.getInfoids();
                // Each successful response installs a fresh adapter over the new rows.
                listview.setAdapter(new CommonAdapter<StoryListPayAllInfo>(
                        ChildrenBecomingAllPayListActivity.this, datas,
                        R.layout.list_item_storylist) {
                    @Override
                    public void convert(ViewHolder helper, StoryListPayAllInfo item) {
                        helper.setText(R.id.tvStoryname, item.getName());//名称
                        // Appending an empty string turns the creation time into text.
                        helper.setText(R.id.tvUpdatetime, item.getCreateTime() + "");//时间
                        // Episode text is built as the `whole` string, then the count, then the
                        // `collection` string.
                        helper.setText(R.id.tvSets, StringUtils.getText(ChildrenBecomingAllPayListActivity.this, R.string.whole) + item.getNumber() + StringUtils.getText(ChildrenBecomingAllPayListActivity.this, R.string.collection));//集
                        helper.setText(R.id.tvAuthor, item.getAuthor());//作者
                        helper.setText(R.id.tvWatchAge, StringUtils.getText(ChildrenBecomingAllPayListActivity.this, R.string.fit) + item.getAges() + StringUtils.getText(ChildrenBecomingAllPayListActivity.this, R.string.year));//适合年龄段
                        helper.setText(R.id.tvWatchtimes, item.getPlaytimes() + StringUtils.getText(ChildrenBecomingAllPayListActivity.this, R.string.secondplay));//播放次数
                        TextView tv_state = helper.getView(R.id.tv_state);//是否免费
                        // The price label keeps its layout color if the color list was not loaded.
                        if (csl != null) {
                            tv_state.setTextColor(csl);
                        }
                        // Price label reads the `needpay` text, a colon, the row amount and the
                        // `element` text.
                        helper.setText(R.id.tv_state, StringUtils.getText(ChildrenBecomingAllPayListActivity.this, R.string.needpay) + ":" + item.getAmt() + StringUtils.getText(ChildrenBecomingAllPayListActivity.this, R.string.element));
                        //封面图片
                        ImageView imgStory = helper.getView(R.id.imgStory);
                        // Image URL is `DOWNLOAD_IMG` followed by the item's image path; white
                        // shows until it loads, then it cross-fades in, center-cropped.
                        Glide.with(context).load(UrlConstants.DOWNLOAD_IMG + item.getImg()).placeholder(R.color.white).transition(DrawableTransitionOptions.withCrossFade()).centerCrop().into(imgStory);
                    }
                });
            }

            @Override
            public void onFailure(String code, String message) {
                // On failure, `datas` and `info` keep whatever an earlier success left, so the
                // button behaves as before.
                CommonTools.showShortToast(ChildrenBecomingAllPayListActivity.this, StringUtils.getText(ChildrenBecomingAllPayListActivity.this, R.string.pleasetryagain));
            }
        }, true));
    }

    /**
     * Closes the screen without setting a result.
     */
    public void onBackBtn(View v) {
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        // Only a `RESULT_OK` answer to request 1000 closes the list; any other result leaves it
        // open.
        if(requestCode == 1000){
            if (resultCode==RESULT_OK)
                finish();
        }
    }

}
