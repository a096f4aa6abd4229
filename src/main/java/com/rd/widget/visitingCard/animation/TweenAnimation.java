package com.rd.widget.visitingCard.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 名片发送、接收与主题切换用到的补间动画。每次调用都返回新的动画，时长与重复次数由调用方设置。
 */
public class TweenAnimation {

	/**
	 * 空动画集，子动画共用同一个插值器
	 */
	public static AnimationSet getAnimationSet() {
		return new AnimationSet(true);
	}

	/**
	 * 接收：以自身中心从小放大到原大
	 */
	public static Animation getReceiveScaleAnimation() {
		return new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
	}

	/**
	 * 接收：由透明到显示
	 */
	public static Animation getReceiveAlphaAnimation() {
		return new AlphaAnimation(0f, 1f);
	}

	/**
	 * 接收：从上方 height 像素处下移到原位置
	 */
	public static Animation getReceiveTranslateAnimation(float height) {
		return new TranslateAnimation(0f, 0f, -height, 0f);
	}

	/**
	 * 复位：以自身中心缩小到消失
	 */
	public static Animation getRemoveScaleAnimation() {
		return new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
	}

	/**
	 * 复位：移动 dX、dY 像素（到接收计数的位置）
	 */
	public static Animation getRemoveTranslateAnimation(int dX, int dY) {
		return new TranslateAnimation(0f, dX, 0f, dY);
	}

	/**
	 * 发送：以自身中心放大
	 */
	public static Animation getSendScaleAnimation() {
		return new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
	}

	/**
	 * 发送：纵向移动 dY 像素（负值为上移）
	 */
	public static Animation getSendTranslateAnimation(int dY) {
		return new TranslateAnimation(0f, 0f, 0f, dY);
	}

	/**
	 * 发送：由显示到消失
	 */
	public static Animation getSendAlphaAnimation() {
		return new AlphaAnimation(1f, 0f);
	}
}
