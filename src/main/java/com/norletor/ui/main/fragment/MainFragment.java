/*
 * Base class for the main tab fragments. It wraps each subclass's content view in a shared root
 * layout that also holds a progress container. onCreateView inflates the root, asks the subclass
 * for its content and adds it at full size. show() runs the subclass's one-time loading hook,
 * whose callback reveals the content and hides the progress container.
 */
package com.norletor.ui.main.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rd.base.AppContext;
import com.rd.yun2win.R;

public abstract class MainFragment extends Fragment {
	private LayoutInflater mInflater;
	private Activity mActivity;
	private boolean isFrist=true;
	protected View contentView;
	protected RelativeLayout rootView;
	protected LinearLayout pbLL;   //进度条容器 包括文字
	protected String title;
	public AppContext _context;
	
	/**
	 * Subclasses call complete() when their first load finishes, so the base can swap the progress
	 * area for the content.
	 */
	public static interface FristResumeCallBack{
		void complete();
	}

	/**
	 * The inflater is created lazily from the application context, not from the inflater passed to
	 * onCreateView.
	 */
	protected  LayoutInflater getInflater() {
		if(this.mInflater == null){
			this.mInflater = LayoutInflater.from(AppContext.getAppContext());
		}
		return this.mInflater;
	}
	
	 protected abstract void doFristToContentView(FristResumeCallBack callBack);
	
	protected abstract View initContentView();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_context=  AppContext.getAppContext();
		ViewGroup root = (ViewGroup) this.getInflater().inflate(R.layout.fragment_root, null, false);
		pbLL=(LinearLayout) root.findViewById(R.id.pb_ll);
		rootView=(RelativeLayout) root.findViewById(R.id.rootView);
	    contentView=initContentView();
		if (contentView != null) {
			this.rootView.addView(contentView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Tapping the root also forces the content visible and hides the progress container, even
		// if loading has not completed.
		root.setOnClickListener(new View.OnClickListener() {
	           @Override
			public void onClick(View v) {
	               rootView.setVisibility(View.VISIBLE);
				   pbLL.setVisibility(View.GONE);
			}
	    });
		Bundle args = getArguments();
		if (args != null) {
			// When arguments exist but lack a "title" key, the title falls back to the current
			// time in milliseconds followed by "lyy".
			this.title = args.getString("title", System.currentTimeMillis()
					+ "lyy");
		}

		return root;
	}
	
	/*
	 * 只在首次调用时加载内容界面
	 */
	public void show() {
		// The flag is cleared before the hook runs, so a nested or repeated show() never triggers
		// a second load.
		if (this.isFrist == true) {
			this.isFrist = false;
			doFristToContentView(new FristResumeCallBack() {
				@Override
				public void complete() {
					// Null checks allow the callback to run even if show() is called before
					// onCreateView has assigned these views.
					if (rootView != null) {
						rootView.setVisibility(View.VISIBLE);
					}
					if (pbLL != null) {
						pbLL.setVisibility(View.GONE);
					}
				}
			});
		}
	}
}
