/*
 * Feeds a ListView of chat messages, using a left layout for INPUT messages and a right layout for
 * all others; getItemViewType and getViewTypeCount keep recycled rows on the matching layout.
 * getView fills a ViewHolder cached in the row's tag. It sets the message text, which for PANLI
 * input replies is a summary with a tappable link to the full entry. It then shows a date header
 * when the previous message is old enough and loads the avatar. The ChannelType given to the
 * constructor picks both the reply format and the fallback avatar.
 */
package com.norletor.ui.robot.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norletor.core.LoginUtil;
import com.norletor.ui.common.CircleImageView;
import com.norletor.ui.robot.bean.AskBean;
import com.norletor.ui.robot.bean.ChatMessage;
import com.norletor.ui.sns.MyPageActivity;
import com.norletor.ui.sns.articles.LabourOpen;
import com.norletor.util.ChannelType;
import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.common.CommonUtils;

import java.util.Date;
import java.util.List;

public class ChatMessageAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;  
	Activity context;
	/**
	 * Holds ChatMessage objects, since getView and getItemViewType cast every entry they read to
	 * ChatMessage.
	 */
	List mDatas;
	private ChannelType type;

	public ChatMessageAdapter(Activity _context,ChannelType type,List mDatas)
    {  
		 mInflater =LayoutInflater.from(_context);  
		 this.mDatas = mDatas;
		 context=_context;
		 this.type=type;
    }  
	// true when the given date lies more than ten minutes in the past
	private boolean comparaTime(Date date){
		// The limit is 10*60*1000 = 600000 ms, so a difference of exactly 600000 returns false.
		long diff = System.currentTimeMillis()-date.getTime();
		if (diff>10*60*1000)
			return true;
		return false;
	}
	public int getCount()
	{
		return mDatas.size();
	}

	public Object getItem(int position)
	{
		return mDatas.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}	
	
	@Override
	public int getItemViewType(int position)
	{
		// Returning 1 for INPUT and 0 otherwise follows the same test getView uses to pick a
		// layout, so a recycled row has the views its holder expects.
		ChatMessage msg = (ChatMessage) mDatas.get(position);
		if (msg.getType() == ChatMessage.Type.INPUT)
			return 1;
		return 0;
	}
	
	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ChatMessage msg = (ChatMessage) mDatas.get(position);
		if (convertView == null)
		{   
			ViewHolder holder=new ViewHolder();			
			// Only the right layout looks up the name view, so in left rows holder.name stays
			// null.
			if (msg.getType() == ChatMessage.Type.INPUT)
			{
				convertView = mInflater.inflate(R.layout.chat_msg_listview_ditem_left, parent, false);
				holder.createdate_include = (LinearLayout) convertView.findViewById(R.id.createdate_include);
				holder.createDate = (TextView) convertView.findViewById(R.id.createdate);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.ivOtherSideIcon=(CircleImageView) convertView.findViewById(R.id.otherside_icon);
				convertView.setTag(holder);
			}
			else
			{
				convertView = mInflater.inflate(R.layout.chat_msg_listview_ditem_right, null);
				holder.createdate_include = (LinearLayout) convertView.findViewById(R.id.createdate_include);
				holder.createDate = (TextView) convertView.findViewById(R.id.createdate);
				holder.content = (TextView) convertView.findViewById(R.id.chat_content);
				holder.ivOtherSideIcon=(CircleImageView) convertView.findViewById(R.id.other_side_icon);
				holder.name= (TextView) convertView.findViewById(R.id.chat_name);
				convertView.setTag(holder);
			}
		}
		ViewHolder holder=(ViewHolder) convertView.getTag();
		// Input messages after the first row are formatted by channel; the first row and every
		// OUTPUT message show their raw content.
		if (msg.getType().equals(ChatMessage.Type.INPUT)&&position!=0)
		{
			switch (type)
			{
			case PANLI:				
			{
			AskBean askBean = new AskBean();
			try
			{
				// Content is expected as "<id>$split$<summary>". For example, "42$split$Some text"
				// gives summary "Some text".
				askBean.setSummary(msg.getContent().substring(msg.getContent().indexOf("$split$")+"$split$".length(),msg.getContent().length()));
			    // If the separator is missing, indexOf gives -1 and substring(0, -1) throws, so
			    // the catch shows the fixed apology text instead; a null content fails the same
			    // way earlier.
			    askBean.setId(msg.getContent().substring(0,msg.getContent().indexOf("$split$")));
				String strShowText=askBean.getSummary()+"...详情点击";
				SpannableString spannableString = new SpannableString(strShowText);				
			
				// The span starts at summary length plus 3, skipping the three dots, and covers
				// the trailing four-character link text. For summary "Some text" (9 chars) it
				// spans 12 to 16. Its click reads the id back from the TextView's tag set below.
				spannableString.setSpan(new ClickableSpan()
				{
					@Override
					public void onClick(View widget)
					{
						LabourOpen.open(context,  widget.getTag().toString());
					}
					@Override
					public void updateDrawState(TextPaint ds)
					{
						super.updateDrawState(ds);
						ds.setColor(Color.BLUE);
						ds.setUnderlineText(true);
					}
				}, askBean.getSummary().length()+3, strShowText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.content.setText(spannableString);
				holder.content.setTag(askBean.getId());
				// Without LinkMovementMethod the ClickableSpan would not receive taps.
				holder.content.setMovementMethod(LinkMovementMethod.getInstance());
			}
			catch (Exception e)
			{
				holder.content.setText("请原谅我暂时没法解决您的提问,您可以输入更加详细的问题内容,我会更加努力的尝试解答。我们的专家在线咨询即将开启,敬请期待。");				
			}}
				break;
			case XIAOMI:
				holder.content.setText(msg.getContent());
				break;
			default:
				break;
			}
		}
		else
		{
			holder.content.setText(msg.getContent());
		}
		
		// Short-circuit evaluation keeps position-1 from being read at row 0. The header shows
		// when the previous message's date is more than ten minutes before the current time, not
		// before this message's date.
		if (position == 0 ||  comparaTime(((ChatMessage) mDatas.get(position-1)).getDate()))
		{
			holder.createDate.setText(msg.getDateStr());
			holder.createdate_include.setVisibility(View.VISIBLE);
			holder.createDate.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.createdate_include.setVisibility(View.GONE);
		}
        String name=msg.getName();
        String picture=msg.getPictrue();
        if(!TextUtils.isEmpty(name)){
            holder.name.setText(name);
        }
        // A non-blank picture is loaded from its full URL with the default portrait as
        // placeholder. Otherwise the channel's own icon is used, and other channels leave the
        // image as it was.
        if(!CommonUtils.isBlank(picture)){
            ImageLoaderManager.getInstance().displayWithLoading(ToastUtil.toFullUrl(picture), holder.ivOtherSideIcon,
					R.drawable.mine_default_portrait);
        }
        else
        {
        	switch (type)
			{
			case PANLI:
	        	holder.ivOtherSideIcon.setImageResource(R.drawable.panli_icon);
				break;
			case XIAOMI:
				holder.ivOtherSideIcon.setImageResource(R.drawable.xiaomi);
				break;
			default:
				break;
			}
        }
        holder.ivOtherSideIcon.setOnClickListener(new View.OnClickListener()
        {       	
			@Override
			public void onClick(View v)
			{
				// Only avatars on OUTPUT rows react, opening the logged-in user's page with the
				// upper-cased uid and the nickname.
				if (((ChatMessage) mDatas.get(position)).getType()==ChatMessage.Type.OUTPUT)
				{
				Intent intent =new Intent(context, MyPageActivity.class);
			    intent.putExtra("uid", LoginUtil.getLoginUid2().toUpperCase());
			    intent.putExtra("userName", LoginUtil.getLoginNickname());
			    context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches one row's views; it is stored as the row's tag only when the row is first inflated.
	 */
	class ViewHolder
	{
		public LinearLayout createdate_include;
		public TextView createDate;
		public TextView content;
		public CircleImageView ivOtherSideIcon;
		public TextView name;
	}
}
