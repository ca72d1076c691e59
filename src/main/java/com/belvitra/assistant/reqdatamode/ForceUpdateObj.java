/*
 * Reads the version-check reply. getData parses data once into ForceUpdateData and caches it.
 * Every field is a string, copied exactly as the server sends it.
 */
package com.belvitra.assistant.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * 版本检查 (update/getReleaseInfo.do): data {isforce, needed ("Y"/"N"), updateMessage, uri, size,
 * versionCode}.
 */
public class ForceUpdateObj extends BaseReqMode {

	private ForceUpdateData updateData;

	public ForceUpdateData getData() {
		// Null or empty data returns null and is retried next time; a parsed result is kept even
		// if setData changes data later.
		if (updateData == null && !TextUtils.isEmpty(data)) {
			updateData = JSONObject.parseObject(data, ForceUpdateData.class);
		}
		return updateData;
	}

	public static class ForceUpdateData {
		/**
		 * fastjson fills these fields through the setters by key name. needed is "Y" or "N".
		 * versionCode and size are text, so compare them as numbers after parsing, because as
		 * strings "10" sorts before "9".
		 */
		private String isforce, needed, updateMessage, uri, size, versionCode;

		public String getIsforce() {
			return isforce;
		}

		public void setIsforce(String isforce) {
			this.isforce = isforce;
		}

		public String getNeeded() {
			return needed;
		}

		public void setNeeded(String needed) {
			this.needed = needed;
		}

		public String getUpdateMessage() {
			return updateMessage;
		}

		public void setUpdateMessage(String updateMessage) {
			this.updateMessage = updateMessage;
		}

		public String getUri() {
			return uri;
		}

		public void setUri(String uri) {
			this.uri = uri;
		}

		public String getSize() {
			return size;
		}

		public void setSize(String size) {
			this.size = size;
		}

		public String getVersionCode() {
			return versionCode;
		}

		public void setVersionCode(String versionCode) {
			this.versionCode = versionCode;
		}
	}
}
