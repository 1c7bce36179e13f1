/*
 * Shows one of two guide layouts picked by the "key" extra and closes on a tap anywhere on its
 * root view.
 */
package com.calvoria.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.calvoria.music.R;

/**
 * 引导界面，点击后关闭
 *
 */
public class GuideActivity extends ToastActivity implements OnClickListener {
	@Override
    public void onCreate( Bundle savedInstanceState ){
        super.onCreate( savedInstanceState );
		
		Intent intent = getIntent();
		String guideFlag = intent.getStringExtra("key");
		if(TextUtils.equals("guide_mini_flag", guideFlag)){
			setContentView(R.layout.activity_guide_mini);
		}else if(TextUtils.equals("guide_lrc_flag", guideFlag)){
			setContentView(R.layout.activity_guide_alllrc);
		}else{
			// Any other key leaves the activity with no layout and no click listener, so a tap
			// cannot close it.
			return ;
		}
		View v = findViewById(R.id.guide_root);
		v.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
