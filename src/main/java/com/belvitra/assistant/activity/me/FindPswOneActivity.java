package com.belvitra.assistant.activity.me;

import com.belvitra.assistant.activity.BaseActivity;

/**
 * 找回密码第一步; the forms use only its whitespace check.
 */
public class FindPswOneActivity extends BaseActivity {

	/** 是否含有空格 (full-width ones too) */
	public static boolean hasKongge(String str) {
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (Character.isWhitespace(str.charAt(i)) || Character.isSpaceChar(str.charAt(i))) {
				return true;
			}
		}
		return false;
	}
}
