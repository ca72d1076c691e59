/*
 * Shows the quick-visit list screen, whose back button closes it and whose search button opens a
 * search dialog. The search first slides the parent of fill_linl up by the head_bar height and
 * opens the dialog only when that slide ends. Dismissing the dialog slides the parent back, hides
 * the keyboard and removes the search fragment.
 */
package com.belvitra.assistant.activity.fastVisit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.haowu_assistant.R;
import com.belvitra.assistant.utility.Utils;
import com.belvitra.assistant.widget.DialogManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * 快收到访
 */
public class FastVisitListActivity  extends FragmentActivity implements View.OnClickListener{
	
	/**其父布局在显示搜索时上移的view*/
	private View fill_linl;
	/** 输入搜索信息显示对话框 */
	private Dialog dialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fastvisitlist);
		initTitle();
	}

	private void initTitle() {
		TextView title_textview=(TextView) findViewById(R.id.title_textview);
		title_textview.setText("快收到访");

		fill_linl = findViewById(R.id.fill_linl);
		
		findViewById(R.id.back_button).setOnClickListener(this);
		ImageView search_btn = (ImageView) findViewById(R.id.search_btn);
		search_btn.setVisibility(View.VISIBLE);
		search_btn.setOnClickListener(this);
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
		default:
			break;
		}
	}
	/**
	 * 上移布局后显示搜索输入对话框，关闭时恢复
	 * 
	 */
	private void showSearchView() {
		// The parent of fill_linl is moved, not fill_linl itself, so everything in that parent
		// slides up by one head bar height.
		ViewPropertyAnimator animator = ViewPropertyAnimator.animate(
				(LinearLayout) fill_linl.getParent()).translationY(
				-getResources().getDimension(R.dimen.head_bar));
		animator.setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// A new view is inflated for every dialog, so nothing from an earlier search
				// dialog is reused.
				View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.fragment_fastvisit_search, null);
				dialog = DialogManager.getSearchDialog(FastVisitListActivity.this,view);
				dialog.show();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// The listener is cleared first so the slide back, started through
						// ViewPropertyAnimator.animate on the same view, does not end in
						// onAnimationEnd above and open another dialog.
						animator.setListener(null);
						ViewPropertyAnimator.animate(
								(LinearLayout) fill_linl.getParent())
								.translationY(0);
						Utils.hideKeyBoard(FastVisitListActivity.this);
						// The layout's search fragment goes too, so the next search can inflate it again.
						getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager()
								.findFragmentById(R.id.fragment_fastvisit_search_content)).commitAllowingStateLoss();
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
}
