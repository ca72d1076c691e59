package com.belvitra.assistant.reqdatamode;

/**
 * 认购信息: what VisitedClient.subscripAction sends, and the record getBookedDetail.do returns
 * (with bookedId and projectTypeName).
 */
public class SubscripBean {

	public String bookedId;
	public String bookedAmount;
	public String bookedTime;
	public String brokerId;
	public String buildNo;
	public String clientInfoId;
	public String followId;
	// 所认购的下定记录
	public String groupBuyId;
	public String idcardNo;
	public String projectId;
	public String projectTypeId;
	public String projectTypeName;
	public String protocolId;
	public String remark;
	public String roomArea;
	public String roomNo;
	public String roomType;
	// 认购书照片id与文件名
	public String bookedProtocol;
	public String bookedFileName;

	public String getBookedId() {
		return bookedId;
	}

	public String getBookedAmount() {
		return bookedAmount;
	}

	public String getBookedTime() {
		return bookedTime;
	}

	public String getBrokerId() {
		return brokerId;
	}

	public String getBuildNo() {
		return buildNo;
	}

	public String getClientInfoId() {
		return clientInfoId;
	}

	public String getFollowId() {
		return followId;
	}

	public String getGroupBuyId() {
		return groupBuyId;
	}

	public String getIdcardNo() {
		return idcardNo;
	}

	public String getProjectId() {
		return projectId;
	}

	public String getProjectTypeId() {
		return projectTypeId;
	}

	public String getProjectTypeName() {
		return projectTypeName;
	}

	public String getProtocolId() {
		return protocolId;
	}

	public String getRemark() {
		return remark;
	}

	public String getRoomArea() {
		return roomArea;
	}

	public String getRoomNo() {
		return roomNo;
	}

	public String getRoomType() {
		return roomType;
	}

	public String getBookedProtocol() {
		return bookedProtocol;
	}

	public String getBookedFileName() {
		return bookedFileName;
	}
}
