package com.rd.widget.conversation;

class MessageAdapter$28$1$1
	implements Runnable
{
	final MessageAdapter$28$1 this$2;
	private final DocumentHtml5 val$back;

	MessageAdapter$28$1$1(MessageAdapter$28$1 outer, DocumentHtml5 html)
	{
		this$2 = outer;
		val$back = html;
	}

	/**
	 * Same double save as MessageAdapter$14$1, but it compares against the adapter's fid at run
	 * time.
	 */
	public void run()
	{
		DocumentHtml5.save(val$back);
		if (!val$back.getFileid().equals(this$2.this$1.this$0.fid))
		{
			val$back.setFileid(this$2.this$1.this$0.fid);
			DocumentHtml5.save(val$back);
		}
	}
}
