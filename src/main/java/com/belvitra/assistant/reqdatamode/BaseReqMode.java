package com.belvitra.assistant.reqdatamode;

/**
 * The envelope of every server reply: {status, detail, data}. status "200" means success; data is
 * kept as JSON text and each subclass reads it through a getData() of its own type.
 */
public class BaseReqMode {

	public String status;

	public String detail;

	public String data;

	public boolean isOk() {
		return "200".equals(status);
	}

	public String getDetail() {
		return detail;
	}

	public void setData(String data) {
		this.data = data;
	}
}
