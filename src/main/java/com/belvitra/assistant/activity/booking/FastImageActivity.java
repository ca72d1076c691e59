/*
 * Shows one image loaded through ImageDisplayer from the "url" intent extra, with a loading
 * drawable as the placeholder, and closes when the cancel text is tapped.
 */
package com.belvitra.assistant.activity.booking;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.BaseActivity;
import com.belvitra.assistant.imageLoader.ImageDisplayer;

public class FastImageActivity extends BaseActivity implements View.OnClickListener {

	private ImageView img_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_image);
		img_code = (ImageView) findViewById(R.id.img_code);
		TextView iv_cancel = (TextView) findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(this);		
		
		// This is null when the starter gave no "url" extra, and normalLoad receives that null as
		// it is.
		String url=getIntent().getStringExtra("url");
		new ImageDisplayer().normalLoad(this, img_code, url, 12, R.drawable.ic_rectangle_loading);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cancel:
			FastImageActivity.this.finish();
			break;
		}
	}
	
	/**
	 * Adds no behavior of its own; it only calls the parent finish.
	 */
	@Override
	public void finish() {
		super.finish();
	}
}
