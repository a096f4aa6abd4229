/*
 * Shows a labelled row of image thumbnails whose value is a comma-separated list of file names or
 * URLs. setDetail and updateValue split that list and add one ImageView per entry through
 * addIvToView, which stores the raw entry as the view's tag and starts loading the image.
 * getDetail and getDetailWithKey walk the same container and join the String tags back into a
 * list. Clicks on thumbnails and on the add button go to the OnInputImageClickListener, and
 * setIsEdit rewires them by running setValueListener again.
 */
package com.rd.widget.visitingCard.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norletor.core.LoginUtil;
import com.norletor.core.file2.FileOpener;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.bean.ModuleItemEntry;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.widget.visitingCard.View.interfaces.AbsInputView;
import com.rd.widget.visitingCard.View.interfaces.OnInputImageClickListener;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum;

/***
 * 封装填写界面的图片的情况
 * 
 * 
 */

public class InputView4_1 extends AbsInputView {

	private ImageView iv;
	private TextView keyTV;
	private ImageView link;
	private LinearLayout ivLL;
	private LayoutInflater inflater;
	private ModuleItemEntry item;

	/**
	 * Shared by every thumbnail. It is built on the first addIvToView call as a square of the
	 * card_module_item_8_item_width dimension, with 5-pixel left and right margins.
	 */
	private LinearLayout.LayoutParams lp;
	OnInputImageClickListener listener;

	public InputView4_1(Context context) {
		super(context);
		initView(context);
	}

	public InputView4_1(Context context, ModuleItemNameUtil.Language language) {
		super(context, language);
		initView(context);
	}

	private void initView(Context context) {
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.module_item_8, this);
		keyTV = (TextView) findViewById(R.id.card_module_item_key);
		ivLL = (LinearLayout) findViewById(R.id.card_module_item_valueLL);
		iv = (ImageView) findViewById(R.id.card_module_item_add_value_pic);
		link = (ImageView) findViewById(R.id.card_module_item_link);

		// Runs before any setIsEdit call, so the add button starts in whatever state isEdit holds
		// at construction.
		setValueListener();
	}

	/**
	 * Passes the tapped ImageView itself to the listener, so the listener can tell which thumbnail
	 * was chosen. Taps do nothing while no listener is set.
	 */
	private void setIVListener(final ImageView iv) {
		if (iv != null) {
			iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						LogUtil.logWarning("InputView4_1 is not edit");
						listener.ImageClick(iv);
					}
				}
			});
		}

	}

	/**
	 * In edit mode the add button is shown, and each tap first appends an empty, untagged
	 * thumbnail and then hands it to the listener. Otherwise the button is hidden and its click
	 * only logs. Either way, thumbnails already in the container get their click handler attached
	 * again.
	 */
	private void setValueListener() {
		if (isEdit) {
			iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.ImageClick(addIvToView(""));
					}
				}
			});
			iv.setVisibility(VISIBLE);
		} else {
			iv.setVisibility(GONE);
			iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						LogUtil.logWarning("InputView4 is not edit");
					}
				}
			});
		}

		int childCount = ivLL.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View v = ivLL.getChildAt(i);
			if (v == null || !(v instanceof ImageView))
				continue;
			setIVListener((ImageView) v);
		}
	}

	@Override
	public void setKeyTVVisibility(int visibility) {

	}

	/** 注意：该方法不允许在线程中使用 */
	final ImageView addIvToView(String filePathName) {
		// The tag keeps the entry as given, not the resolved URL. So getDetail returns, for
		// example, "a.jpg" even though the image was loaded from a URL built from it.
		ImageView iv = (ImageView) inflater
				.inflate(R.layout.module_item_image, null);
		if (lp == null) {
			int width = (int) getResources().getDimension(
					R.dimen.card_module_item_8_item_width);
			lp = new LinearLayout.LayoutParams(width, width);
			lp.setMargins(5, 0, 5, 0);
		}
		ivLL.addView(iv, lp);
		setIVListener(iv);
		// A blank name gives an untagged thumbnail, which getDetail and getDetailWithKey skip
		// until a String tag is put on it.
		if (!CommonUtils.isBlank(filePathName)) {
			iv.setTag(filePathName);
			String path;
			// Entries that don't start with "http" are treated as file names and turned into a URL
			// through FileOpener for the current login uid. Other entries are loaded as they are.
			if (!filePathName.startsWith("http")) {
				path = FileOpener.buildFileUrl(
						LoginUtil.getLoginUid2(), filePathName);
			} else {
				path = filePathName;
			}
			ImageLoaderManager.getInstance().displayWithLoading(
					path, iv, R.drawable.loading);
		}
		return iv;
	}

	@Override
	public void setDetail(ModuleItemEntry detail) {
		this.item = detail;
		if (this.item == null)
			this.item = new ModuleItemEntry();

		if (this.item != null && keyTV != null) {
			ItemNamesEnum key = ItemNameUtil.getItemNamesEnum(this.item.type);
			if (key != null) {
				keyTV.setTag(key);
				keyTV.setText(ItemNameUtil.getItemName(key, language,
						getResources()));
			} else {
				keyTV.setText(this.item.type);
			}

			updateValue(this.item.value);
		}
		setHint(detail);
	}

	@Override
	protected void setHint(ModuleItemEntry detail) {

	}

	@Override
	public void updateValue(String filesPathName) {
		// Thumbnails are appended, not replaced, so earlier ones stay. For example,
		// "a.jpg,,b.jpg," adds two thumbnails, because blank pieces are skipped.
		if (filesPathName != null) {
			String[] paths = filesPathName.split(",");
			if (paths != null) {
				for (String path : paths) {
					if (CommonUtils.isBlank(path))
						continue;
					addIvToView(path);
				}
			}
		}
	}

	@Override
	public ModuleItemEntry getDetailWithKey(
			ItemNameUtil.ItemNamesEnum defaultKey) {
		// Joins every String-tagged thumbnail with a trailing comma: tags a.jpg and b.jpg give
		// "a.jpg,b.jpg,". With no tagged thumbnail it returns null. Otherwise the stored item is
		// updated in place and returned.
		String key = ItemNameUtil.getItemNameKey(defaultKey);
		String value = "";
		int childCount = ivLL.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View v = ivLL.getChildAt(i);
			if (v == null || !(v instanceof ImageView))
				continue;
			Object tag = v.getTag();
			if (tag == null || !(tag instanceof String)) {
				continue;
			}

			String path = (String) tag;
			value = value + path + ",";
		}
		if (CommonUtils.isBlank(value)) {
			return null;
		}
		if (item == null) {
			item = new ModuleItemEntry();
		}
		item.type = key;
		item.value = value;

		return item;
	}

	@Override
	public ModuleItemEntry getDetail() {
		// Same join as getDetailWithKey, but the type comes from the label, and a blank label also
		// gives null. If keyTV is missing, the stored item is returned untouched.
		if (keyTV != null) {
			String key = ItemNameUtil.getItemName(keyTV);
			String value = "";
			int childCount = ivLL.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View v = ivLL.getChildAt(i);
				if (v == null || !(v instanceof ImageView))
					continue;
				Object tag = v.getTag();
				if (tag == null || !(tag instanceof String)) {
					continue;
				}

				String path = (String) tag;
				value = value + path + ",";
			}
			if (CommonUtils.isBlank(key) || CommonUtils.isBlank(value)) {
				return null;
			}
			if (item == null) {
				item = new ModuleItemEntry();
			}
			item.type = key;
			item.value = value;
		}
		return item;
	}

	@Override
	public void setIsEdit(boolean isEdit) {
		// Listeners are rebuilt only when the flag actually changes.
		if (this.isEdit != isEdit) {
			this.isEdit = isEdit;
			setValueListener();
		}
	}

	@Override
	public void setMaxLength(int maxLength) {

	}

	public void setListener(OnInputImageClickListener listener) {
		this.listener = listener;
	}

}
