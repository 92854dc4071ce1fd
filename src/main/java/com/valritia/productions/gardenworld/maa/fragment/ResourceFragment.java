/*
 * Builds a scrollable home screen of resource sections: an image carousel, a grid of feature
 * shortcuts, and lists or grids of videos, articles, activities, stories, diary posts and games,
 * each of which opens a detail or list screen when tapped. onViewCreated finds the views and then
 * starts three independent requests. getViewPage fills the carousel lists and hands off through
 * mHandler to initializeString or initializeInt. getGridView builds the shortcut grid adapter from
 * the tag list. getNewListView pushes the sections of one response into adapters that
 * initNewListAdapter creates. Returning with RESULT_OK from the activity-detail screen reloads
 * those sections.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.LeyAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.adapter.YuErAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.Business;
import com.valritia.productions.gardenworld.maa.entity.DiaryInfo;
import com.valritia.productions.gardenworld.maa.entity.DiaryResource;
import com.valritia.productions.gardenworld.maa.entity.HomeGameEntity;
import com.valritia.productions.gardenworld.maa.entity.Information;
import com.valritia.productions.gardenworld.maa.entity.MaaLeEntity;
import com.valritia.productions.gardenworld.maa.entity.NewParkEntity;
import com.valritia.productions.gardenworld.maa.entity.SmallTaskShowNewEntity;
import com.valritia.productions.gardenworld.maa.entity.Story;
import com.valritia.productions.gardenworld.maa.entity.TagEntity;
import com.valritia.productions.gardenworld.maa.entity.VideotapeEntity;
import com.valritia.productions.gardenworld.maa.entity.YuRrListIInfo;
import com.valritia.productions.gardenworld.maa.okhttp3.exception.OkHttpException;
import com.valritia.productions.gardenworld.maa.okhttp3.listener.DisposeDataListener;
import com.valritia.productions.gardenworld.maa.okhttp3.request.RequestCenter;
import com.valritia.productions.gardenworld.maa.ui.BabySignupActivity;
import com.valritia.productions.gardenworld.maa.ui.BabySignupDetailsActivity;
import com.valritia.productions.gardenworld.maa.ui.BedtimeStoriesActivity;
import com.valritia.productions.gardenworld.maa.ui.BookReadingActivity;
import com.valritia.productions.gardenworld.maa.ui.ChatEmpActivity;
import com.valritia.productions.gardenworld.maa.ui.ChildrenBecomingActivity;
import com.valritia.productions.gardenworld.maa.ui.ClassicGamesActivity;
import com.valritia.productions.gardenworld.maa.ui.ClassicSonginfoActivity;
import com.valritia.productions.gardenworld.maa.ui.ClassicSongsActivity;
import com.valritia.productions.gardenworld.maa.ui.ClasssicGameGameDetailActivity;
import com.valritia.productions.gardenworld.maa.ui.CommunityCateActivity;
import com.valritia.productions.gardenworld.maa.ui.DailyBabyShowActivity;
import com.valritia.productions.gardenworld.maa.ui.DailyEvaluationRecordHaveActivity;
import com.valritia.productions.gardenworld.maa.ui.DrawLibraryActivity;
import com.valritia.productions.gardenworld.maa.ui.EvaluationActivity;
import com.valritia.productions.gardenworld.maa.ui.EvaluationTeacherListActivity;
import com.valritia.productions.gardenworld.maa.ui.FoodDtlActivity;
import com.valritia.productions.gardenworld.maa.ui.FriendCircleActivity;
import com.valritia.productions.gardenworld.maa.ui.GrowRecordActivity;
import com.valritia.productions.gardenworld.maa.ui.HealthInfomationContentActivity;
import com.valritia.productions.gardenworld.maa.ui.HealthInfomationContentWebViewActivity;
import com.valritia.productions.gardenworld.maa.ui.LessonChooseActivity;
import com.valritia.productions.gardenworld.maa.ui.LiveVideoActivity;
import com.valritia.productions.gardenworld.maa.ui.MainAttendanceActivity;
import com.valritia.productions.gardenworld.maa.ui.MsgActivity;
import com.valritia.productions.gardenworld.maa.ui.ParentClassActivity;
import com.valritia.productions.gardenworld.maa.ui.PedagogicalPracticesActivity;
import com.valritia.productions.gardenworld.maa.ui.PhoneBookActivity;
import com.valritia.productions.gardenworld.maa.ui.PhysicalChooseActivity;
import com.valritia.productions.gardenworld.maa.ui.QuestionnaireActivity;
import com.valritia.productions.gardenworld.maa.ui.SchoolIntroductionActivity;
import com.valritia.productions.gardenworld.maa.ui.SchoolsignupActivity;
import com.valritia.productions.gardenworld.maa.ui.SmallTaskShowActivity;
import com.valritia.productions.gardenworld.maa.ui.StoreActivity;
import com.valritia.productions.gardenworld.maa.ui.StoryCateActivity;
import com.valritia.productions.gardenworld.maa.ui.StoryinfoActivity;
import com.valritia.productions.gardenworld.maa.ui.exo.SmallPlayerActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.utils.viewpagelib.ADInfo;
import com.valritia.productions.gardenworld.maa.utils.viewpagelib.CycleViewPager;
import com.valritia.productions.gardenworld.maa.utils.viewpagelib.ViewFactory;
import com.valritia.productions.gardenworld.maa.widgets.UnSlideGridView;
import com.valritia.productions.gardenworld.maa.widgets.UnSlideListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Needs a host activity whose application is a BaseApplication, because onViewCreated casts it.
 * getGridView also needs BaseApplication.getCurrentChild() to return a child, since that child's
 * nursery id is read before the grid request is sent.
 */
public class ResourceFragment extends Fragment {

    private Context context;
    /**
     * Used by the information and story click handlers to turn timestamps into the text sent as
     * date extras; both uses run inside click callbacks.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private java.util.List<YuRrListIInfo> list = new ArrayList<YuRrListIInfo>();
    private YuErAdapter adapter;
    private CycleViewPager cycleViewPager;
    private UnSlideListView jd_extension;
    private UnSlideGridView grid_game;
    private UnSlideGridView gv_gn;
    private UnSlideGridView videotaop;
    /**
     * Each section pairs an adapter with the list field that its click listener reads by position;
     * getNewListView keeps the two pointing at the same list.
     */
    private CommonAdapter<VideotapeEntity> videoTaopAdapter;
    /**
     * Replaced by getNewListView with the list it also passes to videoTaopAdapter.setDatas, so a
     * grid position indexes the cell the user sees.
     */
    private List<VideotapeEntity> videotaopDatas;
    private UnSlideListView lv_information;
    private CommonAdapter<Information> informationAdpter;
    /**
     * Same pairing rule as videotaopDatas: it is reassigned together with informationAdpter's data
     * in getNewListView.
     */
    private List<Information> informationDatas;
    private UnSlideListView lv_bussniss;
    private CommonAdapter<Business> businessAdapter;
    /**
     * Indexed by the business click listener and reassigned alongside businessAdapter's data.
     */
    private List<Business> businessesDatas;
    private UnSlideListView lv_story;
    private CommonAdapter<Story> storyAdapter;
    /**
     * Indexed by the story click listener and reassigned alongside storyAdapter's data.
     */
    private List<Story> storiesDatas;
    private UnSlideGridView unslidegridviewlivevideo;
    private CommonAdapter<DiaryInfo> LiveVideoCommonAdapter;
    /**
     * Indexed by the diary grid click listener and reassigned alongside LiveVideoCommonAdapter's
     * data.
     */
    private List<DiaryInfo> liveVideoData;
    private LeyAdapter adapterg;
    /**
     * Carousel pages built by initializeString or initializeInt. It holds two more entries than
     * infos, because the last and first images are repeated at the ends.
     */
    private List<ImageView> views = new ArrayList<>();

    /**
     * One ADInfo per carousel image, carrying either a URL with its function id or a drawable
     * resource id.
     */
    private List<ADInfo> infos = new ArrayList<>();

    /**
     * Full image URLs from the carousel response. They stay index-aligned with fuctionId because
     * both lists are appended in the same loop.
     */
    private List<String> imageUrls = new ArrayList<>();

    private List<String> fuctionId = new ArrayList<>();
    /**
     * Drawable ids of the four bundled images used when the carousel response is empty or the
     * request fails.
     */
    private List<Integer> imageUrli = new ArrayList<>();
    /**
     * Obtained in onViewCreated. getNewListView, getGridView and clickimage read the session and
     * child list from it, so none of them may run before onViewCreated.
     */
    BaseApplication baseApplication;
    private CommonAdapter<HomeGameEntity> homeGameAdapter;
    /**
     * Indexed by the game grid click listener and reassigned alongside homeGameAdapter's data.
     */
    private List<HomeGameEntity> homeGameEntityList;

    /**
     * Snapshot of CampusFragment.xhd. The shortcut adapter parses it as a JSON object whose keys
     * are tag numbers written as strings and whose values control the small flag on each shortcut.
     */
    String tagVisibilityJson;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null root means the layout's root is not attached here; the framework
        // attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_resource_new, null);

    }

    /**
     * Every tag returned by the grid request, including those whose type is "0".
     */
    ArrayList<TagEntity> gridlist = new ArrayList<>();
    /**
     * The tags actually shown in gv_gn: gridlist without entries of type "0". The shortcut click
     * handler indexes this list by grid position, so it must be the list adapter2 was built from.
     */
    ArrayList<TagEntity> gridlist2 = new ArrayList<>();
    /**
     * Rebuilt on every successful grid response instead of being updated in place.
     */
    private CommonAdapter<TagEntity> adapter2;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept if already set, so a view recreated for the same fragment instance reuses the first
        // application reference.
        if (baseApplication == null) {
            baseApplication = (BaseApplication) getActivity().getApplication();
        }
        context = getActivity();
        // Read once here. Later changes to CampusFragment.xhd are not seen by the shortcut grid
        // until the view is created again.
        tagVisibilityJson = CampusFragment.xhd;
        jd_extension = (UnSlideListView) view.findViewById(R.id.jd_extension);
        grid_game = (UnSlideGridView) view.findViewById(R.id.grid_game);
        gv_gn = (UnSlideGridView) view.findViewById(R.id.gv_gn);
        videotaop = (UnSlideGridView) view.findViewById(R.id.videotaop);
        lv_information = (UnSlideListView) view.findViewById(R.id.lv_information);
        lv_bussniss = (UnSlideListView) view.findViewById(R.id.lv_bussniss);
        lv_story = (UnSlideListView) view.findViewById(R.id.lv_story);
        unslidegridviewlivevideo = (UnSlideGridView) view.findViewById(R.id.unslidegridviewlivevideo);
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scr);
        // Scrolls the page 20 pixels down from the top when the view is first created.
        scrollView.smoothScrollTo(0, 20);
        gv_gn.setFocusable(false);
        gv_gn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Hides the clicked cell's flag right away. convert can show it again whenever
                // that cell is rebound and the map value for its tag does not start with "0".
                TextView textView = (TextView) view.findViewById(R.id.tvFlag);
                textView.setVisibility(View.GONE);
                // Dispatches on the tag of the gridlist2 entry at the clicked position. Tags
                // 10003, 10005 and 10006 also pass a "tag" extra ("jdgs", "yezs", "bbsw") to their
                // target. A tag with no branch here opens nothing.
                if (gridlist2.get(i).getTag() == 10001) {//宝宝秀
                    Intent intent = new Intent(getActivity(), BabyShowActivity.class);
                    startActivity(intent);
                }else if(gridlist2.get(i).getTag() == 10002){//晒一晒
                    Intent intent = new Intent(getActivity(), SmallTaskShowActivity.class);
                    startActivity(intent);
                }else if(gridlist2.get(i).getTag() == 10003){//经典动画
                    Intent intent = new Intent(getActivity(), StoryCateActivity.class);
                    intent.putExtra("tag", "jdgs");
                    startActivity(intent);
                }else if(gridlist2.get(i).getTag() == 10004){//儿歌
                    Intent intent = new Intent(getActivity(), ClassicSongsActivity.class);
                    startActivity(intent);
                }else if(gridlist2.get(i).getTag() == 10005){//育儿知识
                    Intent intent = new Intent(getActivity(), HealthInformationFragment.class);
                    intent.putExtra("tag", "yezs");
                    startActivity(intent);
                }else if(gridlist2.get(i).getTag() == 10006){//看图识物
                    Intent intent = new Intent(getActivity(), HealthInformationFragment.class);
                    intent.putExtra("tag", "bbsw");
                    startActivity(intent);
                }else if(gridlist2.get(i).getTag() == 10007){//亲子教程
                    Intent intent = new Intent(getActivity(), ParentClassActivity.class);
                    startActivity(intent);
                }else if(gridlist2.get(i).getTag() == 10009){//视频直播
                    Intent intent = new Intent(getActivity(), LiveVideoActivity.class);
                    startActivity(intent);
                }else if(gridlist2.get(i).getTag() == 10010){//商城
                    Intent intent = new Intent(getActivity(), StoreActivity.class);
                    startActivity(intent);
                }else if(gridlist2.get(i).getTag() == 10012){//睡前故事
                    Intent intent = new Intent(getActivity(), BedtimeStoriesActivity.class);
                    startActivity(intent);
                }else if(gridlist2.get(i).getTag() == 30000){//活动报名
                    Intent intent = new Intent(getActivity(), BabySignupActivity.class);
                    startActivity(intent);
                }else if(gridlist2.get(i).getTag() == 10013){//经典游戏
                    Intent intent = new Intent(getActivity(), ClassicGamesActivity.class);
                    startActivity(intent);
                }else if(gridlist2.get(i).getTag() == 1029){//阅读
                    Intent intent = new Intent(getActivity(), BookReadingActivity.class);
                    startActivity(intent);
                }else if(gridlist2.get(i).getTag() == 10017){//自学成才
                    Intent intent = new Intent(getActivity(), ChildrenBecomingActivity.class);
                    startActivity(intent);
                }else if(gridlist2.get(i).getTag() == 10008){//社区
                    Intent intent = new Intent(getActivity(), CommunityCateActivity.class);
                    startActivity(intent);
                }else if(gridlist2.get(i).getTag() == 10018){//素质测评
                    Intent intent = new Intent(getActivity(), EvaluationActivity.class);
                    startActivity(intent);
                }
            }
        });
        // These three requests run independently and may complete in any order; each callback only
        // touches its own section's state.
        getViewPage();//viewpage
        getGridView();//gridview
        getNewListView();
        // getNewListView's success callback calls setDatas on adapters created in this method, so
        // it relies on that response being handled after this call has run.
        initNewListAdapter();
    }

    /**
     * Creates one CommonAdapter and one click listener per section, each backed by an empty list
     * that getNewListView later replaces. The video, diary and game grids share
     * item_videotaop_layout and one rule: the cell at position 3 keeps its overlay and "more"
     * label and opens the full list screen, while every other position shows and opens a single
     * item. The article, activity and story lists share item_information_layout.
     */
    private void initNewListAdapter() {
        videotaopDatas = new ArrayList<>();
        videoTaopAdapter = new CommonAdapter<VideotapeEntity>(getActivity(), videotaopDatas, R.layout.item_videotaop_layout) {
            @Override
            public void convert(ViewHolder viewHolder, VideotapeEntity item) {
                ImageView img_source = (ImageView) viewHolder.getView(R.id.img_source);
                ImageView img_bg = (ImageView) viewHolder.getView(R.id.img_bg);
                TextView more = (TextView) viewHolder.getView(R.id.more);
                // Only positions other than 3 hide the overlay and the label. Nothing in convert
                // makes them visible again, so the position-3 cell shows them only through the
                // layout's own visibility.
                if(viewHolder.getposition() != 3){
                    img_bg.setVisibility(View.GONE);
                    more.setVisibility(View.GONE);
                }
                // Video images are loaded from the URL as given, without the DOWNLOAD_IMG prefix.
                // White shows while loading and on error.
                Glide.with(getActivity()).load(item.getImg()).placeholder(R.color.white).error(R.color.white).into(img_source);
            }
        };
        videotaop.setAdapter(videoTaopAdapter);
        videotaop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 3 is the cell that keeps the "more" overlay in convert, so tapping it
                // opens the full list instead of a fourth video.
                if (position == 3) {
                    Intent intent = new Intent(getActivity(), SmallTaskShowActivity.class);
                    startActivity(intent);
                }else{
                    // Plays the item's video with an explicit "mp4" extension and a view action.
                    // It also passes a SmallTaskShowNewEntity, built from six of the video's
                    // fields, under the key "SmallTaskShowNewEntity".
                    Intent intent = SmallPlayerActivity.newIntent(getActivity())
                            .setData(Uri.parse( videotaopDatas.get(position).getVideo()))
                            .putExtra("extension", "mp4")
                            .setAction("com.google.android.exoplayer.demo.action.VIEW");
                    Bundle bundle = new Bundle();
                    // Reads videotaopDatas rather than the adapter. Because getNewListView
                    // reassigns the field to the list it gives the adapter, the position matches
                    // the tapped cell.
                    VideotapeEntity videotapeEntity = videotaopDatas.get(position);
                    SmallTaskShowNewEntity smallTaskShowNewEntity = new SmallTaskShowNewEntity();
                    smallTaskShowNewEntity.setAccountname(videotapeEntity.getAccountname());
                    smallTaskShowNewEntity.setVideo(videotapeEntity.getVideo());
                    smallTaskShowNewEntity.setContent(videotapeEntity.getContent());
                    smallTaskShowNewEntity.setLikes(videotapeEntity.getLikes());
                    smallTaskShowNewEntity.setId(videotapeEntity.getId());
                    smallTaskShowNewEntity.setReadnum(videotapeEntity.getReadnum());
                    bundle.putSerializable("SmallTaskShowNewEntity", smallTaskShowNewEntity);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        informationDatas = new ArrayList<>();
        informationAdpter = new CommonAdapter<Information>(getActivity(), informationDatas,
                R.layout.item_information_layout) {

            @Override
            public void convert(ViewHolder viewHolder, Information item) {
                // The row shows the title, a read count after a text label, and the creator. Image
                // paths are relative and are joined to DOWNLOAD_IMG.
                viewHolder.setText(R.id.tv_title, item.getTitle());
                viewHolder.setText(R.id.tv_comment, "浏览:" + item.getReadnum());
                viewHolder.setText(R.id.tv_name, item.getCreator());
                ImageView img_bitmap = (ImageView) viewHolder.getView(R.id.img_bitmap);
                Glide.with(getActivity()).load(UrlConstants.DOWNLOAD_IMG + item.getImg()).placeholder(R.color.white).error(R.color.white).into(img_bitmap);
            }
        };
        lv_information.setAdapter(informationAdpter);
        lv_information.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                //按类型打开网页、外部应用或详情页
                Information information = informationDatas.get(position);
                // Type "weburl" opens an in-app web view, and type "app" hands weburl to whatever
                // installed app can open it. Any other type, including null, opens the native
                // content screen. In both in-app branches the article id travels under the "title"
                // key.
                if ("weburl".equals(information.getType())) {
                    Intent intent = new Intent(context, HealthInfomationContentWebViewActivity.class);
                    intent.putExtra("title", information.getId());
                    intent.putExtra("title_name", information.getTitle());
                    intent.putExtra("url", information.getWeburl());
                    startActivity(intent);
                } else if ("app".equals(information.getType())) {
                    try {
                        // The intent carries only a data Uri, with no action or target class. If
                        // no installed app matches, startActivity throws, the catch shows a toast,
                        // and the read-count post is skipped.
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(information.getWeburl()));
                        startActivity(intent);

                        //加阅读量
                        LoadDatahandler datahandler = new LoadDatahandler() {
                            @Override
                            public void onSuccess(PssGenericResponse pssResponse) {
                            }

                            @Override
                            public void onFailure(String statusCode, String content) {
                            }
                        };
                        // Sends the session id and the article id as form parameters of the
                        // read-count post.
                        RequestParams params = new RequestParams();
                        params.add("s_id", baseApplication.getSessionId());
                        params.add("title_id", information.getId());
                        HttpClientUtil.asyncPost("http://app.example:8091/rest/infomation/add/readnum", params, new GenericResponseHandler(context, datahandler, false));
                    } catch (Exception e) {
                        Log.d("sun", "onItemClick:没装头条 ");
                        CommonTools.showShortToast(context, "未安装对应app");
                    }
                } else {
                    Intent intent = new Intent(context, HealthInfomationContentActivity.class);
                    intent.putExtra("flag", "huayuan");
                    intent.putExtra("title_name", information.getTitle());
                    // updateTime is turned into a Long and formatted with dateFormat, which treats
                    // a Number as milliseconds since the epoch, in the device time zone.
                    intent.putExtra("date", dateFormat.format(Long.valueOf(information.getUpdateTime())));
                    intent.putExtra("title", information.getId());
                    startActivity(intent);
                }
            }
        });

        //亲子活动
        businessesDatas = new ArrayList<>();
        // Activities reuse the article row layout: the title, the date range as "bgdate-enddate"
        // in the name slot, and the visitor count.
        businessAdapter = new CommonAdapter<Business>(getActivity(), businessesDatas, R.layout.item_information_layout) {
            @Override
            public void convert(ViewHolder viewHolder, Business item) {
                viewHolder.setText(R.id.tv_title, item.getTitle());
                viewHolder.setText(R.id.tv_name, item.getBgdate() + "-" + item.getEnddate());
                viewHolder.setText(R.id.tv_comment, "浏览:" + item.getVisitors());
                ImageView img_bitmap = (ImageView) viewHolder.getView(R.id.img_bitmap);
                // An image string containing "http" is used as a full URL. Anything else, for
                // example a bare "a.jpg", is loaded from DOWNLOAD_IMG + "a.jpg".
                if (item.getImg().contains("http")) {
                    Glide.with(getActivity()).load(item.getImg()).placeholder(R.color.white).error(R.color.white).into(img_bitmap);
                } else {
                    Glide.with(getActivity()).load(UrlConstants.DOWNLOAD_IMG + item.getImg()).placeholder(R.color.white).error(R.color.white).into(img_bitmap);
                }

            }
        };
        lv_bussniss.setAdapter(businessAdapter);
        lv_bussniss.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Numeric fields are turned into strings with "" + value, so the detail screen
                // receives every one of them as a String. The sign-up count is sent under both
                // activity_signup and signupnum.
                Intent intent = new Intent(getActivity(), BabySignupDetailsActivity.class);
                Business business = businessesDatas.get(position);
                intent.putExtra("activity_id", business.getId());
                intent.putExtra("activity_title", business.getTitle());
                intent.putExtra("activity_url", business.getSmallimg());//smallimg
                intent.putExtra("activity_signup", "" + business.getSignupnum());
                intent.putExtra("activity_type", "" + business.getType());
                intent.putExtra("activity_daynum", "" + business.getDaynum());
                intent.putExtra("summary", business.getSummary());
                intent.putExtra("visitors", "" + business.getVisitors());
                intent.putExtra("signupnum", "" + business.getSignupnum());
                intent.putExtra("payednum", "" + business.getPayednum());
                intent.putExtra("url", business.getUrl());
                intent.putExtra("rightshare", "" + business.getRightshare());
                intent.putExtra("activity_price", "" + business.getPrice());
                intent.putExtra("activity_date", business.getBgdate() + "-" + business.getEnddate());
                // Request code 1000 is the only one onActivityResult handles: a RESULT_OK return
                // reloads all the list sections.
                startActivityForResult(intent, 1000);
            }
        });

        storiesDatas = new ArrayList<>();
        // Stories fill the shared row with name, author and play count. Images use the
        // DOWNLOAD_IMG prefix.
        storyAdapter = new CommonAdapter<Story>(getActivity(), storiesDatas, R.layout.item_information_layout) {
            @Override
            public void convert(ViewHolder viewHolder, Story item) {
                viewHolder.setText(R.id.tv_title, item.getName());
                viewHolder.setText(R.id.tv_name, item.getAuthor());
                viewHolder.setText(R.id.tv_comment, "浏览:" + item.getPlaytimes());
                ImageView img_bitmap = (ImageView) viewHolder.getView(R.id.img_bitmap);
                Glide.with(getActivity()).load(UrlConstants.DOWNLOAD_IMG + item.getImg()).placeholder(R.color.white).error(R.color.white).into(img_bitmap);
            }
        };
        lv_story.setAdapter(storyAdapter);
        lv_story.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                Story story = storiesDatas.get(position);
                // The story's tag picks the detail screen. "jdgs" and "jdeg" send the same eleven
                // extras to different activities, and any other tag opens nothing.
                if ("jdgs".equals(story.getTag())) {
                    Intent intent = new Intent(getActivity(), StoryinfoActivity.class);
                    intent.putExtra("name", story.getName());
                    intent.putExtra("info_id", story.getId());
                    intent.putExtra("sets", "" + story.getNumber());
                    intent.putExtra("img", story.getImg());
                    intent.putExtra("author", story.getAuthor());
                    intent.putExtra("ages", story.getAges());
                    intent.putExtra("playtimes", "" + story.getPlaytimes());
                    // A missing creation time is sent as an empty string instead of being
                    // formatted.
                    intent.putExtra("createtime", story.getCrtime() == null ? "" : dateFormat.format(story.getCrtime()));
                    intent.putExtra("note", story.getNote());
                    intent.putExtra("type", story.getType());
                    startActivity(intent);
                } else if ("jdeg".equals(story.getTag())) {
                    Intent intent = new Intent(getActivity(), ClassicSonginfoActivity.class);
                    intent.putExtra("name", story.getName());
                    intent.putExtra("info_id", story.getId());
                    intent.putExtra("sets", "" + story.getNumber());
                    intent.putExtra("img", story.getImg());
                    intent.putExtra("author", story.getAuthor());
                    intent.putExtra("ages", story.getAges());
                    intent.putExtra("playtimes", "" + story.getPlaytimes());
                    intent.putExtra("createtime", story.getCrtime() == null ? "" : dateFormat.format(story.getCrtime()));
                    intent.putExtra("note", story.getNote());
                    intent.putExtra("type", story.getType());
                    startActivity(intent);
                }

            }
        });

        liveVideoData = new ArrayList<>();
        // Diary posts use the video cell layout with the same position-3 rule. The picture shown
        // is the post's default image under DOWNLOAD_IMG.
        LiveVideoCommonAdapter = new CommonAdapter<DiaryInfo>(getActivity(), liveVideoData, R.layout.item_videotaop_layout) {
            @Override
            public void convert(ViewHolder viewHolder, DiaryInfo item) {
                ImageView img_source = (ImageView) viewHolder.getView(R.id.img_source);
                ImageView img_bg = (ImageView) viewHolder.getView(R.id.img_bg);
                TextView more = (TextView) viewHolder.getView(R.id.more);

                if(viewHolder.getposition() != 3){
                    img_bg.setVisibility(View.GONE);
                    more.setVisibility(View.GONE);
                }
                Glide.with(getActivity()).load(UrlConstants.DOWNLOAD_IMG + item.getDefaultImg()).placeholder(R.color.white).error(R.color.white).into(img_source);
            }
        };
        unslidegridviewlivevideo.setAdapter(LiveVideoCommonAdapter);
        unslidegridviewlivevideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // As in the other two grids, position 3 is the overlay cell and opens the full
                // list of shows.
                if (position == 3) {//宝宝秀
                    Intent intent = new Intent(getActivity(), BabyShowActivity.class);
                    startActivity(intent);
                }else{
                    DiaryInfo info = liveVideoData.get(position);
                    Intent intent = new Intent(getActivity(), DailyBabyShowActivity.class);
                    //进入查看页
                    DiaryResource resouces = new DiaryResource();
                    // The post's resource list is serialized to one JSON string and wrapped in a
                    // DiaryResource, so the whole list travels as a single extra.
                    resouces.setValue(JSONArray.toJSONString(info.getDiaryResources()));
                    intent.putExtra("resource", resouces);
                    intent.putExtra("name", info.getParentName());
                    intent.putExtra("day", info.getDay());
                    intent.putExtra("img", info.getParentImg());
                    intent.putExtra("content", info.getContent());
                    intent.putExtra("id", info.getId());
                    intent.putExtra("accId", info.getAccId());
                    // indexPhoto is derived from the grid position as position * 2 + 1: positions
                    // 0, 1 and 2 send 1, 3 and 5.
                    intent.putExtra("indexPhoto", position * 2 + 1);
                    intent.putExtra("showMore", true);
                    intent.putExtra("praiseTimes", info.getPraiseTimes());
                    intent.putExtra("commentTimes", info.getCommentTimes());
                    intent.putExtra("readnum", info.getReadnum());
                    startActivity(intent);
                }
            }
        });

        homeGameEntityList = new ArrayList<>();
        // Game images are loaded from the URL as given, with the same position-3 overlay rule as
        // the video grid.
        homeGameAdapter = new CommonAdapter<HomeGameEntity>(getActivity(), homeGameEntityList, R.layout.item_videotaop_layout) {
            @Override
            public void convert(ViewHolder viewHolder, HomeGameEntity item) {
                ImageView img_source = (ImageView) viewHolder.getView(R.id.img_source);
                ImageView img_bg = (ImageView) viewHolder.getView(R.id.img_bg);
                TextView more = (TextView) viewHolder.getView(R.id.more);
                if(viewHolder.getposition() != 3){
                    img_bg.setVisibility(View.GONE);
                    more.setVisibility(View.GONE);
                }
                Glide.with(getActivity()).load((item.getImg())).placeholder(R.color.white).error(R.color.white).into(img_source);
            }
        };
        grid_game.setAdapter(homeGameAdapter);
        grid_game.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 3 opens the full game list. Any other position opens that game's detail
                // screen with its url and id, read from homeGameEntityList.
                if(position == 3){
                    Intent intent = new Intent(getActivity(), ClassicGamesActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getActivity(), ClasssicGameGameDetailActivity.class);
                    intent.putExtra("url", homeGameEntityList.get(position).getUrl());
                    intent.putExtra("id", homeGameEntityList.get(position).getId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Requests the shortcut tags for the session and the current child's nursery. On success it
     * filters them and installs a fresh adapter on gv_gn.
     */
    public void getGridView() {
        //网络请求
        DisposeDataListener listener = new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // Clearing first makes a repeated response replace the grid instead of adding to
                // it. gridlist itself is replaced by the parse result.
                gridlist2.clear();
                gridlist = (ArrayList<TagEntity>) JSONArray.parseArray((String) responseObj, TagEntity.class);
                for (int i = 0; i < gridlist.size(); i++) {
                    // Keeps every tag whose type is not "0". For types "1", "0", "2", the first
                    // and third entries are kept. A null type is also kept.
                    if (!"0".equals(gridlist.get(i).getType())) {
                        gridlist2.add(gridlist.get(i));
                    }
                }
                Log.d("sun", "onSuccess: gridlist=" + gridlist);
                Log.d("sun", "onSuccess: gridlist2=" + gridlist2);
                // A new adapter on each response keeps gv_gn in step with gridlist2, which the
                // click handler in onViewCreated indexes.
                adapter2 = new CommonAdapter<TagEntity>(getActivity(), gridlist2, R.layout.gride_item_infomation) {
                    @Override
                    public void convert(ViewHolder viewHolder, TagEntity item) {
                        ImageView img = (ImageView) viewHolder.getView(R.id.gr_img);
                        TextView flag = (TextView) viewHolder.getView(R.id.tvFlag);
                        TextView tvTexts = (TextView) viewHolder.getView(R.id.tvTexts);
                        // The visibility map is parsed again for every cell bind. When
                        // tagVisibilityJson is empty the map stays empty, and no flag visibility
                        // is changed.
                        Map<String, String> map = new HashMap<>();
                        if(!StringUtils. isEmpty(tagVisibilityJson)){
                            map = JSON.parseObject(tagVisibilityJson, Map.class);
                        }
                        // Each known tag sets its icon and label. When the map has a non-empty
                        // value for that tag's string key, it also sets the flag: a value starting
                        // with "0" hides it, and anything else shows it. With {"10004":"0"} the
                        // 10004 cell hides its flag, and with {"10004":"3"} it shows it. Without a
                        // 10004 key the flag keeps whatever state the recycled cell had. Unknown
                        // tags leave the cell untouched.
                        switch (item.getTag()) {
                            case 1029://阅读
                                img.setImageResource(R.drawable.a00ly_yuedu);
                                if(null != map.get("1029") && !"".equals(map.get("1029"))) {
                                    if("0".equals(map.get("1029").subSequence(0, 1))){
                                        flag.setVisibility(View.GONE);
                                    }else{
                                        flag.setVisibility(View.VISIBLE);
                                    }
                                }
                                tvTexts.setText(R.string.bookreading);
                                break;
                            case 10001://宝宝秀
                                img.setImageResource(R.drawable.a00ly_shaituxiu);
                                if(null != map.get("10001") && !"".equals(map.get("10001"))) {
                                    if("0".equals(map.get("10001").subSequence(0, 1))){
                                        flag.setVisibility(View.GONE);
                                    }else{
                                        flag.setVisibility(View.VISIBLE);
                                    }
                                }
                                tvTexts.setText(R.string.slideshowshow);
                                break;
                            case 10002://晒一晒小任务
                                img.setImageResource(R.drawable.a00ly_xiaopaixiu);
                                if(null != map.get("10002") && !"".equals(map.get("10002"))) {
                                    if("0".equals(map.get("10002").subSequence(0, 1))){
                                        flag.setVisibility(View.GONE);
                                    }else{
                                        flag.setVisibility(View.VISIBLE);
                                    }
                                }
                                tvTexts.setText(R.string.smallshow);
                                break;
                            case 10003://经典动画
                                img.setImageResource(R.drawable.a00ly_jingdian);
                                if(null != map.get("10003") && !"".equals(map.get("10003"))) {
                                    if("0".equals(map.get("10003").subSequence(0, 1))){
                                        flag.setVisibility(View.GONE);
                                    }else{
                                        flag.setVisibility(View.VISIBLE);
                                    }
                                }
                                tvTexts.setText(R.string.classicanimation);
                                break;
                            case 10004://儿歌
                                img.setImageResource(R.drawable.a00ly_erge);
                                if(null != map.get("10004") && !"".equals(map.get("10004"))) {
                                    if("0".equals(map.get("10004").subSequence(0, 1))){
                                        flag.setVisibility(View.GONE);
                                    }else{
                                        flag.setVisibility(View.VISIBLE);
                                    }
                                }
                                tvTexts.setText(R.string.classicsongs);
                                break;
                            case 10005://育儿知识
                                img.setImageResource(R.drawable.a00ly_zhishi);
                                if(null != map.get("10005") && !"".equals(map.get("10005"))) {
                                    if("0".equals(map.get("10005").subSequence(0, 1))){
                                        flag.setVisibility(View.GONE);
                                    }else{
                                        flag.setVisibility(View.VISIBLE);
                                    }
                                }
                                tvTexts.setText(R.string.parentingknowledge);
                                break;
                            case 10006://看图识物
                                img.setImageResource(R.drawable.a00ly_shiwu);
                                if(null != map.get("10006") && !"".equals(map.get("10006"))) {
                                    if("0".equals(map.get("10006").subSequence(0, 1))){
                                        flag.setVisibility(View.GONE);
                                    }else{
                                        flag.setVisibility(View.VISIBLE);
                                    }
                                }
                                tvTexts.setText(R.string.kantushiwu);
                                break;
                            case 10007://亲子教程
                                img.setImageResource(R.drawable.a00ly_xuetang);
                                if(null != map.get("10007") && !"".equals(map.get("10007"))) {
                                    if("0".equals(map.get("10007").subSequence(0, 1))){
                                        flag.setVisibility(View.GONE);
                                    }else{
                                        flag.setVisibility(View.VISIBLE);
                                    }
                                }
                                tvTexts.setText(R.string.ParentingWorkshop);
                                break;
                            case 10008://社区
                                img.setImageResource(R.drawable.a00ly_shequ);
                                if(null != map.get("10008") && !"".equals(map.get("10008"))) {
                                    if("0".equals(map.get("10008").subSequence(0, 1))){
                                        flag.setVisibility(View.GONE);
                                    }else{
                                        flag.setVisibility(View.VISIBLE);
                                    }
                                }
                                tvTexts.setText(R.string.entscomm);
                                break;
                            case 10009://视频直播
                                img.setImageResource(R.drawable.a00ly_zhibo);
                                if(null != map.get("10009") && !"".equals(map.get("10009"))) {
                                    if("0".equals(map.get("10009").subSequence(0, 1))){
                                        flag.setVisibility(View.GONE);
                                    }else{
                                        flag.setVisibility(View.VISIBLE);
                                    }
                                }
                                tvTexts.setText(R.string.shangjiazhibo);
                                break;
                            case 10010://商城
                                img.setImageResource(R.drawable.online_mail);
                                if(null != map.get("10010") && !"".equals(map.get("10010"))) {
                                    if("0".equals(map.get("10010").subSequence(0, 1))){
                                        flag.setVisibility(View.GONE);
                                    }else{
                                        flag.setVisibility(View.VISIBLE);
                                    }
                                }
                                tvTexts.setText(R.string.jingdongtejia);
                                break;
                            case 10012://睡前故事
                                img.setImageResource(R.drawable.a00ly_donghua);
                                if(null != map.get("10012") && !"".equals(map.get("10012"))) {
                                    if("0".equals(map.get("10012").subSequence(0, 1))){
                                        flag.setVisibility(View.GONE);
                                    }else{
                                        flag.setVisibility(View.VISIBLE);
                                    }
                                }
                                tvTexts.setText(R.string.bedtimestory);
                                break;
                            case 10013://经典游戏
                                img.setImageResource(R.drawable.a00ly_youxi);
                                if(null != map.get("10013") && !"".equals(map.get("10013"))) {
                                    if("0".equals(map.get("10013").subSequence(0, 1))){
                                        flag.setVisibility(View.GONE);
                                    }else{
                                        flag.setVisibility(View.VISIBLE);
                                    }
                                }
                                tvTexts.setText(R.string.jingdianyouxi);
                                break;
                            case 30000://活动报名
                                img.setImageResource(R.drawable.a00ly_huodong);
                                if(null != map.get("30000") && !"".equals(map.get("30000"))) {
                                    if("0".equals(map.get("30000").subSequence(0, 1))){
                                        flag.setVisibility(View.GONE);
                                    }else{
                                        flag.setVisibility(View.VISIBLE);
                                    }
                                }
                                // This label and the one for 10018 are literal text rather than
                                // string resources.
                                tvTexts.setText("亲子活动");
                                break;
                            case 10017://自学成才
                                img.setImageResource(R.drawable.zixuechengcai);
                                if(null != map.get("10017") && !"".equals(map.get("10017"))) {
                                    if("0".equals(map.get("10017").subSequence(0, 1))){
                                        flag.setVisibility(View.GONE);
                                    }else{
                                        flag.setVisibility(View.VISIBLE);
                                    }
                                }
                                tvTexts.setText(R.string.zxcc);
                                break;
                            case 10018://素质测评
                                img.setImageResource(R.drawable.a00ly_ceping);
                                if(null != map.get("10018") && !"".equals(map.get("10018"))) {
                                    if("0".equals(map.get("10018").subSequence(0, 1))){
                                        flag.setVisibility(View.GONE);
                                    }else{
                                        flag.setVisibility(View.VISIBLE);
                                    }
                                }
                                tvTexts.setText("素质测评");
                                break;
                            default:
                                break;
                        }
                    }

                };
                gv_gn.setAdapter(adapter2);
            }

            // Failure leaves gv_gn with its previous adapter, or with no adapter on first load.
            @Override
            public void onFailure(Object reasonObj) {

            }
        };
        String sessionId = baseApplication.getSessionId();
        // getCurrentChild is reached through the class, while the session comes from the
        // fragment's application instance.
        String nurseryId = BaseApplication.getCurrentChild().getNurseryId();
        RequestCenter.paradiseGridList(listener, sessionId, nurseryId);
    }

    /**
     * Clears all carousel state, then asks for carousel items. The listener only fills lists and
     * posts a message; mHandler then builds the pages.
     */
    public void getViewPage() {
        // Clearing before the request keeps a previous load's images out of the new set, because
        // initializeString and initializeInt only append.
        imageUrls.clear();
        fuctionId.clear();
        imageUrli.clear();
        infos.clear();
        views.clear();
        RequestCenter.parkCarousel(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                String str = (String) responseObj;
                List<MaaLeEntity> maaLeEntityList;

                Message msg = new Message();
                // An empty body is handled like a failure: the four bundled images are used and
                // arg1 is set to 2.
                if (StringUtils.isEmpty(str)) {
                    imageUrli.add(R.drawable.huayuan01);
                    imageUrli.add(R.drawable.huayuan02);
                    imageUrli.add(R.drawable.huayuan03);
                    imageUrli.add(R.drawable.huayuan04);
                    msg.arg1 = 2;
                    mHandler.sendMessage(msg);
                } else {

                    // Each item's file is joined to DOWNLOAD_IMG and its funid is stored at the
                    // same index. An empty JSON array leaves both lists empty, and
                    // initializeString then returns without pages.
                    maaLeEntityList = JSONArray.parseArray(str, MaaLeEntity.class);
                    for (int i = 0; i < maaLeEntityList.size(); i++) {
                        String file = maaLeEntityList.get(i).getFile();
                        String funid = maaLeEntityList.get(i).getFunid();
                        imageUrls.add(UrlConstants.DOWNLOAD_IMG + file);
                        fuctionId.add(funid);
                    }
                    msg.arg1 = 1;
                    mHandler.sendMessage(msg);
                }

            }

            @Override
            public void onFailure(Object reasonObj) {
                imageUrli.add(R.drawable.huayuan01);
                imageUrli.add(R.drawable.huayuan02);
                imageUrli.add(R.drawable.huayuan03);
                imageUrli.add(R.drawable.huayuan04);
                Message msg = new Message();
                msg.arg1 = 2;
                mHandler.sendMessage(msg);
            }
        });
    }


    /**
     * Created with the looper of the thread that constructs the fragment. Page building in
     * initializeString and initializeInt therefore runs on that thread, whichever thread delivered
     * the request callback.
     */
    private Handler mHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            // arg1 of 1 selects network images. Every other value, including the 2 that both
            // fallback paths send, selects the bundled images.
            if (msg.arg1 == 1) {
                initializeString();
            } else {
                initializeInt();
            }
        }

    };


    /**
     * 网络图片布置
     */
    @SuppressLint("NewApi")
    private void initializeString() {


        // The pager is a child fragment declared in the layout, looked up again each time pages
        // are built.
        cycleViewPager = (CycleViewPager) getChildFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content);
        // Pairs each URL with the function id at the same index; that id later decides what
        // clickimage opens.
        for (int i = 0; i < imageUrls.size(); i++) {
            ADInfo info = new ADInfo();
            info.setUrl(imageUrls.get(i));
            info.setId(fuctionId.get(i));
            infos.add(info);
        }
        // With no items, the pager gets no data and no pages.
        if (infos.isEmpty()) {
            return;
        }
        // 将最后一个ImageView添加进来
        views.add(ViewFactory.getImageView(getActivity(),
                infos.get(infos.size() - 1).getUrl()));
        // Pages are the last item, then all items in order, then the first item, so n items give n
        // + 2 views. For items A, B, C the views are C, A, B, C, A, which lets the cycling pager
        // wrap at both ends.
        for (int i = 0; i < infos.size(); i++) {
            views.add(ViewFactory.getImageView(getActivity(), infos.get(i)
                    .getUrl()));
        }
        // 将第一个ImageView添加进来
        views.add(ViewFactory.getImageView(getActivity(), infos.get(0).getUrl()));
        // 设置循环，在调用setData方法前调用
        cycleViewPager.setCycle(true);
        // 加载数据
        cycleViewPager.setData(views, infos, mAdCycleViewListener);
        // 设置轮播
        cycleViewPager.setWheel(true);
        // 设置轮播时间
        cycleViewPager.setTime(4000);
        // 设置圆点指示图标组居中显示
        cycleViewPager.setIndicatorCenter();
    }


    /**
     * 本地图片布置
     */
    @SuppressLint("NewApi")
    private void initializeInt() {


        // Builds pages the same way as initializeString, but from drawable ids and with no empty
        // check. Both callers add four drawables first, which gives six views.
        cycleViewPager = (CycleViewPager) getChildFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content);
        // These infos carry no function id, so taps on bundled images open nothing.
        for (int i = 0; i < imageUrli.size(); i++) {
            ADInfo info = new ADInfo();
            info.setUrli(imageUrli.get(i));
            infos.add(info);
        }
        // 将最后一个ImageView添加进来
        views.add(ViewFactory.getImageViewdrw(getActivity(),
                infos.get(infos.size() - 1).getUrli()));
        for (int i = 0; i < infos.size(); i++) {
            views.add(ViewFactory.getImageViewdrw(getActivity(), infos.get(i)
                    .getUrli()));
        }
        // 将第一个ImageView添加进来
        views.add(ViewFactory.getImageViewdrw(getActivity(), infos.get(0).getUrli()));
        // 设置循环，在调用setData方法前调用
        cycleViewPager.setCycle(true);
        // 加载数据
        cycleViewPager.setData(views, infos, mAdCycleViewListener);
        // 设置轮播
        cycleViewPager.setWheel(true);
        // 设置轮播时间
        cycleViewPager.setTime(4000);
        // 设置圆点指示图标组居中显示
        cycleViewPager.setIndicatorCenter();
    }

    /**
     * Handles a carousel tap only while the pager is in cycle mode, which both initialize methods
     * turn on, and only for items with a non-empty id.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (cycleViewPager.isCycle()) {
                Log.d("sun", "onImageClick: 点击了图片" + info);
                if (!StringUtils.isEmpty(info.getId())) clickimage(info.getId());
            }
        }

    };

    /**
     * Maps a carousel function id to a screen. A non-numeric id stays 0 through the empty catch
     * and opens nothing, like 1019 and any unlisted id. 1011 opens its screen without any check.
     */
    public void clickimage(String action) {
        int id = 0;
        try{
            id = Integer.parseInt(action);
        }catch (Exception e){

        }
        switch (id) {
            case 1019:
                break;
            case 1001://校信通
                // This guard recurs in most cases: a null or empty child list means no child is
                // bound, so a toast is shown instead of the screen.
                if (baseApplication.getChildList() != null
                        && baseApplication.getChildList().size() > 0) {
                    Intent intent = new Intent(getActivity(), MsgActivity.class);
                    // onActivityResult does not handle request codes 1 and 4 (used for 1008), so
                    // returning from these screens changes nothing here.
                    startActivityForResult(intent, 1);
                } else {
                    CommonTools.showShortToast(getActivity(), StringUtils.getText(getActivity(), R.string.unboundchildtemporarilyunavailable));
                }
                break;

            case 1002://亲子签到
                if (baseApplication.getChildList() != null
                        && baseApplication.getChildList().size() > 0) {
                    Intent intent = new Intent(getActivity(), MainAttendanceActivity.class);
                    startActivity(intent);
                } else {
                    CommonTools.showShortToast(getActivity(), StringUtils.getText(getActivity(), R.string.unboundchildtemporarilyunavailable));
                }
                break;

            case 1003://课程选择
                if (baseApplication.getChildList() != null
                        && baseApplication.getChildList().size() > 0) {
                    Intent intent = new Intent(getActivity(),LessonChooseActivity.class);
                    startActivity(intent);
                } else {
                    CommonTools.showShortToast(getActivity(), StringUtils.getText(getActivity(), R.string.unboundchildtemporarilyunavailable));
                }
                break;

            case 1004://每日评估
                if (baseApplication.getChildList() != null
                        && baseApplication.getChildList().size() > 0) {
                    Intent intent = new Intent(getActivity(), DailyEvaluationRecordHaveActivity.class);
                    startActivity(intent);
                } else {
                    CommonTools.showShortToast(getActivity(), StringUtils.getText(getActivity(), R.string.unboundchildtemporarilyunavailable));
                }
                break;

            case 1006://朋友圈
                if (baseApplication.getChildList() != null
                        && baseApplication.getChildList().size() > 0) {
                    startActivity(new Intent(getActivity(),FriendCircleActivity.class));
                } else {
                    CommonTools.showShortToast(getActivity(), StringUtils.getText(getActivity(), R.string.unboundchildtemporarilyunavailable));
                }
                break;

            case 1007://体检选择
                if (baseApplication.getChildList() != null
                        && baseApplication.getChildList().size() > 0) {
                    startActivity(new Intent(getActivity(),PhysicalChooseActivity.class));
                } else {
                    CommonTools.showShortToast(getActivity(), StringUtils.getText(getActivity(), R.string.unboundchildtemporarilyunavailable));
                }
                break;

            case 1008://营养餐
                if (baseApplication.getChildList() != null
                        && baseApplication.getChildList().size() > 0) {
                    startActivityForResult(new Intent(getActivity(),FoodDtlActivity.class), 4);
                } else {
                    CommonTools.showShortToast(getActivity(), StringUtils.getText(getActivity(), R.string.unboundchildtemporarilyunavailable));
                }
                break;

            case 1009:
                // With a child present this branch opens nothing; without one it shows the same
                // toast as the other cases.
                if (baseApplication.getChildList() != null
                        && baseApplication.getChildList().size() > 0) {
                } else {
                    CommonTools.showShortToast(getActivity(), StringUtils.getText(getActivity(), R.string.unboundchildtemporarilyunavailable));
                }
                break;

            case 1010://入园指南
                if (baseApplication.getChildList() != null
                        && baseApplication.getChildList().size() > 0) {
                    startActivity(new Intent(getActivity(),SchoolIntroductionActivity.class));
                } else {
                    CommonTools.showShortToast(getActivity(), StringUtils.getText(getActivity(), R.string.unboundchildtemporarilyunavailable));
                }
                break;

            case 1011:
                // The only opening branch that does not require a bound child.
                startActivity(new Intent(getActivity(), DrawLibraryActivity.class));
                break;

            case 1012:
                if (baseApplication.getChildList() != null
                        && baseApplication.getChildList().size() > 0) {
                    startActivity(new Intent(getActivity(),ChatEmpActivity.class));
                } else {
                    CommonTools.showShortToast(getActivity(), StringUtils.getText(getActivity(), R.string.unboundchildtemporarilyunavailable));
                }
                break;

            case 1013:
                if (baseApplication.getChildList() != null
                        && baseApplication.getChildList().size() > 0) {
                    startActivity(new Intent(getActivity(), PhoneBookActivity.class));
                } else {
                    CommonTools.showShortToast(getActivity(), StringUtils.getText(getActivity(), R.string.unboundchildtemporarilyunavailable));
                }
                break;

            case 1014:
                if (baseApplication.getChildList() != null
                        && baseApplication.getChildList().size() > 0) {
                    startActivity(new Intent(getActivity(), GrowRecordActivity.class));
                } else {
                    CommonTools.showShortToast(getActivity(), StringUtils.getText(getActivity(), R.string.unboundchildtemporarilyunavailable));
                }
                break;

            case 1015://亲子活动报名
                if (baseApplication.getChildList() != null
                        && baseApplication.getChildList().size() > 0) {
                    Intent intent = new Intent(getActivity(), BabySignupActivity.class);
                    startActivity(intent);
                } else {
                    CommonTools.showShortToast(getActivity(), StringUtils.getText(getActivity(), R.string.unboundchildtemporarilyunavailable));
                }
                break;
            case 1016://入园报名
                if (baseApplication.getChildList() != null
                        && baseApplication.getChildList().size() > 0) {
                    Intent intent = new Intent(getActivity(), SchoolsignupActivity.class);
                    startActivity(intent);
                } else {
                    CommonTools.showShortToast(getActivity(), StringUtils.getText(getActivity(), R.string.unboundchildtemporarilyunavailable));
                }
                break;
            case 1017://评估测试
                if (baseApplication.getChildList() != null
                        && baseApplication.getChildList().size() > 0) {
                    Intent intent = new Intent(getActivity(), EvaluationTeacherListActivity.class);
                    startActivity(intent);
                } else {
                    CommonTools.showShortToast(getActivity(), StringUtils.getText(getActivity(), R.string.unboundchildtemporarilyunavailable));
                }
                break;
            case 10015://问卷
                if (baseApplication.getChildList() != null
                        && baseApplication.getChildList().size() > 0) {
                    Intent intent = new Intent(getActivity(), QuestionnaireActivity.class);
                    startActivity(intent);
                } else {
                    CommonTools.showShortToast(getActivity(), StringUtils.getText(getActivity(), R.string.unboundchildtemporarilyunavailable));
                }
                break;
            case 10018:
                if (baseApplication.getChildList() != null
                        && baseApplication.getChildList().size() > 0) {
                    Intent intent = new Intent(getActivity(), PedagogicalPracticesActivity.class);
                    startActivity(intent);
                } else {
                    CommonTools.showShortToast(getActivity(), StringUtils.getText(getActivity(), R.string.unboundchildtemporarilyunavailable));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches every list section in one response and hands each part to its adapter. Called from
     * onViewCreated, and again after a RESULT_OK return from the activity-detail screen.
     */
    public void getNewListView() {
        RequestCenter.paradiseList(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                String str = (String) responseObj;
                // An empty body leaves every section as it was.
                if (!StringUtils.isEmpty(str)) {
                    NewParkEntity newParkEntity = JSON.parseObject(str, NewParkEntity.class);
                    // Each field is reassigned to the same list just given to its adapter, so the
                    // click listeners index the data the rows show.
                    videoTaopAdapter.setDatas(newParkEntity.getVideotape());
                    videotaopDatas = newParkEntity.getVideotape();
                    informationAdpter.setDatas(newParkEntity.getInformation());
                    informationDatas = newParkEntity.getInformation();
                    businessAdapter.setDatas(newParkEntity.getBusiness());
                    businessesDatas = newParkEntity.getBusiness();
                    storyAdapter.setDatas(newParkEntity.getStory());
                    storiesDatas = newParkEntity.getStory();
                    LiveVideoCommonAdapter.setDatas(newParkEntity.getDiaryinfo());
                    liveVideoData = newParkEntity.getDiaryinfo();
                    homeGameAdapter.setDatas(newParkEntity.getGame());
                    homeGameEntityList = newParkEntity.getGame();
                }
            }


            @Override
            public void onFailure(Object reasonObj) {
                // Treats the failure object as an OkHttpException and shows its message as a
                // toast.
                OkHttpException exception = (OkHttpException) reasonObj;
                CommonTools.showShortToast(getActivity(), exception.getEmsg());
            }
        }, baseApplication.getSessionId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload happens only when the screen returning is the activity-detail screen started
        // with code 1000, and only when it reports RESULT_OK.
        if (requestCode == 1000 && resultCode == getActivity().RESULT_OK) {
            getNewListView();
        }
    }
}
