/*
 * Backs the cloud-storage file list and switches the screen between normal, select and hide modes.
 * The constructor drops invisible entries, looks up the host activity's tab groups and action bar,
 * and installs a custom action-bar view with cancel and select-all actions. Each row's checkbox
 * writes into the static checkItems map, keyed by row position. The first check or last uncheck
 * flips the screen between select and normal mode. The doing string decides which bottom group
 * select mode shows and whether folders can be checked. qunmode, set through setQunBool, turns on
 * group behaviour such as uploader names and hiding checkboxes from plain members.
 */
package com.norletor.ui.cloudstorage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.norletor.core.LoginUtil;
import com.norletor.core.api.BaseModel;
import com.norletor.core.file.FileInfo;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.CommonUtils;
import com.rd.common.ImageUtil;
import com.rd.widget.contactor.Qun;
import com.rd.widget.contactor.QunMember;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CloudStorageAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private AppContext appContext;// 用作查询群名称
	/**
	 * Blank for plain browsing; when non-blank, folders cannot be checked and select mode shows
	 * the confirm group instead of the normal selection group.
	 */
	private String doing = "";
	BaseModel dataObj = new BaseModel();
	public final int NORMAL_MODEL = 1;
	public final int SELECT_MODEL = 2;
	public final int HIDE_MODEL = 3;
	/**
	 * Holds one of the three constants above; setNormalModel, setSelectModel and setHideModel are
	 * its only writers.
	 */
	private int now_model = NORMAL_MODEL;

	public int getNow_model() {
		return now_model;
	}

	private List data;

	public List getData() {
		return data;
	}

	private ActionBar actionbar;
	private View actionbar_layout;
	// 相关view
	private View file_tab_group;
	private View file_tab_select_group;
	private View file_tab_select_sure_group;
	private View txt_cancel;
	private View txt_select_all;
	TextView txt_select_msg;

	/**
	 * Static, so it is shared by every instance and replaced with an empty map each time an
	 * adapter is built. Keys are row positions in data at the time of checking, not file
	 * identities.
	 */
	public static HashMap checkItems; // 用来保存用户选择的FileInfo项

	public CloudStorageAdapter(BaseSherlockActivity activity, List list,
			String doing) {
		layoutInflater = LayoutInflater.from(activity);
		this.doing = doing;
		appContext = (AppContext) activity.getApplication();
		// Stored already filtered, so positions used by getView and checkItems count only visible
		// entries.
		this.data = filterEnVisibleFolder(list);
		checkItems = new HashMap<Integer, FileInfo>();
		file_tab_group = activity.findViewById(R.id.file_tab_group);
		file_tab_select_group = activity
				.findViewById(R.id.file_tab_select_group);
		file_tab_select_sure_group = activity
				.findViewById(R.id.file_tab_select_sure_group);
		actionbar = activity.getSupportActionBar();

		actionbar_layout = layoutInflater
				.inflate(R.layout.actionbar_select, null);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setCustomView(actionbar_layout);
		// Runs before the custom view's buttons are wired, so the screen opens in normal mode with
		// title and up arrow shown.
		setNormalModel();
		txt_cancel = actionbar_layout.findViewById(R.id.txt_cancel);
		txt_select_all = actionbar_layout
				.findViewById(R.id.txt_select_all);
		txt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel empties the selection, returns to normal mode and redraws, so every row's
				// checkbox is restored unticked from the empty map.
				checkItems.clear();
				setNormalModel();
				notifyDataSetChanged();
			}
		});
		txt_select_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkItems.clear(); // 先清空
				List data = getData();
				// For a group member the loop condition is false from the start, so nothing is
				// added, yet select mode is still entered.
				boolean member = !CommonUtils.isBlank(qunmode)
						&& "member".equals(getMemberAuthority());
				// Only rows that show an enabled checkbox are added; at the root that leaves out the
				// note and group-file entries at index 0 and 1.
				for (int i = 0; i < data.size() && !member; i++) {
					if (isCheckable((FileInfo) data.get(i))) {
						checkItems.put(i, (FileInfo) data.get(i));
					}
				}
				setSelectModel();
				notifyDataSetChanged();
			}
		});
		txt_select_msg = (TextView) actionbar_layout
				.findViewById(R.id.txt_select_msg);

	}

	/**
	 * Builds a new list holding only entries whose isVisible is true, in their original order. A
	 * null input returns null, which getCount reads as zero rows.
	 */
	public List filterEnVisibleFolder(List list) {
		if (list != null) {
			List list_new = new ArrayList<FileInfo>();
			for (FileInfo item : (List<FileInfo>) list) {
				if (item.isVisible()) {
					list_new.add(item);
				}
			}
			return list_new;
		}
		return null;
	}

	private boolean isCheckable(FileInfo item) {
		String type = item.getType();
		// These types never show a checkbox in any mode.
		if ("NoteFolder".equals(type) || "Note".equals(type)
				|| "QunChatFolder".equals(type) || "Qun".equals(type)
				|| "File".equals(type) || "QunFile".equals(type)
				|| "QunHistory".equals(type)) {
			return false;
		}
		// Any other type is checkable in plain browsing; with doing set, Folder is also excluded,
		// so a non-blank doing gives false for Folder and true for a type such as Wiki.
		return CommonUtils.isBlank(doing) || !"Folder".equals(type);
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Searches the filtered list by equals, so an entry removed by filterEnVisibleFolder yields
	 * -1.
	 */
	public int getPosition(Object o) {
		return data.indexOf(o);
	}

	/**
	 * Blank means personal storage; any other value turns on group-file behaviour in getView,
	 * select-all and the action-bar title.
	 */
	private String qunmode = "";

	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {
		final FileInfo fileInfo = (FileInfo) data.get(i);
		final String type = fileInfo.getType();
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = layoutInflater.inflate(
					R.layout.item_list_cloudstorage, null);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_filename);
			holder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_fileDate);
			holder.img_type = (ImageView) convertView
					.findViewById(R.id.img_type);
			holder.cb_file = (CheckBox) convertView.findViewById(R.id.cb_file);
			holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
			holder.tv_uploader = (TextView) convertView
					.findViewById(R.id.tv_uploader);
			convertView.setTag(holder);
		}

		holder = (ViewHolder) convertView.getTag();
		// The type decides the checkbox first; the group-member check inside the try below can
		// then hide it regardless of type.
		boolean checkable = isCheckable(fileInfo);
		holder.cb_file.setEnabled(checkable);
		holder.cb_file.setVisibility(checkable ? View.VISIBLE : View.GONE);

		holder.tv_name.setText(fileInfo.getName());
		// An empty date string is shown as blank rather than passed to the formatter.
		holder.tv_date
				.setText(fileInfo.getDate().isEmpty() ? "" : BaseModel
						.getDateStrMinutes(fileInfo.getDate()));
		// Folders show an item count in brackets, other entries a byte size formatted by
		// FileInfo.formatSize.
		if ("Folder".equals(type)) {
			holder.tv_size.setText("(" + fileInfo.getSize() + "个)");
		} else {
			holder.tv_size.setText(FileInfo.formatSize(fileInfo.getSize()));
		}
		// 初始化
		holder.tv_date.setVisibility(View.VISIBLE);
		// Both are reset because convertView may be a recycled row whose date or size a branch
		// below had hidden.
		holder.tv_size.setVisibility(View.VISIBLE);
		try {

			// The lookup runs inside the try, so a failure only logs; the rest of the try is
			// skipped, but the row still gets its icon and check state.
			String uploaderName = QunMember.getNameByUid(appContext,
					fileInfo.getUploader());
			// The uploader is shown only in group mode and never for folders; an empty name is
			// displayed as "---".
			if (!CommonUtils.isBlank(qunmode) && !"Folder".equals(type)) {
				holder.tv_uploader
						.setText(("".equals(QunMember.getNameByUid(appContext,
								fileInfo.getUploader())) ? "---" : uploaderName));
				holder.tv_uploader.setVisibility(View.VISIBLE);
			} else {
				holder.tv_uploader.setVisibility(View.GONE);
			}

			// A plain group member gets no checkbox on any row, whatever isCheckable said.
			if (!CommonUtils.isBlank(qunmode)
					&& "member".equals(getMemberAuthority())) {
				holder.cb_file.setEnabled(false);
				holder.cb_file.setVisibility(View.GONE);
			}

			if (!CommonUtils.isBlank(qunmode)
					&& "member".equals(getMemberAuthority())) {
				holder.cb_file.setEnabled(false);
				holder.cb_file.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if ("Folder".equals(type)) {
			holder.tv_size.setVisibility(View.VISIBLE);
			holder.img_type.setImageResource(R.drawable.icon_file);
		} else if ("Qun".equals(type)) { // 群聊记录
			holder.tv_size.setVisibility(View.GONE);
			holder.img_type.setImageResource(R.drawable.icon_cloud_qun);
		} else if ("QunHistory".equals(type)) { // 群聊记录
			holder.tv_date.setVisibility(View.GONE);
			holder.tv_size.setVisibility(View.GONE);
			holder.img_type.setImageResource(R.drawable.icon_folder);

		} else if ("NoteFolder".equals(type)) {
			holder.tv_date.setVisibility(View.GONE);
			holder.tv_size.setVisibility(View.GONE);
			holder.img_type.setImageResource(R.drawable.icon_mynote);
		} else if ("QunChatFolder".equals(type)) {
			holder.tv_date.setVisibility(View.GONE);
			holder.tv_size.setVisibility(View.GONE);
			holder.img_type.setImageResource(R.drawable.icon_cloud_qun);
		} else if ("Wiki".equals(type)) {
			holder.tv_date.setVisibility(View.GONE);
			holder.tv_size.setVisibility(View.GONE);
			holder.img_type.setImageResource(R.drawable.icon_wiki);
		} else {
			ImageUtil.setFileIcon(holder.img_type, fileInfo.getExt());
		}

		// The listener is replaced before setChecked below restores the state, so the restore
		// fires this row's listener with the current i and fileInfo rather than one left on a
		// recycled view. Since the restored state mirrors checkItems, the put or remove it makes
		// leaves the map as it was.
		holder.cb_file
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							checkItems.put(i, fileInfo);
						} else {
							checkItems.remove(i);
						}
						// An empty map returns the screen to normal mode; otherwise the action bar
						// shows the count, so two checked rows read 已选择2项.
						if (checkItems.isEmpty()) {
							setNormalModel();
						} else {
							setSelectModel();
							txt_select_msg.setText("已选择" + checkItems.size()
									+ "项");
						}

					}
				});
		// The tick is taken from checkItems at this position, so selections survive scrolling and
		// view reuse.
		if (checkItems.get(i) == null) {
			holder.cb_file.setChecked(false);
		} else {
			holder.cb_file.setChecked(true);
		}

		return convertView;
	}

	public void setData(List data) {
		// Applies the same visibility filter as the constructor; checkItems is left untouched, so
		// its position keys now index into the new list.
		this.data = filterEnVisibleFolder(data);
	}

	/**
	 * 状态：正常状态，下面的几个按钮可见
	 */
	public void setNormalModel() {
		now_model = NORMAL_MODEL;
		file_tab_group.setVisibility(View.VISIBLE);
		file_tab_select_group.setVisibility(View.GONE);
		file_tab_select_sure_group.setVisibility(View.GONE);
		// Normal mode shows the title and up arrow instead of the custom selection view.
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_HOME_AS_UP);
	}

	/**
	 * 状态：选择之后，actionbar上按钮可见
	 */
	public void setSelectModel() {
		now_model = SELECT_MODEL;
		file_tab_group.setVisibility(View.GONE);
		// A blank doing shows the regular selection actions; otherwise only the confirm group is
		// shown.
		if (CommonUtils.isBlank(doing)) {
			file_tab_select_group.setVisibility(View.VISIBLE);
			file_tab_select_sure_group.setVisibility(View.GONE);
		} else { // 既有删除又有转发的删除
			file_tab_select_group.setVisibility(View.GONE);
			file_tab_select_sure_group.setVisibility(View.VISIBLE);
		}

		// Shows only the custom view holding cancel, select-all and the selection count.
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	}

	/*
	 * 群的操作权限
	 */
	public String getMemberAuthority() {
		// Returns "master" when the upper-cased login uid equals the group's master and "manager"
		// when it is in the managers collection. Otherwise it returns "member". A missing group or
		// any exception during the lookup returns an empty string, which the callers' "member"
		// checks do not match.
		try {
			Qun qun = Qun.query(appContext,
					AppContextAttach.getInstance().otherSideId);
			if (qun != null) {
				if (qun.getMaster().equals(
						LoginUtil.getLoginUid2().toUpperCase())) {// 判定
					return "master";
				} else if (qun.getManagers().contains(
						LoginUtil.getLoginUid2().toUpperCase())) {
					return "manager";
				} else {
					return "member";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";

	}

	/**
	 * 状态：下面的几个按钮隐藏，actionbar上按钮不可见
	 */
	public void setHideModel() {
		// Hides all three bottom groups while keeping the plain title bar, unlike select mode.
		now_model = HIDE_MODEL;
		file_tab_group.setVisibility(View.GONE);
		file_tab_select_group.setVisibility(View.GONE);
		file_tab_select_sure_group.setVisibility(View.GONE);
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_HOME_AS_UP);
	}

	/**
	 * 设置传入的判断是否群操作mode,名称qunName
	 * 
	 * @param mode
	 */
	public void setQunBool(String mode, String qunName) {
		// The same blank test used everywhere else decides the title: personal storage or the
		// given group name followed by /群文件.
		this.qunmode = mode;
		if (CommonUtils.isBlank(qunmode)) {
			actionbar.setTitle("云存储");
		} else {
			actionbar.setTitle(qunName + "/群文件");
		}
	}

	/**
	 * 用户有没选中文件
	 */
	public boolean isNoCheck() {
		// Reads the static map, so it reflects selections made in the most recently built adapter.
		return checkItems.isEmpty();
	}

	public class ViewHolder {
		TextView tv_name;
		TextView tv_date;
		TextView tv_size;
		TextView tv_uploader;
		ImageView img_type;
		CheckBox cb_file;

		public CheckBox getCb_file() {
			return cb_file;
		}

		public ViewHolder() {
		}
	}
}
