/*
 * Shows the pictures of DidacticalOtherPictureActivity.datas2 as swipeable full-size pages and
 * lets the user like one drawing. onCreate binds the views first, and then initView fills them. It
 * reads the "drawableid" extra, hands the shared list to ImageAdapter and keeps the "n/total"
 * counter in step with the page listener. The 赞 button posts a like request. Only a successful
 * reply sets RESULT_OK, which the caller receives once the user leaves through onBackBtn or the
 * system back.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.DidcticalPictureThreeInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 范画大图：左右翻看 DidacticalOtherPictureActivity.datas2 中的图片，可为 "drawableid" 点赞。
 * 点赞成功后返回 RESULT_OK，列表页据此刷新。
 */
public class viewPagerActivity extends BaseActivity {
    private TextView tvTitle;
    private TextView tvCounts;
    private ViewPager pager;
    private Button btnOk;
    /**
     * This is the same list object that DidacticalOtherPictureActivity holds, so the adapter's
     * count and images follow whatever that list contains.
     */
    private List<DidcticalPictureThreeInfo> datas;
    /**
     * The drawing a like is sent for comes from the starting intent and does not change while the
     * user swipes.
     */
    private String drawableid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager);
        // The views must be bound before initView, which sets text and listeners on them straight
        // away.
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvCounts = (TextView) findViewById(R.id.tvCounts);
        pager = (ViewPager) findViewById(R.id.pager);
        btnOk = (Button) findViewById(R.id.btnOk);
    }

    @Override
    protected void initView() {
        tvTitle.setText("范画详情");
        drawableid = getIntent().getStringExtra("drawableid");
        datas = DidacticalOtherPictureActivity.datas2;
        pager.setAdapter(new ImageAdapter());
        // The pager opens on page 0, so the counter starts at 1. With 5 images it reads "1/5", and
        // selecting position 2 later shows "3/5".
        tvCounts.setText("1/" + datas.size());
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tvCounts.setText((position + 1) + "/" + datas.size());
            }
        });
        btnOk.setText("赞");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getTheLike();
            }
        });
    }

    public void getTheLike() {
        RequestParams params = new RequestParams();
        params.add("ouid", BaseApplication.getCurrentChild().getNurseryId());
        params.add("s_id", baseApplication.getSessionId());
        params.add("drawid", drawableid);
        params.add("like", "1");
        HttpClientUtil.asyncPost(UrlConstants.LIKE, params, new GenericResponseHandler(this, new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                CommonTools.showShortToast(viewPagerActivity.this, "点赞成功");
                // This is set only on success. If the request fails, the caller gets the
                // activity's default RESULT_CANCELED.
                setResult(RESULT_OK);
            }

            @Override
            public void onFailure(String errorCode, String message) {
                CommonTools.showShortToast(viewPagerActivity.this, message);
            }
        }, true));
    }

    public void onBackBtn(View view) {
        finish();
    }

    /**
     * Each page is a new ImageView added in instantiateItem and removed in destroyItem. Because
     * the view itself is returned as the page key, isViewFromObject needs only an identity check.
     */
    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(viewPagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(viewPagerActivity.this).load(datas.get(position).getImg())
                    .placeholder(R.color.white).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
