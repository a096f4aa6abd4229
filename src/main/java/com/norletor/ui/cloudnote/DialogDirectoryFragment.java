package com.norletor.ui.cloudnote;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The outline ("目录") of the note being edited: the title and every non-empty line of the
 * content. Picking an entry puts the cursor at the start of that line.
 */
public class DialogDirectoryFragment extends DialogFragment {

	private static final int MAX_ENTRY_LENGTH = 40;

	private DetailActivity activity;
	private EditText content;
	private EditText title;

	public DialogDirectoryFragment() {
	}

	public DialogDirectoryFragment(DetailActivity activity, EditText content, EditText title) {
		this.activity = activity;
		this.content = content;
		this.title = title;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("目录");
		if (content == null) {
			// Recreated by the system without the editor's fields: nothing to show
			return builder.setMessage("").create();
		}
		final List<Integer> offsets = new ArrayList<Integer>();
		List<String> entries = new ArrayList<String>();
		if (title != null && title.getText().toString().trim().length() > 0) {
			entries.add(shorten(title.getText().toString().trim()));
			offsets.add(-1);
		}
		String text = content.getText().toString();
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String line = text.substring(start, end).trim();
			if (line.length() > 0) {
				entries.add(shorten(line));
				offsets.add(start);
			}
			start = end + 1;
		}
		builder.setItems(entries.toArray(new String[entries.size()]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int offset = offsets.get(which);
				if (offset < 0) {
					title.requestFocus();
					title.setSelection(title.getText().length());
				} else {
					content.requestFocus();
					content.setSelection(Math.min(offset, content.getText().length()));
				}
			}
		});
		return builder.create();
	}

	private static String shorten(String line) {
		return line.length() > MAX_ENTRY_LENGTH ? line.substring(0, MAX_ENTRY_LENGTH) + "…" : line;
	}
}
