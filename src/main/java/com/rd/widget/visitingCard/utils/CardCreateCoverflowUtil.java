/*
 * Drives the card-theme picker: showCoverFlow fills a CoverFlow with small theme images and wires
 * its listeners, a click calls showTheme to enlarge the chosen theme inside themeRL, and selection
 * changes report a ThemeEnum through the ThemeChoose callback. closeTheme shrinks, fades and lifts
 * themeRL before hiding it, and isThemeShow lets a caller close an open theme first. Both
 * animation sets and the adapter are built on first use and reused afterwards.
 */
package com.rd.widget.visitingCard.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rd.base.AppContext;
import com.rd.widget.coverflow.CoverFlow;
import com.rd.widget.coverflow.ResourceImageAdapter;
import com.rd.widget.visitingCard.animation.TweenAnimation;
import com.rd.widget.visitingCard.utils.ThemeUtil.ThemeEnum;

public class CardCreateCoverflowUtil {

	RelativeLayout themeRL;
	private ImageView themeBigIV;// 主题图片
	private CoverFlow coverFlow;

	private ResourceImageAdapter coverImageAdapter;// 主题图片
	private AppContext context;
	private AnimationSet showThemeAnimSet;// 显示主题动画
	private AnimationSet closeThemeAnimSet;// 关闭主题动画

	/**
	 * Optional callback; selection events are dropped while it is null.
	 */
	ThemeChoose themeChoose;

	public CardCreateCoverflowUtil(AppContext context,
			RelativeLayout themeRL, CoverFlow coverFlow, ImageView themeBigIV) {
		super();
		this.context = context;
		this.themeRL = themeRL;
		this.coverFlow = coverFlow;
		this.themeBigIV = themeBigIV;
	}

	public void closeTheme() {
		if (closeThemeAnimSet == null) {
			closeThemeAnimSet = TweenAnimation.getAnimationSet();
			// 使用ScaleAnimation和Alpha对View进行缩放和透明度的动画效果的渐变
			ScaleAnimation scale = new ScaleAnimation(1f, 0.1f, 1f, 0.1f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			closeThemeAnimSet.addAnimation(scale);
			AlphaAnimation alpha = new AlphaAnimation(1f, 0.f);
			closeThemeAnimSet.addAnimation(alpha);
			// The height is read only when the set is first built, so a later size change of
			// themeRL does not change the upward travel of half its height.
			int height = themeRL.getHeight() / 2;
			TranslateAnimation translateAnimation = new TranslateAnimation(1.0f,
					1.0f, 1.0f, -height);
			closeThemeAnimSet.addAnimation(translateAnimation);
			closeThemeAnimSet.setDuration(300);// 时间
			closeThemeAnimSet.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Hiding happens only when the animation ends, so themeRL stays visible while
					// it plays.
					themeRL.setVisibility(View.GONE);
				}
			});
		}
		themeRL.startAnimation(closeThemeAnimSet);
	}

	/**
	 * Returns true when themeRL was visible, after starting closeTheme, and false when it was not
	 * visible.
	 */
	public boolean isThemeShow() {
		boolean hint = false;
		if (themeRL.getVisibility() == View.VISIBLE) {
			closeTheme();
			hint = false;
		} else {
			hint = true;
		}
		return hint ? false : true;
	}

	/**
	 * @param coverFlow
	 *            the coverFlow to set
	 */
	public void setCoverFlow(CoverFlow coverFlow) {
		this.coverFlow = coverFlow;
	}

	/**
	 * @param themeChoose
	 *            the themeChoose to set
	 */
	public void setThemeChoose(ThemeChoose themeChoose) {
		this.themeChoose = themeChoose;
	}

	/**
	 * @param themeRL
	 *            the themeRL to set
	 */
	public void setThemeRL(RelativeLayout themeRL) {
		this.themeRL = themeRL;
	}

	// 加载主题栏
	public void showCoverFlow(int index) {
		// Created and attached on the first call only, with 200 by 300 items showing ThemeUtil's
		// small theme images.
		if (coverImageAdapter == null) {
			coverImageAdapter = new ResourceImageAdapter(context);
			coverImageAdapter.setWidth(200.0f);
			coverImageAdapter.setHeight(300.0f);

			coverImageAdapter.setResources(ThemeUtil
					.getThemeImgSmallIds(context));
			coverFlow.setAdapter(coverImageAdapter);
		}
		if (coverFlow.getVisibility() == View.GONE) {
			coverFlow.setVisibility(View.VISIBLE);
		}
		coverFlow.setSelection(index, true);
		// Listeners are set again on each call, replacing the previous ones.
		coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				// 显示选中的主题
				showTheme(position);
			}
		});

		coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View view,
					int position, long id) {
				if (themeChoose != null) {
					// Position p maps to the p-th ThemeEnum constant; a position at or past the
					// constant count falls back to theme1.
					if (ThemeEnum.values().length > position) {
						themeChoose.choose(ThemeEnum.values()[position]);
					} else {
						themeChoose.choose(ThemeEnum.theme1);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView parent) {

			}
		});
	}

	// 点击选择栏主题显示效果
	public void showTheme(int index) {
		// The big image is optional; without it only the animation runs.
		if (themeBigIV != null) {
			themeBigIV.setBackgroundResource(ThemeUtil.getThemeImgId(context,
					index));
		}
		if (showThemeAnimSet == null) {
			showThemeAnimSet = TweenAnimation.getAnimationSet();
			ScaleAnimation scale = new ScaleAnimation(0.2f, 1f, 0.2f, 1f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			showThemeAnimSet.addAnimation(scale);
			showThemeAnimSet.setDuration(300);
		}
		// Made visible before the animation starts, so the scale from 0.2 to full size around the
		// centre can be seen.
		themeRL.setVisibility(View.VISIBLE);
		themeRL.startAnimation(showThemeAnimSet);
	}

	public interface ThemeChoose {
		public void choose(ThemeEnum themeEnum);
	}
}
