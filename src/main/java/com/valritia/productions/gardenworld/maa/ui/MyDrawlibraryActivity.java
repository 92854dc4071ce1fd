/*
 * Shows the current child's borrowed picture books, loaded from the book service when the screen
 * opens. A tap opens DrawLibraryDetail for that book. A long press records the row index and shows
 * a confirm popup, whose OK button sends a delete request for that borrow record. The load reply
 * also sets IsMember and MemberId, and the request button reads them to decide whether the refund
 * screen may open. So the list load must finish before the request button can work.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.valritia.productions.gardenworld.maa.entity.Child;
import com.valritia.productions.gardenworld.maa.entity.MyDrawLibraryBookInfo;
import com.valritia.productions.gardenworld.maa.entity.MyDrawLibraryInfo;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maa.utils.CommonTools;
import com.valritia.productions.gardenworld.maa.utils.StringUtils;
import com.valritia.productions.gardenworld.maalib.R;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/*
 * 我的绘本
 */
public class MyDrawlibraryActivity extends BaseActivity implements View.OnClickListener {

	private ListView list_consultview;
	/**
	 * This list is reassigned with the parsed rows after a load and given to the adapter. Item
	 * clicks, the popup and the delete reply all index into this field.
	 */
	private List<MyDrawLibraryBookInfo> bookInfos = new ArrayList<MyDrawLibraryBookInfo>();
	private TextView request, cate_name, cate_desc;
	private CommonAdapter adapters;
	private ImageView img_cate;

	private PopupWindow pop;
	private View view;

	/**
	 * This is the row index of the last long press. The popup's OK button and the delete reply
	 * both read it.
	 */
	private int position;
	private Child child;
	private Button ok, no;
	private MyDrawLibraryInfo datas;
	/**
	 * It stays false until a load reply other than "false" arrives. The request button is gated on
	 * it.
	 */
	private boolean IsMember = false;
	/**
	 * It is set only when the reply holds at least one borrow record.
	 */
	private String MemberId;
	private Button btnOk;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydrawlibrary);

		// initView reads the child's name, nursery and image straight away, so a current child has
		// to exist here.
		child = baseApplication.getCurrentChild();
		findViewById();
		// The popup must exist before initView sets the long-press listener that shows it. This
		// call also replaces the `view` field, which held the empty-list layout inflated in
		// findViewById, with the popup layout.
		initpopWindows();
		initView();

	}

	public void onBackBtn(View v) {
		this.finish();
	}

	@Override
	protected void findViewById() {
		list_consultview = (ListView) findViewById(R.id.list_consultview);

		cate_name = (TextView) findViewById(R.id.cate_name);
		cate_desc = (TextView) findViewById(R.id.cate_desc);
		img_cate = (ImageView) findViewById(R.id.img_cate);
		request = (TextView) findViewById(R.id.request);

		view = getLayoutInflater().inflate(R.layout.activity_emptylistview, null);
	}

	@Override
	protected void initView() {
		//跳入退款申请页面
		request.setOnClickListener(this);
		//获取孩子及幼儿园相关信息
		cate_name.setText(child.getName());
		cate_desc.setText(child.getNurseryName());
		// The image address is the DOWNLOAD_IMG prefix plus the child's image path. The default
		// head image shows while it loads.
		Glide.with(this).load(UrlConstants.DOWNLOAD_IMG + child.getChildImg()).transition(DrawableTransitionOptions.withCrossFade())
				.placeholder(R.drawable.defult_head)
				.into(img_cate);

		//我的绘本列表中，item的点击事件
		list_consultview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
				Intent intent = new Intent(MyDrawlibraryActivity.this, DrawLibraryDetail.class);
				// Adding "" turns the title id into the string extra "booktitleid".
				intent.putExtra("booktitleid", bookInfos.get(i).getTitleid() + "");
				startActivity(intent);
			}
		});
		//我的绘本列表中，item的长按事件
		list_consultview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int i, long id) {
				position = i;
				// Returning true consumes the long press, so the item click does not also fire.
				// The popup is centred on the screen, with a 20-pixel offset on each axis.
				pop.showAtLocation((View) findViewById(R.id.tvTitle), Gravity.CENTER, 20, 20);
				return true;
			}
		});
		adapters = new CommonAdapter<MyDrawLibraryBookInfo>(this, bookInfos, R.layout.item_drawlibrarytype) {

			@Override
			public void convert(ViewHolder holder, MyDrawLibraryBookInfo item) {
				holder.setText(R.id.tvDate_name, item.getTitlename());
				holder.setText(R.id.topic_name, item.getBorrowtime());
				holder.setVisiable(R.id.tvDate_duan, true);
				holder.setText(R.id.topic_number, item.getState());

				holder.setImageGlide(R.id.img_consult_, item.getTitleimg());
			}
		};
		list_consultview.setAdapter(adapters);
		//初始化绘本库信息
		initDrawlibrary();
	}

	//得到我的绘本列表中图书的相关信息
	private void initDrawlibrary() {
		LoadDatahandler loadDatahandler = new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse result) {
				// The literal "false" means the child is not a member. Any other content is parsed
				// as MyDrawLibraryInfo JSON.
				if (result.getDataContent().equals("false")) {
					CommonTools.showShortToast(MyDrawlibraryActivity.this, StringUtils.getText(MyDrawlibraryActivity.this, R.string.yourchildisnotamember));
				} else {
					IsMember = true;
					datas = JSON.parseObject(result.getDataContent(), MyDrawLibraryInfo.class);
					if (datas == null) {
						return;
					}
					// With an empty borrow list, IsMember is still true, but MemberId and the
					// shown rows are left as they were.
					if (datas.getBorrowdtl().size() != 0) {
						MemberId = datas.getMemberid();
						// Writing borrowdtl back to JSON and parsing it again turns its elements
						// into MyDrawLibraryBookInfo objects.
						bookInfos = JSON.parseArray(JSON.toJSONString(datas.getBorrowdtl()), MyDrawLibraryBookInfo.class);
						adapters.setDatas(bookInfos);
					}
				}
			}

			@Override
			public void onFailure(String errorCode, String message) {
				CommonTools.showShortToast(MyDrawlibraryActivity.this, message);
			}
		};
		// Without a child or a nursery id, no request is sent and the list stays empty, with no
		// message.
		if (child != null && !StringUtils.isEmpty(child.getNurseryId())) {
			RequestParams params = new RequestParams();
			params.add("ouid", baseApplication.getCurrentChild().getNurseryId());
			params.add("childid", child.getId());
			HttpClientUtil.asyncPost("http://www.kindergarten-service.example:8091/rest/book/query/mydetail", params,
				new GenericResponseHandler(this, loadDatahandler, true));
		}
	}

	//创建popwindow
	public void initpopWindows() {
		view = getLayoutInflater().inflate(R.layout.activity_drawlibrarymember_, null);
		ok = (Button) view.findViewById(R.id.ok);
		no = (Button) view.findViewById(R.id.no);

		pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The popup is focusable so it takes input. An outside touch does not dismiss it, so the
		// user must press OK or No.
		pop.setOutsideTouchable(false);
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
				// A row whose state reads "借阅中" (currently borrowed) cannot be deleted. The user
				// gets a toast and the popup closes.
				if (bookInfos.get(position).getState().equals("借阅中")) {
					CommonTools.showShortToast(MyDrawlibraryActivity.this, StringUtils.getText(MyDrawlibraryActivity.this, R.string.cannotbedeletedinthebook));
					pop.dismiss();
				} else {
					// For any other state, the borrow id goes to the delete request. The popup
					// stays open until the reply arrives.
					deleteDrawLibrary(bookInfos.get(position).getBorrowid());

				}
			}
		});
	}

	//删除绘本库中相对应图书的信息
	public void deleteDrawLibrary(String id) {
		LoadDatahandler handler = new LoadDatahandler() {
			@Override
			public void onSuccess(PssGenericResponse resule) {
				// A reply of "1" means the record was deleted, so the row at `position` is removed
				// and the list refreshed. Any other reply only shows a failure toast and leaves
				// the popup open.
				if (resule.getDataContent().equals("1")) {
					CommonTools.showShortToast(MyDrawlibraryActivity.this, StringUtils.getText(MyDrawlibraryActivity.this, R.string.deletesuccess));
					bookInfos.remove(position);
					adapters.notifyDataSetChanged();
					pop.dismiss();
				} else {
					CommonTools.showShortToast(MyDrawlibraryActivity.this, StringUtils.getText(MyDrawlibraryActivity.this, R.string.deletefailed));
				}
			}

			@Override
			public void onFailure(String errorCode, String message) {
				CommonTools.showShortToast(MyDrawlibraryActivity.this, message);
				// On a network or server failure, the popup closes and the row is kept.
				pop.dismiss();

			}
		};
		RequestParams params = new RequestParams();
		params.add("ouid", baseApplication.getCurrentChild().getNurseryId());
		params.add("borrowid", id);
		params.add("childid", child.getId());
		HttpClientUtil.asyncPost("http://www.kindergarten-service.example:8091/rest/book/delete/title", params,
			new GenericResponseHandler(this, handler, true));
	}

	//页面中申请事件的监听
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.request) {
			// Only after a load has marked the child as a member does the refund screen open, and
			// it receives MemberId.
			if (IsMember==true) {
				Intent intent = new Intent(this, ReimburseActivity.class);
				intent.putExtra("MemberId", MemberId);
				startActivity(intent);
			} else {
				CommonTools.showShortToast(MyDrawlibraryActivity.this, StringUtils.getText(MyDrawlibraryActivity.this, R.string.yourchilddoesnotopenmembershipcannotapplyforarefund));
			}
		}
	}
}
