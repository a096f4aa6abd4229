/*
 * Shows the share options as a dialog anchored to the screen bottom, sized to full screen width
 * and 11/18 of its height. It holds an optional title, a ShareView grid of channels and a cancel
 * button. show() first shortens the content's URL. Only when that succeeds does it rewrite the
 * ShareContent's url, summary and SMS body and actually display the dialog. Picking a channel runs
 * its share inside ShareView and then dismisses the dialog.
 */
package com.norletor.ui.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.norletor.core.Callback;
import com.norletor.core.share.EmailShare;
import com.norletor.core.share.ShareChannel;
import com.norletor.core.share.ShareContent;
import com.norletor.core.share.UrlShortener;
import com.norletor.util.ToastUtil;
import com.rd.base.AppContext;
import com.rd.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享Dialog
 */
public class ShareDialog extends Dialog
{

	private Activity activity;
	AppContext appContext;
	ShareContent shareContext;
	private String title = "";
	/**
	 * Set true only after a successful shortening and never cleared, so later show() calls do
	 * nothing.
	 */
	boolean isshow = false;
	/**
	 * Share types whose channels are left out of the grid; the third constructor copies the
	 * caller's list into it.
	 */
	private List hideItems = new ArrayList();
	private ShareView _grid_items;

	public ShareDialog(Activity activity, ShareContent shareContext)
	{
		super(activity, R.style.Dialog);
		this.activity = activity;
		this.shareContext = shareContext;
		this.appContext = (AppContext) activity.getApplication();

		isshow = false;
	}

	public ShareDialog(Activity activity, ShareContent shareContext, String title)
	{

		super(activity, R.style.Dialog);
		this.activity = activity;
		this.shareContext = shareContext;
		this.title = title;
		this.appContext = (AppContext) activity.getApplication();
		isshow = false;
	}

	public ShareDialog(Activity activity, ShareContent shareContext, String title, List hideItems)
	{

		super(activity, R.style.Dialog);
		this.activity = activity;
		this.shareContext = shareContext;
		this.title = title;
		this.hideItems.addAll(hideItems);
		this.appContext = (AppContext) activity.getApplication();
		isshow = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setTitle(title);

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dlg_share);

		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

		// calculate Dialog width and height
		@SuppressWarnings("deprecation")
		int width = windowManager.getDefaultDisplay().getWidth();
		@SuppressWarnings("deprecation")
		int height = windowManager.getDefaultDisplay().getHeight();

		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);
		wl.x = 0;
		wl.y = 0;
		wl.width = width;
		// For example, a 1920-pixel-high screen gives 1920 * 11 / 18 = 1173 pixels, with integer
		// division dropping the remainder.
		wl.height = height * 11 / 18;
		window.setAttributes(wl);

		if (!CommonUtils.isBlank(title))
		{
			TextView txt_title = (TextView) findViewById(R.id.share_title);
			txt_title.setText(title);
			txt_title.setVisibility(View.VISIBLE);

		}
		_grid_items = (ShareView) findViewById(R.id.grid_items);
		// ShareView has already run the channel's share when this callback fires, so here the
		// dialog only closes.
		_grid_items.setValue(activity, shareContext, hideItems, new ShareView.ItemClick()
		{

			@Override
			public void itemClick(ShareChannel key)
			{
				dismiss();

			}
		});
		Button cancel = (Button) findViewById(R.id.share_btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dismiss();
			}
		});
	}

	@Override
	public void show()
	{
		if (!isshow)
		{
			// When msgError is empty the shortened URL replaces the original and feeds the summary
			// and SMS text. Any other error text is shown as a toast and the dialog stays hidden.
			UrlShortener.shortenUrl(shareContext.getUrl(), new Callback<String>()
			{
				@Override
				public void exec(String msgError, String data)
				{
					if (msgError.equals(""))
					{
						isshow = true;
						shareContext.setUrl(data);
						String shareText = EmailShare.buildNoteShareText(shareContext.getTitle(), data,
								shareContext.getExtraText());
						shareContext.setSummary(shareText);
						shareContext.setSmsBody(shareText);
						// Calls Dialog.show directly, bypassing this override and its shortening
						// step.
						ShareDialog.super.show();
					}
					else
						ToastUtil.show(appContext, msgError);
				}
			});

		}

	}
}
