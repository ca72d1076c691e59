/*
 * Builds the app's folder paths under external storage; the download folder receives update APKs.
 */
package com.belvitra.assistant.utility;

import android.os.Environment;

public class FileConstans {

	public static final String TOTAL_FOLDER = Environment
			.getExternalStorageDirectory() + "/DemoCo/Assistant";

	/**
	 * 下载路径
	 */
	public static final String DOWNLOAD_FOLOER = TOTAL_FOLDER + "/Download";

}
