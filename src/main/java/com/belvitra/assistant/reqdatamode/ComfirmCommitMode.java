/*
 * Holds the four fields of the down-payment form as strings. They are set once in the constructor
 * and only read after that.
 */
package com.belvitra.assistant.reqdatamode;

/**
 * 下定提交的表单: 购房类型、付款方式、下定金额、服务合同号
 */
public class ComfirmCommitMode {

	private String projectTypeId;
	private String payType;
	private String receivedAmount;
	private String contractNo;

	/**
	 * All four parameters are strings, so swapping two of them still compiles. Nothing is checked
	 * or parsed here, and the amount stays text.
	 */
	public ComfirmCommitMode(String projectTypeId, String payType, String receivedAmount, String contractNo) {
		this.projectTypeId = projectTypeId;
		this.payType = payType;
		this.receivedAmount = receivedAmount;
		this.contractNo = contractNo;
	}

	public String getProjectTypeId() {
		return projectTypeId;
	}

	public String getPayType() {
		return payType;
	}

	public String getReceivedAmount() {
		return receivedAmount;
	}

	public String getContractNo() {
		return contractNo;
	}
}
