package com.norletor.ui.cloudnote;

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

import com.actionbarsherlock.view.MenuItem;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.uvchip.files.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Picks files on the device to attach to a note. The user walks the folders of external storage
 * and ticks files; "确定" puts them into the shared note file list
 * (AppContextAttach.getNoteFileItems()) and answers RESULT_OK.
 */
public class FileItemActivity extends BaseSherlockActivity {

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
		setTitle("选择文件");

		root = Environment.getExternalStorageDirectory();
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		pathView = new TextView(this);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		pathView.setPadding(pad, pad, pad, pad);
		layout.addView(pathView);
		list = new ListView(this);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File f = entries.get(position);
				if (f.isDirectory()) {
					show(f);
				} else if (chosen.contains(f)) {
					chosen.remove(f);
				} else {
					chosen.add(f);
				}
				updateOk();
			}
		});
		layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		okButton = new Button(this);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnFiles();
			}
		});
		layout.addView(okButton);
		setContentView(layout);
		show(root);
		updateOk();
	}

	/** Lists the folder: sub-folders ("..": the parent first) then files, by name. */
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
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		for (int i = 0; i < entries.size(); i++) {
			list.setItemChecked(i, chosen.contains(entries.get(i)));
		}
		pathView.setText(dir.getAbsolutePath());
	}

	private void updateOk() {
		okButton.setText(chosen.isEmpty() ? "确定" : "确定(" + chosen.size() + ")");
		okButton.setEnabled(!chosen.isEmpty());
	}

	private void returnFiles() {
		List<FileItem> items = new ArrayList<FileItem>();
		for (File f : chosen) {
			FileItem item = new FileItem();
			item.setFileName(f.getName());
			item.setFilePath(f.getAbsolutePath());
			item.setFileSize(f.length());
			items.add(item);
		}
		AppContextAttach.getInstance().getNoteFileItems().addAll(items);
		setResult(RESULT_OK);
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
