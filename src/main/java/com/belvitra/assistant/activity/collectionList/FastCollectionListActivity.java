/*
 * Hosts the quick-collection list screen, with buttons that open the add screen or the
 * order-linking screen, and a search mode. Tapping search slides the list's parent layout up by
 * the header height and, once that animation ends, opens a search dialog. Dismissing the dialog
 * slides the layout back, hides the keyboard and removes the search fragment. The activity
 * registers with AppManager when created and is finished through it when destroyed.
 */
package com.belvitra.assistant.activity.collectionList;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.haowu_assistant.R;
import com.belvitra.assistant.activity.fastMoney.RelateOneActivity;
import com.belvitra.assistant.utility.AppManager;
import com.belvitra.assistant.utility.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class FastCollectionListActivity extends FragmentActivity implements
		View.OnClickListener {

	private Dialog dialog;

	private View fill_linl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_fastcollectionlist);
		initTitle();
	}

	private void initTitle() {
		TextView title_tv = ((TextView) this.findViewById(R.id.title_textview));
		title_tv.setText("快速收款");
		fill_linl = findViewById(R.id.fill_linl);
		findViewById(R.id.back_button).setOnClickListener(this);
		ImageView search_btn = (ImageView) findViewById(R.id.search_btn);
		search_btn.setVisibility(View.VISIBLE);
		search_btn.setOnClickListener(this);
		// 新增快速收款
		findViewById(R.id.btn_add).setOnClickListener(this);
		// 关联订单
		findViewById(R.id.btn_relation).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			showSearchView();
			break;
		case R.id.back_button:
			finish();
			break;
		case R.id.btn_add:
			startActivity(new Intent(this,FastCollectionAddActivity.class));
			break;
		case R.id.btn_relation:
			startActivity(new Intent(this,RelateOneActivity.class));
			break;
		default:
			break;
		}
	}

	private void showSearchView() {
		// getDimension gives pixels, so translationY(-dp) moves the parent up by exactly the
		// header bar height.
		float dp = getResources().getDimension(R.dimen.head_bar);
		final ViewPropertyAnimator animator = ViewPropertyAnimator
				.animate((LinearLayout) fill_linl.getParent())
				.translationY(-dp);
		animator.setListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The dialog is built only in onAnimationEnd, so it appears after the slide has
				// finished.
				View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.fragment_search, null);
				dialog = Utils.showSearchDialog(FastCollectionListActivity.this,
						view);
				dialog.show();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Clearing the listener stops the slide back from firing onAnimationEnd
						// again and opening a second dialog.
						animator.setListener(null);
						ViewPropertyAnimator.animate(
								(LinearLayout) fill_linl.getParent())
								.translationY(0);
						Utils.hideKeyBoard(FastCollectionListActivity.this);
						// The layout's search fragment goes too, so the next search can inflate it again.
						getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager()
								.findFragmentById(R.id.fragment_search_content)).commitAllowingStateLoss();
					}
				});
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Keeps the AppManager list in step with the registration made in onCreate.
		AppManager.getInstance().finishActivity(this);
	}
}
