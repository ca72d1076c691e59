package com.belvitra.assistant.reqdatamode;

/**
 * 上传文件 (uploadFile.do): data is the stored file's id; status "413" means the file is too large.
 */
public class RepUpMode extends BaseReqMode {

	public String getData() {
		return data;
	}
}
