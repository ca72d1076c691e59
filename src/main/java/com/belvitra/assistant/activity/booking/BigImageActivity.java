/*
 * Sets the window to full screen before setContentView, loads the "url" extra into the one
 * ImageView through ImageDisplayer with a loading placeholder, and finishes on a tap.
 */
package com.belvitra.assistant.activity.booking;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belvitra.assistant.activity.BaseActivity;
import com.belvitra.assistant.imageLoader.ImageDisplayer;
import com.example.haowu_assistant.R;

/**
 * 大图: the picture at the extra "url", full screen; a tap closes it.
 */
public class BigImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the content view, so the layout is first laid out without the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_big_image);
		ImageView image = (ImageView) findViewById(R.id.iv_big_image);
		new ImageDisplayer().normalLoad(this, image, getIntent().getStringExtra("url"), 0,
				R.drawable.ic_rectangle_loading);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
