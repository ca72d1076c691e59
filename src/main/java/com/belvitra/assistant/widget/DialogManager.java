/*
 * Static factory methods that build the app's dialogs from a Context. getSlideFromBottomDialog and
 * getSearchDialog only build and position a dialog, leaving show() to the caller, while the other
 * four methods show their dialog before returning. The custom and progress dialogs send both
 * button clicks to one IDialogClickCallback, passing it builder.get() rather than the clicked
 * DialogInterface. No state is shared between calls.
 */
package com.belvitra.assistant.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.example.haowu_assistant.R;

/**
 * Dialog管理器，提供各种Dialog的创建方式
 *
 */
public class DialogManager {

	/**
	 * 从底部滑出的列表对话框
	 */
	
	public static Dialog getSlideFromBottomDialog(Context context, BaseAdapter ownerAdapter, AdapterView.OnItemClickListener itemListener) {
        // Returned without being shown, so the caller decides when to call show().
        final Dialog dialog = new Dialog(context, R.style.NoTitleBarDialog);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_listdialog, null);
        
        ListView listView = (ListView) view.findViewById(R.id.dialog_listview);
        // A null listener or adapter is skipped, leaving the list without click handling or
        // without items.
        if(itemListener != null){
        	listView.setOnItemClickListener(itemListener);
        }
        if(ownerAdapter != null){
        	listView.setAdapter(ownerAdapter);
        }
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        params.height = ViewPager.LayoutParams.MATCH_PARENT;;
        params.width = ViewPager.LayoutParams.MATCH_PARENT;
        dialog.addContentView(view, params);
        
        // Asks for a minimum width wider than the screen so the content fills the window's full
        // width rather than shrinking to its items.
        view.setMinimumWidth(10000);
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        // BOTTOM gravity anchors the window to the bottom edge, and the SlideUpAndDownAnim style
        // set next plays as it appears and leaves.
        lp.gravity = Gravity.BOTTOM;
        lp.alpha = 1.0f;
        w.setWindowAnimations(R.style.SlideUpAndDownAnim);

        return dialog;
    }
	
	/**
     * 全屏的搜索类Dialog
     */
    public static Dialog getSearchDialog(Context context, View viwe) {
        final Dialog dialog = new Dialog(context, R.style.DefaultDialog);
        // The back button is optional: a view without back_button2 gets no close handler and must
        // be dismissed some other way.
        ImageButton backButton = (ImageButton) viwe.findViewById(R.id.back_button2);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        params.height = ViewPager.LayoutParams.MATCH_PARENT;
        params.width = ViewPager.LayoutParams.MATCH_PARENT;
        dialog.addContentView(viwe, params);
        // Same full-width request as the bottom dialog; with TOP gravity and zero offsets the
        // window sits at the top edge, and no window animation is set.
        viwe.setMinimumWidth(10000);
        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.gravity = Gravity.TOP;
        lp.alpha = 1.0f;

        return dialog;
    }
    
    /** 
     * 支付方式选择对话框
     */
    public static AlertDialog showPickPaymentDialog(Context context){ 
		// Nothing in the inflated layout is wired here; callers reach its views through the
		// returned dialog, which is already showing.
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout=inflater.inflate(R.layout.view_dialog_pickpayment, null);
		AlertDialog dialog = new AlertDialog.Builder(context) 
				.setView(layout)
		         .create(); 
		dialog.show();
		return dialog;
    }
    
    /**
     * 加载对话框
     */
    public static LoadingDialog showLoadingDialog(Context context,String tip){
    	LoadingDialog dialog = new LoadingDialog(context, tip);
    	// Not cancelable, so the back key cannot close it; the caller owns the returned dialog and
    	// must dismiss it when loading ends.
    	dialog.setCancelable(false);
		dialog.show();
		return dialog;
    }
    
    /**
     * Shows a two-button CustomDialog. clickCallback must be non-null because either click
     * dereferences it, and both it and builder are captured by the anonymous listeners, so they
     * must stay effectively final.
     */
    public static Dialog showCustomDialog(Context context,String title,String msg, String positiveBtnTxt,String negativeBtnTxt,IDialogClickCallback clickCallback){
    	CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setMessage(msg);
		builder.setTitle(title);
		builder.setPositiveButton(positiveBtnTxt,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						clickCallback.onPositiveClick(builder.get());
					}
				});
		builder.setNegativeButton(negativeBtnTxt,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						clickCallback.onNegativeClick(builder.get());
					}
				});
		Dialog dialog = builder.create();
	    dialog.show();
	    return dialog;
    }
    
    /**
     * 显示进度条dialog
     */
    public static ProgressDialog.Builder showProgressDialog(Context context,String title ,String positiveBtnTxt,String negativeBtnTxt,int progressMax,double totalSizeDouble,IDialogClickCallback clickCallback){
    	ProgressDialog.Builder builder = new ProgressDialog.Builder(context);
		builder.setTitle(title);
		builder.setPositiveButton(positiveBtnTxt,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						clickCallback.onPositiveClick(builder.get());
					}
				});
		builder.setNegativeButton(negativeBtnTxt,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						clickCallback.onNegativeClick(builder.get());
					}
				});
		ProgressDialog progressDialog = builder.create();
        // The maximum and total size go through the builder after create(), just before the dialog
        // is shown.
        builder.setMax(progressMax);
        builder.setTotalSize(totalSizeDouble);
        progressDialog.show();
	    // Returns the builder holding the progress settings; the ProgressDialog itself is not
	    // returned.
	    return builder;
    }
    
}
