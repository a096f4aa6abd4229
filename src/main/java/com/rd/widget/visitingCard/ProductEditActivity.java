/*
 * Edits a list of product module configs, shown as a vertical stack of edit views, and returns
 * them to the caller. onCreate reads the items, edit flag, language and card id from the intent.
 * It adds one view per config, or a single default config with name, description and picture
 * entries when none arrive. Tapping an image in edit mode opens a camera/photo dialog.
 * onActivityResult compresses the picked file, displays it and uploads it, tagging the image view
 * with the returned id. The confirm menu item gathers each child view's item into the "items"
 * result extra.
 */
package com.rd.widget.visitingCard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.ServerConfig;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.api.ApiContract;
import com.rd.base.AppContext;
import com.rd.base.BaseActivity;
import com.rd.bean.ModuleConfig;
import com.rd.bean.ModuleItemEntry;
import com.rd.common.ImageUtil;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.common.ReflectionInvoker;
import com.rd.common.ResultCallback;
import com.rd.widget.view.ImageObtainDialog;
import com.rd.widget.view.ImageObtainDialog.ImageObtainType;
import com.rd.widget.visitingCard.View.PriductEditView;
import com.rd.widget.visitingCard.View.interfaces.OnInputImageClickListener;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ItemNameUtil.ItemNamesEnum;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil.ModuleNameEnum;

import java.util.ArrayList;
import java.util.List;

public class ProductEditActivity extends BaseActivity {

	/**
	 * Intent extra key for the edit flag; when it is false, image taps only log, the add button is
	 * hidden and no confirm item is added.
	 */
	public static final String INTENT_IS_EDIT = "isEdit";

	public static final int requestCode = 15;

	private LinearLayout root;

	private Button addBtn;

	/**
	 * Replaced in onCreate by the intent's "items" extra, which may be null, and rebuilt from the
	 * child views in sureBack.
	 */
	private ArrayList<ModuleConfig> items = new ArrayList();
	boolean isEdit = true;

	private ModuleItemNameUtil.Language language = ModuleItemNameUtil.Language.CH;

	/**
	 * Appends a default product block; the add button calls this.
	 */
	final void addEditView() {
		addEditView(null);
	}

	/**
	 * A null config becomes a new one with the language string, the localized product module name
	 * and module "attributeModule", but no entries. The items list is forced non-null before
	 * setValues. The listener checks isEdit at tap time.
	 */
	private void addEditView(ModuleConfig m) {
		PriductEditView ee = new PriductEditView(this, language);
		ee.setIsEdit(isEdit);
		ee.setListener(new OnInputImageClickListener() {

			@Override
			public void ImageClick(android.widget.ImageView view) {
				if (isEdit) {
					changOrCreateImage(view);
				} else {
					LogUtil.logWarning("view is noe edit");
				}
			}
		});
		if (m == null) {
			m = new ModuleConfig();
			m.language = ModuleItemNameUtil.LanguageUtil.getLanguageStr(language);
			m.name = ModuleItemNameUtil.ModuleNameUtil.getModuleName(ModuleNameEnum.product, language, getResources());
			m.module = "attributeModule";
		}
		if (m.items == null) {
			m.items = new ArrayList<ModuleItemEntry>();
		}
		ee.setValues(m);
		root.addView(ee);
	}

	/**
	 * chooseIV remembers which image the pick is for, so onActivityResult can display and tag it.
	 * The dialog is kept in a field because onActivityResult needs it to decode the result.
	 */
	final void changOrCreateImage(android.widget.ImageView view) {
		this.chooseIV = view;
		imageObtainDialog = new ImageObtainDialog(this, new ImageObtainType[] { ImageObtainType.camera, ImageObtainType.photo });
		imageObtainDialog.show();
	}

	private ImageObtainDialog imageObtainDialog;

	/**
	 * The file name is taken after the last slash, so "/a/b/p.jpg" becomes tempDirPath + "p.jpg".
	 * A path with no slash gives lastIndexOf -1, start 0, so the whole string is used. If
	 * compression to the 240 by 240 limits returns false, the original path is kept.
	 */
	private String compression(String url) {
		String picName = url.substring(url.lastIndexOf("/") + 1, url.length());
		String newUrl = ServerConfig.tempDirPath + picName;
		boolean r = ImageUtil.compressImageFile(url, newUrl, 240, 240);
		if (r) {
			return newUrl;
		} else {
			return url;
		}
	}

	private void setEditView(PriductEditView ev, ModuleConfig im) {
		if (ev != null) {
			ev.setValues(im);
		}
	}

	/**
	 * Application context, set in onCreate and passed to the upload call and the toast.
	 */
	AppContext context;

	/**
	 * The list is cleared and refilled in child order, skipping children that are not
	 * PriductEditView, so the result order matches the screen order.
	 */
	private void sureBack() {
		Intent i = new Intent();
		if (items == null) {
			items = new ArrayList();
		} else {
			items.clear();
		}
		int countInt = root.getChildCount();
		for (int c = 0; c < countInt; c++) {
			View ev = root.getChildAt(c);
			if (ev != null) {
				if (ev instanceof PriductEditView) {
					PriductEditView ee = (PriductEditView) ev;
					items.add(ee.getItem());
				}
			}
		}
		i.putExtra("items", items);
		this.setResult(RESULT_OK, i);
		finish();
	}

	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on an OK result, when the dialog was opened here and the request code belongs
		// to image picking. Only the first returned path is used.
		if (resultCode == RESULT_OK && imageObtainDialog != null && ImageObtainDialog.isImageObtailResult(requestCode)) {
			String[] url = imageObtainDialog.dealIntent(requestCode, data);
			if (url != null && url.length > 0) {
				url[0] = compression(url[0]);
				uploadImage(chooseIV, cardId, url[0]);
			}
		}
	}

	/**
	 * From the "cardid" extra; null when the extra is absent.
	 */
	private String cardId;

	/**
	 * The local file is shown at once, then "storage_upload" is invoked by name with context, card
	 * id and the file. A null result clears the background and shows a failure toast. A String
	 * result becomes the view's tag.
	 */
	private void uploadImage(final android.widget.ImageView view, String cardId, String fileUrl) {
		ImageLoaderManager.getInstance().getImageLoader().displayImage(fileUrl, view);
		ReflectionInvoker.invokeWithLoading(this, ApiContract.class, "storage_upload", new Object[] { context, cardId, new java.io.File(fileUrl) }, new ResultCallback() {

			@Override
			public void callBack(Object bean) {
				try {
					if (bean == null) {
						view.setBackgroundResource(R.color.transparent);
						MessageUtils.showToast(context, "上传失败");
					} else {
						if (bean instanceof String) {
							view.setTag(bean);
							LogUtil.logError("uploadFile id is" + (String) bean);
						}
					}
				} catch (Exception e) {
					LogUtil.logException(e);
				}
			}
		});
	};

	private android.widget.ImageView chooseIV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_edit_school);
		root = (LinearLayout) this.findViewById(R.id.root);
		addBtn = (Button) this.findViewById(R.id.addItem);
		context = (AppContext) this.getApplication();
		// Null when the extra is missing; the size check below then takes the default branch.
		items = (ArrayList<ModuleConfig>) getIntent().getSerializableExtra("items");
		isEdit = getIntent().getBooleanExtra(INTENT_IS_EDIT, true);
		if (getIntent().hasExtra("language")) {
			language = (ModuleItemNameUtil.Language) getIntent().getSerializableExtra("language");
		}
		setTitle(ModuleItemNameUtil.ModuleNameUtil.getModuleName(ModuleNameEnum.product, language, getResources()));
		cardId = this.getIntent().getStringExtra("cardid");
		if (items != null && items.size() > 0) {
			for (ModuleConfig m : items) {
				addEditView(m);
			}
		} else {
			ModuleConfig m = new ModuleConfig();
			m.language = ModuleItemNameUtil.LanguageUtil.getLanguageStr(language);
			m.name = ModuleItemNameUtil.ModuleNameUtil.getModuleName(ModuleNameEnum.product, language, getResources());
			m.module = "attributeModule";
			List<ModuleItemEntry> list = new ArrayList<ModuleItemEntry>();
			ModuleItemEntry entry = new ModuleItemEntry();
			entry.type = ModuleItemNameUtil.ItemNameUtil.getItemNameKey(ItemNamesEnum.PRODUCT_NAME);
			entry.value = ModuleItemNameUtil.ItemNameUtil.getItemNameKey(ItemNamesEnum.PRODUCT_NAME_V);
			list.add(entry);
			ModuleItemEntry entrys = new ModuleItemEntry();
			entrys.type = ModuleItemNameUtil.ItemNameUtil.getItemNameKey(ItemNamesEnum.PRODUCT_DESC);
			entrys.value = ModuleItemNameUtil.ItemNameUtil.getItemNameKey(ItemNamesEnum.PRODUCT_DESC_V);
			list.add(entrys);
			ModuleItemEntry entryss = new ModuleItemEntry();
			entryss.type = ModuleItemNameUtil.ItemNameUtil.getItemNameKey(ItemNamesEnum.PRODUCT_PIC);
			entryss.value = ModuleItemNameUtil.ItemNameUtil.getItemNameKey(ItemNamesEnum.PRODUCT_PIC_V);
			list.add(entryss);
			m.items = list;
			addEditView(m);
		}

		// In view mode the add button is hidden, so no blocks can be added.
		if (!isEdit) {
			addBtn.setVisibility(View.GONE);
		} else {
			addBtn.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(android.view.View v) {
					addEditView();
				}
			});
		}

	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// The confirm item is created without an id, so it is recognised by its title.
		if (isEdit) {
			MenuItem itemSure = menu.add(SURE).setVisible(true);
			itemSure.setIcon(R.drawable.ic_ab_sure);
			itemSure.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Title of the confirm menu item; onOptionsItemSelected compares item titles against it.
	 */
	private final static String SURE = "确定";

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Confirm is checked by title, then home by id. Every item is reported as handled by
		// returning true.
		if (SURE.equals(item.getTitle())) {
			sureBack();
		}
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return true;
	}
}
