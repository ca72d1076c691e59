/*
 * Callback receiving a decoded ZXing Result with a Bundle, or an error.
 */
package com.belvitra.assistant.zxing;

import android.os.Bundle;

import com.google.zxing.Result;

public interface ScanListener {
	public void scanResult(Result result, Bundle bundle);
	public void scanError(Exception e);
}
