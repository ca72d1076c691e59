package com.belvitra.assistant.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.belvitra.assistant.widget.DialogManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具: keyboard, the search dialog, text checks, money and time formats. Times arrive as
 * epoch milliseconds in text.
 */
public class Utils {

	/** Closes the soft keyboard of the screen. */
	public static void hideKeyBoard(Activity activity) {
		View focus = activity.getCurrentFocus();
		View v = focus != null ? focus : activity.getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/** 隐藏软键盘 */
	public static void hideSofeWord(Activity activity) {
		hideKeyBoard(activity);
	}

	public static void ShowKeyboard(EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** status "open" shows the keyboard for the field, anything else hides it. */
	public static void KeyBoard(EditText editText, String status) {
		if ("open".equals(status)) {
			ShowKeyboard(editText);
		} else {
			InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/** The full-width search dialog at the top, not shown yet. */
	public static Dialog showSearchDialog(Activity activity, View view) {
		return DialogManager.getSearchDialog(activity, view);
	}

	/** A plain list to choose from; the listener is told the position chosen. */
	public static void showChoices(Context context, Object[] items, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context)
				.setAdapter(new ArrayAdapter<Object>(context, android.R.layout.simple_list_item_1, items), listener)
				.show();
	}

	/** null gives "". */
	public static String trim(String str) {
		return str == null ? "" : str.trim();
	}

	/** null or "". */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** null, "" or only blanks. */
	public static boolean isStringEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 保留两位小数, plain digits ("30000" gives "30000.00"); null or "" gives "0.00". */
	public static String remindShu(String money) {
		if (isStringEmpty(money)) {
			return "0.00";
		}
		try {
			return new BigDecimal(money.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
		} catch (NumberFormatException e) {
			return money;
		}
	}

	/** 金额显示 "12,345.00"; null or "" gives "0.00". */
	public static String getMoney(String money) {
		if (isStringEmpty(money)) {
			return "0.00";
		}
		try {
			return new DecimalFormat("#,##0.00").format(new BigDecimal(money.trim()));
		} catch (NumberFormatException e) {
			return money;
		}
	}

	/** 提交用当天 "2016-5-3", as the date picker gives it. */
	public static String nowTime() {
		return new SimpleDateFormat("yyyy-M-d", Locale.CHINA).format(new Date());
	}

	/** 显示用当天 "2016年5月3日". */
	public static String nowTimeData() {
		return new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(new Date());
	}

	/** The month "2016年05月" (年 and 月 removed it reads "201605"). */
	public static String getStrTime_long_year5(String time) {
		return ApplicationUtils.format(time, "yyyy年MM月");
	}

	/** "2016-05-03 14:20". */
	public static String getStrTime_long_year6(String time) {
		return ApplicationUtils.format(time, "yyyy-MM-dd HH:mm");
	}
}
