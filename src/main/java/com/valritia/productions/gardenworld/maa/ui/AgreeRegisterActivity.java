/*
 * Shows the registration agreement layout and sizes its image to a square one thirteenth of the
 * inherited width value. Back closes the screen through AppManager.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valritia.productions.gardenworld.maa.AppManager;
import com.valritia.productions.gardenworld.maa.ui.base.BaseActivity;
import com.valritia.productions.gardenworld.maalib.R;

public class AgreeRegisterActivity extends BaseActivity{

	private ImageView imageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agree_register);
        imageView=(ImageView)this.findViewById(R.id.imageView1);
        // Integer division sets the side: a width of 1080 gives 83 pixels.
        LinearLayout.LayoutParams lpParams=new LinearLayout.LayoutParams(width/13, width/13);
        imageView.setLayoutParams(lpParams);
	}

	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void initView() {
		
	}

	public void onBackBtn(View v){
		AppManager.getInstance().killActivity(this);
	};
}
