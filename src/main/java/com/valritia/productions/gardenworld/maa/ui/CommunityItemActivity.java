/*
 * Shows one parent-community post with a paged list of its comments and lets the user add a
 * top-level comment to it. The post arrives as a JSON string in the launching intent, and its
 * titleid keys both the comment query and the comment save. Pull-to-refresh and load-more both go
 * through getHttpResponse. A successful result is passed to mHandler, which appends the page and
 * advances the page counter. The refustOrMore flag refuses further requests until the current one
 * succeeds or fails. Sending a comment shows it in the list at once, raises the post's comment
 * count, and then posts it to the server.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.adapter.UnlsCommunityCommentAdapter;
import com.valritia.productions.gardenworld.maa.common.GenericResponseHandler;
import com.valritia.productions.gardenworld.maa.common.HttpClientUtil;
import com.valritia.productions.gardenworld.maa.common.LoadDatahandler;
import com.valritia.productions.gardenworld.maa.common.io.PssGenericResponse;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maa.widgets.friendcircle.XListView;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.Date;

import org.androidannotations.annotations.UiThread;

/**
 * Serves as its own pull-list listener and as the click listener for both input buttons, which are
 * wired in initView.
 */
public class CommunityItemActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener{
	private TextView tvTitle;
	private XListView unlsComments;
	private UnlsCommunityCommentAdapter adapter;
	private JSONObject headinfo;
	private Button btnCancle, btnSendComment;
	private EditText etComment;

	/**
	 * Starts true because initView sends the first request at once. Only mHandler's success branch
	 * or the request's failure callback set it back to false, so pulls are refused until then.
	 */
	private boolean refustOrMore = true;// 当前是否正在加载数据
	/**
	 * Zero-based index sent as startpage; mHandler advances it only when a non-empty page is
	 * appended.
	 */
	private int page = 0; // 当前所在页面
	private final int COUNT = 10; // 每页10项
	private String titleid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_communityitem);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		unlsComments = (XListView) this.findViewById(R.id.unlsComments);
		btnCancle = (Button) this.findViewById(R.id.btnCancle);
		btnSendComment = (Button) this.findViewById(R.id.btnSendComment);
		etComment = (EditText) this.findViewById(R.id.etComment);
	}

	@Override
	protected void initView() {
		tvTitle.setText("家长社区");
		page = 0;
        // The post is passed as a JSON string under the community extra; its titleid is used for
        // every query and save on this screen.
        headinfo = JSONObject.parseObject(getIntent().getStringExtra("community"));
        titleid = headinfo.getString("titleid");
        
        // The adapter gets the post header and the signed-in user's details; its rows are filled,
        // cleared and extended later through getCommontes().
        adapter = new UnlsCommunityCommentAdapter(this, this, null, headinfo, baseApplication.getUseraccount(), baseApplication.getUsernickname(), baseApplication.getUserImg(), baseApplication.getSessionId());
        unlsComments.setAdapter(adapter);
        unlsComments.setXListViewListener(this);
        unlsComments.setPullLoadEnable(true);
        unlsComments.setPullRefreshEnable(true);
        
        // refustOrMore is already true here, so pulls made before this first answer arrives are
        // refused.
        getHttpResponse();
        
        btnCancle.setOnClickListener(this);
        btnSendComment.setOnClickListener(this);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		if (!refustOrMore) {// 没有正在加载的数据时才刷新
			refustOrMore = true;
			refreshListViewInBackground();
		} else {
			CommonTools.showShortToast(this, "正在加载数据中...");
			// Called even though no request is made, so the pulled header or footer still
			// collapses.
			onLoad();
		}
	}

    @UiThread
    void refreshListViewInBackground() {
    	// The list is cleared before page is reset to 0, so the fresh first page replaces the old
    	// rows instead of following them; the list is not redrawn until the response arrives.
    	adapter.getCommontes().clear(); // 清空数据列表
    	page = 0;
    	getHttpResponse();
    }

    @Override
    public void onLoadMore() {
        if (!refustOrMore) {// 没有正在加载的数据时才加载更多
        	refustOrMore = true;
        	loadMoreInBackground();
        } else {
        	CommonTools.showShortToast(this, "正在加载数据中...");
            onLoad();
        }
    }

    @UiThread
    void loadMoreInBackground() {
    	// Uses the current page value, which mHandler already advanced after the last page it
    	// appended.
    	getHttpResponse();
    }

    private void onLoad() {
        unlsComments.stopRefresh();
        unlsComments.stopLoadMore();
        unlsComments.setRefreshTime("刚刚");
    }

    public void getHttpResponse(){
    	RequestParams params = new RequestParams();
        params.add("s_id", baseApplication.getSessionId());
        params.add("titleid", titleid);
        // Example: after two appended pages, page is 2 and the request asks for startpage=2,
        // count=10.
        params.add("startpage", "" + page);
        params.add("count", "" + COUNT);
        
        HttpClientUtil
        .asyncPost("http://www.community-service.example:8091/rest/community/query/commentdetail", params,
                new GenericResponseHandler(this, new LoadDatahandler() {

                    @Override
                    public void onSuccess(PssGenericResponse response) {
                        // The result is not applied in the network callback. It is posted to
                        // mHandler with arg1 = 1, which that handler reads as success.
                        Message message = new Message();
                        message.arg1 = 1;
                        message.obj = response.getDataContent();
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(String returnCode, String message) {
                        CommonTools.showShortToast(CommunityItemActivity.this, "请求失败，请重试！");
                        // Clearing the flag lets the user pull again after a failure; onLoad stops
                        // both spinners.
                        refustOrMore = false;
                        onLoad();
                    }

                }, true));
    }
    
    /* 处理 消息的回调 */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 1) {// 查询成功
            	// The flag is cleared and the spinners stopped on every success, before the
            	// payload is checked, so an empty answer still allows a retry.
            	refustOrMore = false;
            	onLoad();
                if (null == msg.obj) {
                    CommonTools.showShortToast(CommunityItemActivity.this, "请求数据为空，请重试！");
                } else {
                    // A content of "0" is read as "no more comments", and page stays unchanged.
                    if (msg.obj.equals("0")) {
                        CommonTools.showShortToast(CommunityItemActivity.this, "加载到最多");
                    } else {
                    	// Incremented before appending, so the next load-more asks for the
                    	// following page; after the first page arrives, page becomes 1.
                    	page++;
                    	// The content is parsed as a JSON array and appended to the adapter's
                    	// list.
                    	adapter.getCommontes().addAll(JSONArray.parseArray(msg.obj.toString()));
                    	adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };
    
    public void onBackBtn(View v){
		// Reports RESULT_OK together with the intent this screen was started with.
		this.setResult(RESULT_OK, this.getIntent());
    	this.finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key also reports RESULT_OK with the launching intent and then finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	this.setResult(RESULT_OK, this.getIntent());
        	this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Cancel empties the draft, hides the input area and dismisses the keyboard.
        if(v.getId() == R.id.btnCancle){
            etComment.setText("");
            this.findViewById(R.id.layInput).setVisibility(View.GONE);
            
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
        }else if(v.getId() == R.id.btnSendComment){
        	// Empty input is rejected before anything is added locally or sent.
        	if(StringUtils.isEmpty(etComment.getText().toString())){
        		CommonTools.showShortToast(this, "请输入评论内容");
        		return;
        	}
        	
        	// Built from the user's profile and the typed text so it shows without waiting for the
        	// server; its type matches the "0" passed to requestComment below.
        	JSONObject adddata = new JSONObject();
        	adddata.put("senderimg", baseApplication.getUserImg());
        	adddata.put("sendername", baseApplication.getUsernickname());
        	adddata.put("sender", baseApplication.getUseraccount());
        	adddata.put("sendtime", new Date());
        	adddata.put("content", etComment.getText().toString());
        	adddata.put("type", "0");
        	// Added before the request is sent; if the save fails, requestComment's failure
        	// callback removes it by its content.
        	adapter.getCommontes().add(adddata);
        	
        	InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        	imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        	
        	// Addressed to the post's author (accname, accid) with an empty parentid, so
        	// requestComment treats the comment as top-level.
        	requestComment(headinfo.getString("titleid"), etComment.getText().toString(), headinfo.getString("accname"), headinfo.getString("accid"), "", "0");
        	String ncs = adapter.getHeadinfo().getString("commentnum");
        	int num = 0;
        	if(!StringUtils.isEmpty(ncs)){
        		num = Integer.parseInt(ncs);
        	}
        	// Example: commentnum "5" becomes "6", and an empty value becomes "1"; a non-numeric
        	// value makes parseInt throw.
        	adapter.getHeadinfo().put("commentnum", "" + (num + 1));
        	adapter.notifyDataSetChanged();
        	
        	// Cleared only after the text has been read for both the local row and the request.
        	etComment.setText("");
        }
    }

    /**
     * Posts one comment. Success needs no action because the row is already shown. topLevel is
     * true when parentid is empty, and only then is a failed comment taken back out of the
     * adapter.
     */
    public void requestComment(String titleid, String content, String receivernm, String receiverid, String parentid, String type){
    	RequestParams params = new RequestParams();
        params.add("s_id", baseApplication.getSessionId());
        params.add("titleid", titleid);
        params.add("content", content);
        params.add("receivername", receivernm);
        params.add("receiver", receiverid);
        params.add("parentid", parentid);
        params.add("sendername", baseApplication.getUsernickname());
        params.add("type", type);
        params.add("tag", "qbq");
        
        // Copied into finals so the anonymous callback can use them.
        final String sentContent = content;
        final boolean topLevel = StringUtils.isEmpty(parentid);
    	HttpClientUtil.asyncPost("http://www.community-service.example:8091/rest/community/save/comment1", params,
                new GenericResponseHandler(CommunityItemActivity.this, new LoadDatahandler() {

                    @Override
                    public void onSuccess(PssGenericResponse response) {

                    }

                    @Override
                    public void onFailure(String returnCode, String message) {
                        CommonTools.showShortToast(CommunityItemActivity.this, "评论失败，请重试！");
                        if (topLevel) {
                            adapter.removeUnsavedComment(sentContent);
                        }
                    }

                }, false));
    }
}
