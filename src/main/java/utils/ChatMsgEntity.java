/*
 * A plain mutable bean for one chat message: sender name, date string, text, avatar address and
 * side flag. The getters return exactly what the setters stored, and unset fields stay null or
 * false.
 */
package utils;

/**
 * 客服对话的一条消息. msgType 为 true 是用户自己发的(显示在右边), false 是客服的(左边).
 */
public class ChatMsgEntity {
	private String name;
	private String date;
	private String message;
	/** 头像地址 */
	private String url;
	/**
	 * Defaults to false, so a message built without setMsgType is treated as the service's.
	 */
	private boolean msgType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean getMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}
}
