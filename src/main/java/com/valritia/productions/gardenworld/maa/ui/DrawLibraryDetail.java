/*
 * Shows one picture book's details and lets the user borrow it for a child. onCreate reads the
 * book id from the intent, binds the views, builds the child-picker popup and posts a detail
 * query. The reply fills in the title, publisher, remaining count, cover, and the optional note
 * and resource images. Tapping borrow checks the remaining count, then runs the membership check
 * directly for a single child or opens the popup to pick one. A "0" membership reply leads to
 * borrowdtlBook, which posts the borrow request and toasts the result, while the booknumber and
 * child fields tie these steps together.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.adapter.CommonAdapter;
import com.valritia.productions.gardenworld.maa.adapter.ViewHolder;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.entity.Child;
import com.valritia.productions.gardenworld.maa.entity.DrawLibralyTypeInfo;
import com.valritia.productions.gardenworld.maa.entity.DrawLibraryDetialInfo;
import com.valritia.productions.gardenworld.maa.entity.DrawLibraryDetialPiInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.UnSlideListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

//图书馆详情
public class DrawLibraryDetail extends BaseActivity implements View.OnClickListener {
    private TextView inform_title, inform_updateTime, inform_content, book_number,tvTitle;
    private ImageView content_imgs;
    private Button btnOk;
    private DrawLibralyTypeInfo info;
    /**
     * Starts empty and is replaced only when the detail reply carries a resource list; both
     * resource adapters display this list.
     */
    private List<DrawLibraryDetialPiInfo> detialPiInfos = new ArrayList<>();
    private UnSlideListView UnSlideListView;
    /**
     * Remaining copies, set from the detail reply; it stays 0 until that reply arrives, so a
     * borrow tap before then gets the shortage toast.
     */
    private int booknumber;
    private LinearLayout text_note;
    /**
     * Book id from the "booktitleid" intent extra, sent as titleid in the detail query and as
     * titleids in the borrow request.
     */
    private String booktitleid;
    private PopupWindow pop;
    private List<Child> datas;
    private ListView listview;
    private Button ok, no;
    /**
     * Child tapped in the popup list; it stays null until a row is tapped and is never reset, so a
     * choice carries over when the popup is opened again.
     */
    private Child child;
    private View view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawlibrary_detail);
        // Read before initView runs, because initView sends the detail query with this id at once;
        // a missing extra leaves it null.
        booktitleid = getIntent().getStringExtra("booktitleid");
        findViewById();
        // Must come after findViewById, since initView sets text and listeners on the views bound
        // there.
        initView();
    }

    public void onBackBtn(View v) {
        finish();
    }

    @Override
    protected void findViewById() {
        tvTitle = this.findViewById(R.id.tvTitle);
        inform_title = this.findViewById(R.id.inform_title);
        inform_updateTime = this.findViewById(R.id.inform_updateTime);
        content_imgs = this.findViewById(R.id.content_imgs);
        inform_content = this.findViewById(R.id.inform_content);
        btnOk = this.findViewById(R.id.btnOk);
        book_number = this.findViewById(R.id.book_number);
        UnSlideListView = this.findViewById(R.id.UnSlideListView);
        text_note = this.findViewById(R.id.text_note);

    }

    @Override
    protected void initView() {
        //申请绘本
        btnOk.setOnClickListener(this);
        tvTitle.setText(StringUtils.getText(this, R.string.picturedetails));
        btnOk.setText(StringUtils.getText(this, R.string.borrow));
        // Built here so that pop exists before any click reaches onClick, which calls
        // pop.isShowing().
        initPopWindows();//弹窗选择宝贝
        //绘本馆详情接口
        DrawLibralyDetail(booktitleid);
    }

    //绘本馆详情接口
    public void DrawLibralyDetail(String titleId) {
        LoadDatahandler loadDatahandler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                 DrawLibraryDetialInfo info = JSON.parseObject(response.getDataContent(), DrawLibraryDetialInfo.class);
                if (info != null && info.getResource() != null) {
                    // The resource list is serialized back to JSON and parsed again so that each
                    // entry becomes a DrawLibraryDetialPiInfo for the adapters.
                    detialPiInfos = JSON.parseArray(JSON.toJSONString(info.getResource()), DrawLibraryDetialPiInfo.class);
                }
                //书名
                inform_title.setText(info.getName());
                //出版社
                inform_updateTime.setText(info.getPublishers());

                // Number arrives as a string and is parsed, so a non-numeric value throws
                // NumberFormatException; for example, number "5" with borrownum 2 shows 3 between
                // the localized prefix and suffix.
                book_number.setText(StringUtils.getText(DrawLibraryDetail.this, R.string.remainingbookquantity)+ (Integer.parseInt(info.getNumber())-info.getBorrownum()) + StringUtils.getText(DrawLibraryDetail.this, R.string.book));
                // The same remaining count is kept for onClick's shortage check.
                booknumber=Integer.parseInt(info.getNumber())-info.getBorrownum();

                // Cover URL is the DOWNLOAD_IMG prefix plus the image path, shown with a white
                // placeholder and a cross-fade.
                Glide.with(DrawLibraryDetail.this).load(UrlConstants.DOWNLOAD_IMG + info.getImg())

                        .transition(DrawableTransitionOptions.withCrossFade())
                        .placeholder(R.color.white)
                        .into(content_imgs);
                // True only for a non-null, non-empty resource list.
                boolean hasResource = info.getResource() != null && info.getResource().size() > 0;
                // Three cases: a note with resources shows both; an empty note with resources
                // shows only the list and hides the note block; a note without resources shows
                // only the note. A null note does not equal "" and so counts as a note, and an
                // empty note with no resources changes nothing.
                if (!"".equals(info.getNote()) && hasResource) {
                    //内容
                    inform_content.setText(info.getNote());
                    //资源
                    UnSlideListView.setVisibility(View.VISIBLE);
                    text_note.setVisibility(View.VISIBLE);
                    // Each row loads the resource's file into its image through the holder's Glide
                    // helper.
                    UnSlideListView.setAdapter(new CommonAdapter<DrawLibraryDetialPiInfo>(DrawLibraryDetail.this, detialPiInfos, R.layout.item_drawlibraryparticulars) {
                        @Override
                        public void convert(ViewHolder holder, DrawLibraryDetialPiInfo info) {
                            holder.setImageGlide(R.id.img, info.getFile());
                        }
                    });
                } else if ("".equals(info.getNote()) && hasResource) {
                    UnSlideListView.setVisibility(View.VISIBLE);
                    text_note.setVisibility(View.GONE);
                    UnSlideListView.setAdapter(new CommonAdapter<DrawLibraryDetialPiInfo>(DrawLibraryDetail.this, detialPiInfos, R.layout.item_drawlibraryparticulars) {
                        @Override
                        public void convert(ViewHolder holder, DrawLibraryDetialPiInfo info) {
                            holder.setImageGlide(R.id.img, info.getFile());
                        }
                    });
                } else if (!"".equals(info.getNote())) {
                    //内容
                    inform_content.setText(info.getNote());
                    text_note.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String flag, String errorMessage) {
                // Any failed request shows the handler's error message in a short toast; the other
                // two requests do the same.
                CommonTools.showShortToast(DrawLibraryDetail.this, errorMessage);
            }
        };
        RequestParams requestParams = new RequestParams();
        // The nursery id comes from the current child, even when the popup picked another child,
        // and the other two requests send it the same way.
        requestParams.add("ouid", baseApplication.getCurrentChild().getNurseryId());
        requestParams.add("titleid", titleId);
        HttpClientUtil.asyncPost("http://www.library-service.example:8091/rest/book/query/bookdetail", requestParams, new GenericResponseHandler(DrawLibraryDetail.this, loadDatahandler, true));
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOk) {
            // Refuses to borrow when nothing is left, including before the detail reply has set
            // the count.
            if(booknumber<=0){
                CommonTools.showShortToast(this, StringUtils.getText(this, R.string.bookshortage));
                return;
            }
            // With exactly one child the popup is skipped, and child stays null, so borrowdtlBook
            // takes the class id from the current child.
            if (baseApplication.getChildList().size()==1){//用户的宝贝1个，直接申请绘本馆
                isMember(baseApplication.getCurrentChild().getId());
                return;
            }
            // A second tap closes an open popup; otherwise it is shown centred with 20-pixel
            // offsets, using the button only as the anchor view.
            if (pop.isShowing()) {
                pop.dismiss();
            } else {//如果没有显示，则设置位置宽度
                pop.showAtLocation((View) findViewById(R.id.btnOk), Gravity.CENTER, 20, 20);
            }
        }


    }

    public void initPopWindows() {
        view = getLayoutInflater().inflate(R.layout.activity_schoolbusposition_dialog, null);
        listview = view.findViewById(R.id.listview);
        // The adapter lists the application's child list, showing each name and round avatar, so a
        // row position indexes straight into datas on item clicks.
        datas = baseApplication.getChildList();
             listview.setAdapter(new CommonAdapter<Child>(this, datas, R.layout.item_schoolbusposition) {
            @Override
            public void convert(ViewHolder viewHolder, Child child) {
                viewHolder.setText(R.id.car_name_, child.getName());
                viewHolder.setImageGlideCrice(R.id.car_image_, child.getChildImg());
            }
        });
        ok = view.findViewById(R.id.ok);
        no = view.findViewById(R.id.no);


        // The popup wraps its content and takes focus so the list and buttons inside receive
        // input.
        pop = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pop.setOutsideTouchable(false);
        //获取焦点
        pop.setFocusable(true);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pressing OK before choosing a child only toasts a prompt and leaves the popup
                // open; with a choice, it runs the membership check and dismisses.
                if (child == null) {
                    Toast.makeText(DrawLibraryDetail.this, StringUtils.getText(DrawLibraryDetail.this, R.string.pleasechooseyourchild), Toast.LENGTH_SHORT).show();
                } else {
                    isMember(child.getId());
                    pop.dismiss();

                }

            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only records the choice; the request starts when OK is pressed.
                child = datas.get(position);//选择的孩子

            }
        });


    }


    public void isMember(String childId) {
        LoadDatahandler loadDatahandler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                // A reply of "1" opens the member screen with this child id, and "0" goes on to
                // the borrow request; any other reply does nothing.
                if (response.getDataContent().equals("1")) {
                    Intent intent=new Intent(DrawLibraryDetail.this,DrawLibraryMember.class);
                    intent.putExtra("childid",childId);
                    startActivity(intent);
                } else if (response.getDataContent().equals("0")) {
                    //绘本申请
                    borrowdtlBook(childId);
                }

            }

            @Override
            public void onFailure(String flag, String errorMessage) {
                CommonTools.showShortToast(DrawLibraryDetail.this, errorMessage);

            }
        };
        RequestParams requestParams = new RequestParams();
        requestParams.add("ouid", baseApplication.getCurrentChild().getNurseryId());
        requestParams.add("childid", childId);
        // Posts the nursery id and child id; the outcome is handled only in the handler above.
        HttpClientUtil.asyncPost("http://www.library-service.example:8091/rest/book/is/member", requestParams, new GenericResponseHandler(DrawLibraryDetail.this, loadDatahandler, true));
    }

    /*绘本申请*/
    public void borrowdtlBook(String childId) {

        LoadDatahandler loadDatahandler = new LoadDatahandler() {
            @Override
            public void onSuccess(PssGenericResponse response) {
                // A reply of "true" toasts success, and "false" toasts the three-book limit
                // message. The balance-shortage literal is shown as the server sent it, and other
                // replies give no feedback.
                if (response.getDataContent().equals("true")) {
                    CommonTools.showShortToast(DrawLibraryDetail.this, StringUtils.getText(DrawLibraryDetail.this, R.string.theapplicationofpicturebookofsuccess));
                } else if (response.getDataContent().equals("false")) {// 最多申请3本，不让申请
                    CommonTools.showShortToast(DrawLibraryDetail.this, StringUtils.getText(DrawLibraryDetail.this, R.string.canonlyapplyforthree));
                } else if (response.getDataContent().equals("余额不足")) {
                    CommonTools.showShortToast(DrawLibraryDetail.this, response.getDataContent());
                }
            }

            @Override
            public void onFailure(String flag, String errorMessage) {
                CommonTools.showShortToast(DrawLibraryDetail.this, errorMessage);
            }
        };
        RequestParams requestParams = new RequestParams();
        // Unlike the other two requests, this one also sends the session id.
        requestParams.add("sid", baseApplication.getSessionId());
        requestParams.add("ouid", baseApplication.getCurrentChild().getNurseryId());
        requestParams.add("titleids", booktitleid);//绘本id
        requestParams.add("childid", childId);//孩子
        // Class id comes from the child picked in the popup, or from the current child when none
        // was picked, as on the single-child path.
        requestParams.add("gcid", (child == null ? baseApplication.getCurrentChild() : child).getGcId());//班级id
        HttpClientUtil.asyncPost("http://www.library-service.example:8091/rest/book/save/borrowdtl1", requestParams, new GenericResponseHandler(DrawLibraryDetail.this, loadDatahandler, true));
    }


}
