/*
 * Lays hot words out as rows of a word cloud inside a container that is added to the given
 * ViewGroup. setHotBeans stores the list and calls showView. A pre-draw listener calls showView
 * again whenever the parent's measured width changes, so nothing is drawn until a width is known.
 * showView uses initHList to spread the beans over up to MAX_LINE rows and then builds one
 * horizontal row per non-empty group. Each item's width is proportional to its weight, and its
 * background is picked from its weight. Clicking an item toggles its isSel flag and reports the
 * comma-joined titles of all selected beans to the HotViewSelectedChang callback.
 */
package com.rd.widget.hotView;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.common.LogUtil;
import com.rd.yun2win.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HotViewLL {

	private Context context;
	private final int MAX_LINE = 8;
	private final int MAX_V_LINE = 16;// 最大的权值
	private final int MIN_V = 1;// 最小的权值
	private ViewGroup parent;
	private LayoutInflater inflater;
	int mainW;
	private LinearLayout mainLL;
	List hotBeans = new ArrayList();
	private ComparatorHotBean comparatorHotBean = new ComparatorHotBean();

	private int textSize = 0;

	public HotViewLL(final ViewGroup hotViews,
			final HotViewSelectedChang selectedChang) {
		context = hotViews.getContext();
		this.selectedChang = selectedChang;
		parent = hotViews;
		inflater = LayoutInflater.from(context);
		mainLL = (LinearLayout) inflater.inflate(R.layout.hotview_ll, null);

		try {
			hotViews.addView(mainLL,
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));

			// Returns true so drawing continues; the listener fires before every draw, but only a
			// width change rebuilds the rows.
			parent.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						public boolean onPreDraw() {
							int main_vH = hotViews.getMeasuredHeight();
							int main_vW = hotViews.getMeasuredWidth();

							if (mainW != main_vW) {
								mainW = main_vW;
								showView();
							}
							return true;
						}
					});
		} catch (Exception e) {
		}

	}

	/**
	 * Inserts at a random position from getIndex, so the order of words within a row is shuffled
	 * on each rebuild.
	 */
	private void addItem(final ViewGroup mainLL, ViewGroup itemView,
			LinearLayout.LayoutParams lps) {
		try {
			int hotViewCount = mainLL.getChildCount();
			mainLL.addView(itemView, getIndex(hotViewCount), lps);
		} catch (Exception e) {
		}

	}

	private List hList = new ArrayList();
	private int[] hListV = new int[MAX_LINE];

	private int maxV = 0;

	/**
	 * Greedy balancing: each bean goes to the row with the smallest running weight sum, and ties
	 * go to the lowest row index because the comparison is strict.
	 */
	private void initHList() {
		try {
			hList.clear();
			for (int i = 0; i < MAX_LINE; i++) {
				hListV[i] = 0;
				List a = new ArrayList();
				hList.add(a);
			}
			for (int i = 0; i < hotBeans.size(); i++) {
				HotBean bean = (HotBean) hotBeans.get(i);
				// The loop stops at the first bean below MIN_V; in the descending order that parse
				// produces, every later bean is no larger.
				if (MIN_V > bean.v) {
					break;
				}
				int min = 100;
				int selectIndex = 0;
				for (int l = 0; l < MAX_LINE; l++) {
					if (hListV[l] < min) {
						min = hListV[l];
						selectIndex = l;
					}
				}

				List a = (List) hList.get(selectIndex);
				a.add(bean);
				hListV[selectIndex] += bean.v;
			}

			// maxV only grows, across calls as well, and is capped at MAX_V_LINE (16). It is the
			// divisor that converts weights to pixel widths.
			for (int j = 0; j < hListV.length; j++) {
				if (hListV[j] > maxV) {
					maxV = hListV[j];
					if (MAX_V_LINE < maxV) {
						maxV = MAX_V_LINE;
						break;
					}
				}
			}
		} catch (Exception e) {
		}
	}

	private void setTextBg(View view, int p) {
		try {
			// Maps the weight into one of eight background steps, e.g. 12 falls in 11–16 and gets
			// the bg30 drawable.
			if (p <= 10) {
				view.setBackgroundResource(R.drawable.hot_item_bg20);
			} else if (p <= 16) {
				view.setBackgroundResource(R.drawable.hot_item_bg30);
			} else if (p <= 22) {
				view.setBackgroundResource(R.drawable.hot_item_bg40);
			} else if (p <= 28) {
				view.setBackgroundResource(R.drawable.hot_item_bg50);
			} else if (p <= 34) {
				view.setBackgroundResource(R.drawable.hot_item_bg60);
			} else if (p <= 40) {
				view.setBackgroundResource(R.drawable.hot_item_bg70);
			} else if (p <= 46) {
				view.setBackgroundResource(R.drawable.hot_item_bg80);
			} else {
				view.setBackgroundResource(R.drawable.hot_item_bg90);
			}
		} catch (Exception e) {
		}
	}

	private void setTextViewSize(TextView view, int label_length, int lineW) {
		try {
			// Divides the width, minus 10 px of padding, by the character count and caps the
			// result at textSize, e.g. lineW 210 with 5 characters gives 40.
			if (view.getPaint().getTextSize() < textSize) {
				int label_w = (lineW - 10) / label_length;
				if (label_w > textSize) {
					label_w = textSize;
				}
				view.getPaint().setTextSize(label_w);
			}
		} catch (Exception e) {
		}
	}

	final void showView() {
		try {
			if (mainW > 0) {
				Log.e("", "mainW :　" + mainW);
				if (hotBeans == null || hotBeans.size() == 0) {
					return;
				}
				initHList();
				mainLL.removeAllViews();
				for (int i = 0; i < hList.size(); i++) {
					List lls = (List) hList.get(i);
					if (lls == null || lls.size() <= 0) {
						continue;
					}
					LinearLayout ll = new LinearLayout(context);
					ll.setOrientation(LinearLayout.HORIZONTAL);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					lp.gravity = Gravity.CENTER_VERTICAL;
					lp.weight = 1;
					boolean isFirst = true;
					for (int l = 0; l < lls.size(); l++) {
						HotBean hotBean = (HotBean) lls.get(l);
						LinearLayout item = (LinearLayout) inflater.inflate(
								R.layout.hot_view_item_ll, null);
						TextView textView = (TextView) item
								.findViewById(R.id.hot_view_tv);
						textView.setText(hotBean.getTitleShow());
						item.setTag(hotBean);
						setTextBg(textView, hotBean.v);
						textView.setSelected(hotBean.isSel);
						// textSize is captured once, from the first inflated item's default paint
						// size, and is used as the unshrunk reference for all items.
						if (textSize == 0) {
							textSize = (int) textView.getPaint().getTextSize();
						}
						int label_length = hotBean.getTitleShow() .length();
						
						LogUtil.logError("textSize : " +textSize);

						textView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								boolean sele = view.isSelected();
								textView.setSelected(!sele);
								((HotBean) item.getTag()).isSel = !sele;
								if (selectedChang != null) {
									StringBuffer sb = new StringBuffer();
									// Scans the whole hotBeans list, not just this row, and drops
									// the trailing comma; the result is an empty string when
									// nothing is selected.
									for (int i = 0; i < hotBeans.size(); i++) {
										HotBean bean = (HotBean) hotBeans
												.get(i);
										if (bean.isSel) {
											sb.append(bean.getTitle()).append(
													",");
										}
									}
									String valueStr = "";
									if (sb.length()>0){
										valueStr = sb.substring(0, sb.length()-1);
									}
									LogUtil.logError("selected hot str is : " +valueStr);
									selectedChang.chang(valueStr);
								}
							}
						});

						int valueR = 0;
						// The first item of a row absorbs the row's shortfall below maxV so the
						// row fills mainW. For example, with maxV 16, mainW 320 and items of
						// weight 6 and 4, the widths are (16-10+6)*320/16 = 240 and 4*320/16 = 80,
						// totalling 320.
						if (isFirst) {
							isFirst = false;
							valueR = (maxV - hListV[i] + hotBean.v)
									* mainW / maxV;
						} else {
							valueR = hotBean.v * mainW / maxV;
						}

						// Text is shrunk only when it would overflow the item width less 10 px,
						// with the size set to the remaining width per character.
						if (textSize * label_length > valueR - 10) {
							int label_w = (valueR - 10) / label_length;
							textView.getPaint().setTextSize(label_w);
						}
						LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
								valueR,
								ViewGroup.LayoutParams.FILL_PARENT);

						addItem(ll, item, lps);
					}
					mainLL.addView(ll, lp);
				}

			}
		} catch (Exception e) {
		}
	}

	/**
	 * Picks a uniformly random insertion index from 0 to hotViewCount inclusive, e.g. 2 existing
	 * children give nextInt(3072)/1024, which is 0, 1 or 2.
	 */
	public int getIndex(int hotViewCount) {
		if (hotViewCount <= 0) {
			return 0;
		} else {
			int c = hotViewCount + 1;
			int r = random.nextInt(c * 1024) / 1024;
			if (r == c && r != 0) {
				return r - 1;
			}
			return r;
		}
	}
	Random random = new Random();

	/**
	 * Each call replaces the list and rebuilds at once, but the rebuild does nothing until the
	 * pre-draw listener has recorded a positive width.
	 */
	public void setHotBeans(List hotBeans) {
		this.hotBeans = hotBeans;
		showView();
	}

	HotViewSelectedChang selectedChang;

	public interface HotViewSelectedChang {
		public void chang(String value);
	}
}
