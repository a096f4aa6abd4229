/*
 * Saves the HTML5 document record, then saves it again with its file id replaced if that id
 * differs from the one captured when the request was made.
 */
package com.rd.widget.conversation;

class MessageAdapter$14$1
	implements Runnable
{
	final MessageAdapter$14 this$1;
	private final DocumentHtml5 val$back;
	private final String val$fid;

	MessageAdapter$14$1(MessageAdapter$14 outer, DocumentHtml5 html, String fid)
	{
		this$1 = outer;
		val$back = html;
		val$fid = fid;
	}

	public void run()
	{
		DocumentHtml5.save(val$back);
		// The first save persists the record as received; the second runs only on a mismatch, so a
		// matching id costs one write.
		if (!val$back.getFileid().equals(val$fid))
		{
			val$back.setFileid(val$fid);
			DocumentHtml5.save(val$back);
		}
	}
}
