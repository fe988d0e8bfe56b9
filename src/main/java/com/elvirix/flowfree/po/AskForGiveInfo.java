/*
 * Record of one give or request between a sender and a receiver. It holds card id, password and
 * flow, the sender's and receiver's IMSI and phone number, a coin count, a message, status and
 * type (all strings), a read flag and a friend name. It extends BaseInfo and adds only plain
 * accessors and a toString. Without a declared constructor, every String starts as null and
 * senderIsRead as false.
 */
package com.elvirix.flowfree.po;

public class AskForGiveInfo extends BaseInfo {
	private String cardId;
	private String cardPwd;
	private String cardflow;
	private String createTime;
	private String id;
	private String jianghuNum;
	private String message;
	private String senderImsi;
	private String senderPhoneNum;
	/**
	 * The only non-String field; it stays false until set.
	 */
	private boolean senderIsRead;
	private String receiverImsi;
	private String receiverPhoneNum;
	/**
	 * Status and type are free-form strings, and no set of allowed values is enforced here.
	 */
	private String status;
	private String type;
	
    /**
     * Not tied to the phone numbers or IMSIs, so the caller must fill it separately.
     */
    private String friendName;
	
	
	
	
	public String getCardId() {
		return cardId;
	}
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	/**
	 * Returns the card password as stored, with no masking.
	 */
	public String getCardPwd() {
		return cardPwd;
	}
	public void setCardPwd(String cardPwd) {
		this.cardPwd = cardPwd;
	}
	public String getCardflow() {
		return cardflow;
	}
	public void setCardflow(String cardflow) {
		this.cardflow = cardflow;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getJianghuNum() {
		return jianghuNum;
	}
	public void setJianghuNum(String jianghuNum) {
		this.jianghuNum = jianghuNum;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getSenderImsi() {
		return senderImsi;
	}
	public void setSenderImsi(String senderImsi) {
		this.senderImsi = senderImsi;
	}
	public String getSenderPhoneNum() {
		return senderPhoneNum;
	}
	public void setSenderPhoneNum(String senderPhoneNum) {
		this.senderPhoneNum = senderPhoneNum;
	}
	public boolean isSenderIsRead() {
		return senderIsRead;
	}
	public void setSenderIsRead(boolean senderIsRead) {
		this.senderIsRead = senderIsRead;
	}
	public String getReceiverImsi() {
		return receiverImsi;
	}
	public void setReceiverImsi(String receiverImsi) {
		this.receiverImsi = receiverImsi;
	}
	public String getReceiverPhoneNum() {
		return receiverPhoneNum;
	}
	public void setReceiverPhoneNum(String receiverPhoneNum) {
		this.receiverPhoneNum = receiverPhoneNum;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getFriendName() {
		return friendName;
	}
	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}
	/**
	 * Lists only the fields declared in this class and does not call super.toString, so inherited
	 * BaseInfo state is left out.
	 */
	@Override
	public String toString() {
		// The output includes cardPwd and both phone numbers verbatim, so anything that logs this
		// string records them too.
		return "AskForGiveInfo [cardId=" + cardId + ", cardPwd=" + cardPwd
				+ ", cardflow=" + cardflow + ", createTime=" + createTime
				+ ", id=" + id + ", jianghuNum=" + jianghuNum + ", message="
				+ message + ", senderImsi=" + senderImsi + ", senderPhoneNum="
				+ senderPhoneNum + ", senderIsRead=" + senderIsRead
				+ ", receiverImsi=" + receiverImsi + ", receiverPhoneNum="
				+ receiverPhoneNum + ", status=" + status + ", type=" + type
				+ ", friendName=" + friendName + "]";
	}
	

	
	
	
}
