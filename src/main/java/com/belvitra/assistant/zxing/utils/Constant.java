/*
 * Intent keys and values for choosing the scan mode and scan type.
 */
package com.belvitra.assistant.zxing.utils;

public interface Constant {
	public static final String REQUEST_SCAN_MODE = "ScanMode";
	public static final int REQUEST_SCAN_MODE_BARCODE_MODE = 0x100;
	public static final int REQUEST_SCAN_MODE_QRCODE_MODE = 0x200;
	/**
	 * ALL_MODE equals BARCODE_MODE | QRCODE_MODE: 0x100 | 0x200 = 0x300.
	 */
	public static final int REQUEST_SCAN_MODE_ALL_MODE = 0x300;
	
	
	/**
	 * 扫描类型：
	 * 普通扫描
	 * 注册扫描
	 */
	public static final int REQUEST_SCAN_TYPE_COMMON = 0;
	public static final int REQUEST_SCAN_TYPE_REGIST = 1;
	public static final String REQUEST_SCAN_TYPE = "type";

}
