package com.rd.widget.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norletor.ui.hotwifi.WifiMenFileActivity;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.uvchip.files.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Picks files on the device's storage: the user walks its folders and taps files. The "type"
 * extra says where the choice goes:
 * <ul>
 * <li>"chat": one file, answered at once as the "filepath" extra of the result;</li>
 * <li>"voteattachment", "cloudStorage": the shared file list (AppContextAttach.getFileItems);</li>
 * <li>"notefile": the shared note file list (getNoteFileItems);</li>
 * <li>"sendmore": the shared hot-Wi-Fi send list (getSendFileItems);</li>
 * <li>"wifihot": the hot-Wi-Fi send list, after which the hotspot send screen opens.</li>
 * </ul>
 * The list types answer RESULT_OK when "确定" is pressed.
 */
public class StoreageFileSelectActivity extends BaseSherlockActivity {

	private String type;
	private File root;
	private File current;
	private final List<File> entries = new ArrayList<File>();
	private final List<File> chosen = new ArrayList<File>();
	private ListView list;
	private TextView pathView;
	private Button okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setUnShowHome();
		setTitle("本地文档");
		Bundle extras = getIntent().getExtras();
		type = extras != null ? extras.getString("type") : null;
		if (type == null) {
			type = "";
		}

		root = Environment.getExternalStorageDirectory();
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		pathView = new TextView(this);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		pathView.setPadding(pad, pad, pad, pad);
		layout.addView(pathView);
		list = new ListView(this);
		list.setId(android.R.id.list);
		if (!isSingle()) {
			list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File f = entries.get(position);
				if (f.isDirectory()) {
					show(f);
				} else if (isSingle()) {
					Intent data = new Intent();
					data.putExtra("filepath", f.getAbsolutePath());
					setResult(RESULT_OK, data);
					finish();
				} else {
					if (chosen.contains(f)) {
						chosen.remove(f);
					} else {
						chosen.add(f);
					}
					updateOk();
				}
			}
		});
		layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		okButton = new Button(this);
		okButton.setId(android.R.id.button1);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnFiles();
			}
		});
		if (!isSingle()) {
			layout.addView(okButton);
		}
		setContentView(layout);
		show(root);
		updateOk();
	}

	/** Chat picks a single file and answers with its path. */
	private boolean isSingle() {
		return "chat".equals(type);
	}

	/** Lists a folder: sub-folders first, then files, each by name; hidden ones are left out. */
	private void show(File dir) {
		current = dir;
		entries.clear();
		File[] files = dir.listFiles();
		if (files != null) {
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					if (a.isDirectory() != b.isDirectory()) {
						return a.isDirectory() ? -1 : 1;
					}
					return a.getName().compareToIgnoreCase(b.getName());
				}
			});
			for (File f : files) {
				if (!f.isHidden()) {
					entries.add(f);
				}
			}
		}
		List<String> names = new ArrayList<String>();
		for (File f : entries) {
			names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
		}
		list.setAdapter(new ArrayAdapter<String>(this, isSingle() ? android.R.layout.simple_list_item_1
				: android.R.layout.simple_list_item_multiple_choice, names));
		if (!isSingle()) {
			for (int i = 0; i < entries.size(); i++) {
				list.setItemChecked(i, chosen.contains(entries.get(i)));
			}
		}
		pathView.setText(dir.getAbsolutePath());
	}

	private void updateOk() {
		okButton.setText(chosen.isEmpty() ? "确定" : "确定(" + chosen.size() + ")");
		okButton.setEnabled(!chosen.isEmpty());
	}

	@SuppressWarnings("unchecked")
	private void returnFiles() {
		List<FileItem> items = new ArrayList<FileItem>();
		for (File f : chosen) {
			FileItem item = new FileItem();
			item.setFileName(f.getName());
			item.setFilePath(f.getAbsolutePath());
			item.setFileSize(f.length());
			items.add(item);
		}
		AppContextAttach attach = AppContextAttach.getInstance();
		if ("notefile".equals(type)) {
			attach.getNoteFileItems().addAll(items);
		} else if ("sendmore".equals(type) || "wifihot".equals(type)) {
			attach.getSendFileItems().addAll(items);
		} else {
			attach.getFileItems().addAll(items);
		}
		if ("wifihot".equals(type)) {
			startActivity(new Intent(this, WifiMenFileActivity.class));
		} else {
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		if (current != null && !current.equals(root) && current.getParentFile() != null) {
			show(current.getParentFile());
		} else {
			super.onBackPressed();
		}
	}
}
