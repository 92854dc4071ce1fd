/*
 * Shows four fixed drawables in an AdapterViewFlipper with previous, next and auto-play handlers,
 * and puts a fixed block of text into a TextView. onCreate inflates the layout, fills in the text,
 * then connects the flipper to an inline adapter. prev and next each move one image and stop
 * auto-flipping, while auto starts it again.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maalib.R;

public class ImageDtlActivity extends Activity {

	AdapterViewFlipper flipper;
	// 定义一个int型的数组，该数组元素就是全部的图标的ID
	int[] imageIds = new int[] { R.drawable.hs_sch_food_bg, R.drawable.hs_sch_info_bg,
			R.drawable.hs_sch_img_bg, R.drawable.hs_sch_play_bg };

	private TextView image_text_l;// 文本控件
	private String image_text = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagedtl);
		// Must run after setContentView, because the no-argument findViewById looks up the text
		// view in the inflated layout.
		findViewById();
		flipper = (AdapterViewFlipper) findViewById(R.id.flipper);
		BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return imageIds.length;
			}

			@Override
			public Object getItem(int i) {
				return i;
			}

			@Override
			public long getItemId(int i) {
				return i;
			}

			@Override
			public View getView(int i, View view, ViewGroup viewGroup) {
				// A new ImageView is built on every call and the recycled view is not used; FIT_XY
				// stretches each drawable to fill the flipper without keeping its aspect ratio.
				ImageView imageView = new ImageView(ImageDtlActivity.this);
				imageView.setImageResource(imageIds[i]);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				return imageView;
			}
		};
		// 为AdapterViewFlipper设置Adapter
		flipper.setAdapter(adapter);
	}

	public void prev(View source)
	{
		flipper.showPrevious();
		// Stopping right after the step means a manual move also ends any auto-flipping that auto
		// started.
		flipper.stopFlipping();
	}

	public void next(View source)
	{
		flipper.showNext();
		flipper.stopFlipping();
	}

	public void auto(View source)
	{
		flipper.startFlipping();
	}
	
	/**
	 * Overloads Activity.findViewById(int) with no arguments, so the call inside still reaches the
	 * framework lookup; it assigns the fixed text and shows it in image_text_l.
	 */
	protected void findViewById() {
		image_text ="新华网北京5月26日电 \n"
				+ "  中共中央政治局5月26日召开会议，研究进一步推进新疆社会稳定和长治久安工作。中共中央总书记习近平主持会议。\n" +
				"  会议认为，新疆工作在党和国家工作全局中具有特殊重要的战略地位。新疆发展稳定，事关全国改革发展稳定大局，事关祖国统一、民族团结、国家安全。目前，新疆发展势头良好，社会大局稳定。实践证明，中央关于新疆工作的大政方针完全正确。同时，要深刻认识新疆反分裂斗争的长期性、复杂性、尖锐性，充分认识维护新疆社会稳定和实现长治久安的重要性和紧迫性，把新疆工作的着眼点和着力点放到社会稳定和长治久安上来。全党同志要深刻认识维护新疆社会稳定和实现长治久安是我们党治疆方略的方向目标，是新疆各族干部群众的迫切期盼，是实现新疆跨越式发展的重要保障。要坚决反对和依法打击民族分裂主义活动，切实维护民族团结和祖国统一。要把严厉打击暴力恐怖活动作为当前斗争的重点，使宗教极端势力渗透蔓延和暴力恐怖活动得到遏制，坚持长期作战，坚定必胜信心，扎实做好新疆长治久安各项工作。";
		image_text_l=(TextView) findViewById(R.id.image_text);

		image_text_l.setText(image_text);

	}

	public void onBackBtn(View view) {
		AppManager.getInstance().killActivity(this);
	}

}
