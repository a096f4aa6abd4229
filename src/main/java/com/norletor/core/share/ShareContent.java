/*
 * Mutable holder for what a share carries. Each channel reads only the fields it needs, such as
 * the summary and text for email, the SMS body for SMS, and the message model for in-app sharing.
 */
package com.norletor.core.share;

import com.rd.widget.conversation.MessageModel;

public class ShareContent {
	
	private String title;
	private String text;
	private String imagePath;
	private String url;
	private String smsBody;
	private String summary;
	private String extraText;
	/**
	 * Only the in-app channel reads this, sending it as the serialized msg extra.
	 */
	private MessageModel message;
	
	public ShareContent(){
		
	}

	/**
	 * In the parameters, message comes before extraText, which differs from the field order, so
	 * callers must pass the arguments in this order.
	 */
	public ShareContent(String title, String text, String imagePath, String url, String smsBody, String summary,
			MessageModel message, String extraText) {
		super();
		this.title = title;
		this.text = text;
		this.imagePath = imagePath;
		this.setUrl(url);
		this.message=message;
		this.smsBody = smsBody;
		this.summary = summary;
		this.extraText = extraText;
	}

	public String getSummary() {
		return summary;
	}

	public void setMessage(MessageModel message) {
		this.message = message;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getExtraText() {
		return extraText;
	}

	public void setExtraText(String extraText) {
		this.extraText = extraText;
	}

	public String getSmsBody() {
		return smsBody;
	}

	public void setSmsBody(String smsBody) {
		this.smsBody = smsBody;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	// texts longer than 50 characters are cut to their first 49
	public String getText() {
		// A null text is returned as null, and text of 50 characters or fewer is returned whole.
		return text!=null&&text.length()>50?text.substring(0, 49):text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public MessageModel getMessage() {
		return message;
	}

	
	

}
