package com.norletor.core.cloudnote.checklist;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Switches a note's text field between plain text and a checklist.
 * <p>
 * In the text form every line is one item; a checked item starts with "[x] ", an unchecked one
 * with "[ ] ". The checklist form is a column of rows, each a check box and a one-line text field,
 * followed by an empty row (showing the new-entry hint) where new items are typed. Enter in a row
 * starts a new row below it; Delete in an empty row removes it.
 */
public class ChecklistManager {

	public static final String CHECKED_SYMBOL = "[x] ";
	public static final String UNCHECKED_SYMBOL = "[ ] ";

	/** Checked items stay where they are. */
	public static final int CHECKED_STAY = 0;
	/** Checked items move to the end of the list. */
	public static final int CHECKED_TO_BOTTOM = 1;

	private final Context context;
	private boolean showChecks = true;
	private boolean keepChecked = true;
	private boolean dragEnabled;
	private int checkedItemsBehavior = CHECKED_STAY;
	private String newEntryHint = "";
	private TextWatcher textWatcher;
	private CheckListListener listener;

	private LinearLayout checklistView;
	private EditText originalText;
	private final LinkedList<String> undoStates = new LinkedList<String>();
	private boolean restoring;

	private ChecklistManager(Context context) {
		this.context = context;
	}

	public static ChecklistManager getInstance(Context context) {
		return new ChecklistManager(context);
	}

	public void setShowChecks(boolean showChecks) {
		this.showChecks = showChecks;
	}

	public void setKeepChecked(boolean keepChecked) {
		this.keepChecked = keepChecked;
	}

	public void setCheckedItemsBehavior(Integer behavior) {
		this.checkedItemsBehavior = behavior == null ? CHECKED_STAY : behavior.intValue();
	}

	public void setNewEntryHint(String hint) {
		this.newEntryHint = hint == null ? "" : hint;
	}

	public void addTextChangedListener(TextWatcher watcher) {
		this.textWatcher = watcher;
	}

	public void setCheckListChangedListener(CheckListListener listener) {
		this.listener = listener;
	}

	/** Lets rows be reordered by long-pressing a row and dragging it onto another. */
	public void setDragEnabled(boolean dragEnabled) {
		this.dragEnabled = dragEnabled;
	}

	/**
	 * Converts a plain text field into a checklist view, or a checklist view (made by a manager)
	 * back into its original text field, and returns the new view.
	 */
	public View convert(View view) throws ChecklistException {
		if (view instanceof EditText) {
			originalText = (EditText) view;
			checklistView = new LinearLayout(context);
			checklistView.setOrientation(LinearLayout.VERTICAL);
			checklistView.setTag(originalText);
			restoring = true;
			fillRows(originalText.getText().toString());
			restoring = false;
			return checklistView;
		}
		if (view instanceof LinearLayout && view.getTag() instanceof EditText) {
			checklistView = (LinearLayout) view;
			EditText text = (EditText) view.getTag();
			text.setText(getText());
			checklistView = null;
			return text;
		}
		throw new ChecklistException("Neither a text field nor a checklist: " + view);
	}

	/** Puts the new view where the old one was, with the old one's layout parameters. */
	public void replaceViews(View oldView, View newView) {
		ViewGroup parent = (ViewGroup) oldView.getParent();
		if (parent == null) {
			return;
		}
		int index = parent.indexOfChild(oldView);
		ViewGroup.LayoutParams params = oldView.getLayoutParams();
		parent.removeView(oldView);
		parent.addView(newView, index, params);
	}

	/** Number of items in the checklist (the empty new-entry row not counted). */
	public int getCount() {
		return checklistView == null ? 0 : itemRows().size();
	}

	/**
	 * The checklist as text, one item per line: with the check symbols when checks are shown,
	 * without the checked items when they are not kept.
	 */
	public String getText() {
		StringBuilder sb = new StringBuilder();
		if (checklistView == null) {
			return "";
		}
		for (LinearLayout row : itemRows()) {
			boolean checked = checkBox(row).isChecked();
			if (checked && !keepChecked) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('\n');
			}
			if (showChecks) {
				sb.append(checked ? CHECKED_SYMBOL : UNCHECKED_SYMBOL);
			}
			sb.append(editText(row).getText().toString());
		}
		return sb.toString();
	}

	/** Takes back the last change to the checklist. */
	public void undo() {
		if (checklistView == null || undoStates.isEmpty()) {
			return;
		}
		String state = undoStates.removeLast();
		restoring = true;
		checklistView.removeAllViews();
		fillRows(state);
		restoring = false;
		notifyChanged();
	}

	// ------------------------------------------------------------------ rows

	private void fillRows(String text) {
		if (text.length() > 0) {
			for (String line : text.split("\n")) {
				boolean checked = false;
				String item = line;
				if (line.startsWith(CHECKED_SYMBOL) || line.startsWith("[X] ")) {
					checked = true;
					item = line.substring(CHECKED_SYMBOL.length());
				} else if (line.startsWith(UNCHECKED_SYMBOL)) {
					item = line.substring(UNCHECKED_SYMBOL.length());
				}
				checklistView.addView(newRow(item, checked, false));
			}
		}
		checklistView.addView(newRow("", false, true));
	}

	private LinearLayout newRow(String text, boolean checked, boolean newEntry) {
		final LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		final CheckBox box = new CheckBox(context);
		box.setChecked(checked);
		box.setVisibility(newEntry ? View.INVISIBLE : View.VISIBLE);
		final EditText edit = new EditText(context);
		edit.setSingleLine(true);
		if (originalText != null) {
			edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalText.getTextSize());
		}
		edit.setText(text);
		if (newEntry) {
			edit.setHint(newEntryHint);
		}
		row.addView(box, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		row.addView(edit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (restoring) {
					return;
				}
				rememberState(isChecked ? uncheckedStateOf(row) : checkedStateOf(row));
				if (isChecked && checkedItemsBehavior == CHECKED_TO_BOTTOM) {
					checklistView.removeView(row);
					checklistView.addView(row, checklistView.getChildCount() - 1);
				}
				notifyChanged();
			}
		});
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (textWatcher != null) {
					textWatcher.beforeTextChanged(s, start, count, after);
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (textWatcher != null) {
					textWatcher.onTextChanged(s, start, before, count);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (textWatcher != null) {
					textWatcher.afterTextChanged(s);
				}
				// Typing in the new-entry row makes it an item and adds a fresh new-entry row
				if (!restoring && s.length() > 0 && isNewEntryRow(row)) {
					box.setVisibility(View.VISIBLE);
					edit.setHint(null);
					checklistView.addView(newRow("", false, true));
					notifyChanged();
				}
			}
		});
		edit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() != KeyEvent.ACTION_DOWN) {
					return false;
				}
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					int index = checklistView.indexOfChild(row);
					if (!isNewEntryRow(row)) {
						rememberState(stateWith(null, false));
						LinearLayout added = newRow("", false, false);
						checklistView.addView(added, index + 1);
						editText(added).requestFocus();
						notifyChanged();
					}
					return true;
				}
				if (keyCode == KeyEvent.KEYCODE_DEL && edit.getText().length() == 0 && !isNewEntryRow(row)) {
					rememberState(stateWith(null, false));
					int index = checklistView.indexOfChild(row);
					checklistView.removeView(row);
					if (index > 0) {
						editText((LinearLayout) checklistView.getChildAt(index - 1)).requestFocus();
					}
					notifyChanged();
					return true;
				}
				return false;
			}
		});
		if (!newEntry) {
			enableDrag(row);
		}
		return row;
	}

	private void enableDrag(final LinearLayout row) {
		row.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (!dragEnabled) {
					return false;
				}
				row.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(row), row, 0);
				return true;
			}
		});
		row.setOnDragListener(new View.OnDragListener() {
			@Override
			public boolean onDrag(View target, DragEvent event) {
				if (event.getAction() == DragEvent.ACTION_DROP && event.getLocalState() instanceof LinearLayout) {
					LinearLayout dragged = (LinearLayout) event.getLocalState();
					if (dragged != target && dragged.getParent() == checklistView) {
						rememberState(stateWith(null, false));
						int to = checklistView.indexOfChild(target);
						checklistView.removeView(dragged);
						checklistView.addView(dragged, to);
						notifyChanged();
					}
				}
				return true;
			}
		});
	}

	private String checkedStateOf(LinearLayout row) {
		return stateWith(row, true);
	}

	private String uncheckedStateOf(LinearLayout row) {
		return stateWith(row, false);
	}

	/**
	 * The whole checklist with check symbols; the given row (if any) counted as checked or not,
	 * which gives the state before a toggle.
	 */
	private String stateWith(LinearLayout changed, boolean checked) {
		StringBuilder sb = new StringBuilder();
		for (LinearLayout row : itemRows()) {
			if (sb.length() > 0) {
				sb.append('\n');
			}
			boolean c = row == changed ? checked : checkBox(row).isChecked();
			sb.append(c ? CHECKED_SYMBOL : UNCHECKED_SYMBOL).append(editText(row).getText().toString());
		}
		return sb.toString();
	}

	private void rememberState(String state) {
		undoStates.add(state);
	}

	private List<LinearLayout> itemRows() {
		List<LinearLayout> rows = new ArrayList<LinearLayout>();
		for (int i = 0; i < checklistView.getChildCount(); i++) {
			LinearLayout row = (LinearLayout) checklistView.getChildAt(i);
			if (!isNewEntryRow(row)) {
				rows.add(row);
			}
		}
		return rows;
	}

	private boolean isNewEntryRow(LinearLayout row) {
		return checkBox(row).getVisibility() != View.VISIBLE;
	}

	private static CheckBox checkBox(LinearLayout row) {
		return (CheckBox) row.getChildAt(0);
	}

	private static EditText editText(LinearLayout row) {
		return (EditText) row.getChildAt(1);
	}

	private void notifyChanged() {
		if (listener != null) {
			listener.onCheckListChanged();
		}
	}
}
