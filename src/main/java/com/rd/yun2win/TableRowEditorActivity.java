/*
 * Edits a table one row at a time. The table comes in as the "rowStr" extra: rows are split on
 * "&tablerowseperator;" and cells on "&tablecolumnseperator;". Rows are held in mRows as String
 * arrays, and each cell shows row 0's value at the same column as its label. Before every row
 * switch, editTableRow calls saveTableRow so the edits on screen go into the row being left. Save
 * rebuilds the string the same way and returns it with result code 4. Because a single space
 * stands for an empty cell both ways, empty cells survive the round trip.
 */
package com.rd.yun2win;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;
import com.rd.base.BaseSherlockActivity;
import com.rd.common.CommonUtils;

import java.util.ArrayList;

/**
 * 表格记录编辑
 * 
 */
public class TableRowEditorActivity extends BaseSherlockActivity {
	/**
	 * List of String[] rows; row 0 also sets the length of rows added by editNext.
	 */
	private ArrayList mRows;
	/**
	 * Row now on screen; saveTableRow writes into this row.
	 */
	private int mIndex;
	/**
	 * Shows position as "n/total".
	 */
	private MenuItem mMenuCounter;
	private MenuItem mMenuPrev;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("表格编辑");
		try {
			setContentView(R.layout.table_edit);
			Bundle bundle = this.getIntent().getExtras();
			String rowStr = bundle.getString("rowStr");
			int rowIndex = bundle.getInt("rowIndex");
			int cellIndex = bundle.getInt("cellIndex");
			ArrayList rows = new ArrayList();

			String[] rowArray = rowStr.split("&tablerowseperator;");

			for (String row : rowArray) {
				String[] cellArray = row.split("&tablecolumnseperator;");
				// 处理空字符串
				for (int i = 0; i < cellArray.length; i++) {
					// A lone space marks an empty cell and becomes "" for editing;
					// generateTableString writes it back as " ".
					if (" ".equals(cellArray[i])) {
						cellArray[i] = "";
					}
				}
				rows.add(cellArray);
			}
			mRows = rows;

			// rowIndex and cellIndex choose the first row shown and the focused cell;
			// Bundle.getInt yields 0 when absent.
			editTableRow(rowIndex, cellIndex);

		} catch (Exception e) {
		}
	}

	final void editNext() {
		try {
			mMenuPrev.setVisible(true);
			// Past the last row a blank row as long as row 0 is appended, e.g. 3 rows at index 2
			// gives index 3 and counter "4/4".
			if (mIndex + 1 >= mRows.size()) {
				String[] row = ((String[]) mRows.get(0)).clone();
				for (int i = 0; i < row.length; i++) {
					row[i] = "";
				}
				mRows.add(row);
				editTableRow(mIndex + 1, 0);
			} else {
				editTableRow(mIndex + 1, 0);
			}
		} catch (Exception e) {
		}
	}

	final void editPrev() {
		try {
			int index = mIndex - 1;
			// Reaching row 0 hides "previous"; editNext shows it again.
			if (index == 0)
				mMenuPrev.setVisible(false);
			if (index >= 0) {
				editTableRow(index, 0);
			}
		} catch (Exception e) {
		}
	}

	private void editTableRow(int index, int focusIndex) {
		try {
			// An out-of-range index returns before saving, so mIndex and the screen stay as they
			// are.
			if (mRows == null || index < 0 || mRows.size() <= 0
					|| index >= mRows.size()) {
				return;
			}

			// Must run before mIndex changes, or the edits would land in the new row.
			saveTableRow();
			mIndex = index;
			if (mMenuCounter != null) {
				mMenuCounter.setTitle(new StringBuilder(String
						.valueOf(mIndex + 1)).append("/").append(mRows.size())
						.toString());
			}
			LinearLayout editor = (LinearLayout) findViewById(R.id.table_row_editor_table_row_container);
			editor.removeAllViews();
			LayoutInflater inflater = getLayoutInflater();
			String[] cells = (String[]) mRows.get(index);
			String[] colums = (String[]) mRows.get(0);

			for (int i = 0; i < cells.length; i++) {
				View view = inflater.inflate(
						R.layout.table_row_editor_edit_cell, null);
				TextView txtFieldName = (TextView) view
						.findViewById(R.id.cell_name);
				TextView txtFieldValue = (TextView) view
						.findViewById(R.id.cell_txtvalue);
				EditText txtFieldValuei = (EditText) view
						.findViewById(R.id.cell_txtvaluei);
				txtFieldName.setText("第" + (i + 1) + "列");
				// Blank label when row 0 has fewer cells than this row.
				txtFieldValue.setText(i < colums.length ? colums[i] : "");
				txtFieldValuei.setText(cells[i]);
				editor.addView(view);
				// Navigation passes 0, so the first cell takes focus.
				if (i == focusIndex)
					txtFieldValuei.requestFocus(View.FOCUS_BACKWARD);
			}

		} catch (Exception ex) {
		}
	}

	private String generateTableString() {
		String result = null;
		try {
			result = "";
			if (mRows != null && mRows.size() > 0) {
				String[] rowStrs = new String[mRows.size()];
				for (int i = 0; i < mRows.size(); i++) {
					// Cloned so turning "" into " " leaves mRows unchanged.
					String[] cells = ((String[]) mRows.get(i)).clone();
					for (int j = 0; j < cells.length; j++) {
						if ("".equals(cells[j])) {
							cells[j] = " ";
						}
					}
					rowStrs[i] = CommonUtils.join(cells,
							"&tablecolumnseperator;");
				}
				result = CommonUtils.join(rowStrs, "&tablerowseperator;");
			}
		} catch (Exception ex) {
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		mMenuPrev = menu.add("上一行");
		mMenuPrev.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		mMenuPrev.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				editPrev();
				return true;
			}
		});

		mMenuCounter = menu.add("_/_");
		mMenuCounter.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// Reads mRows.size(), which relies on onCreate having filled mRows.
		mMenuCounter.setTitle(new StringBuilder(String.valueOf(mIndex + 1))
				.append("/").append(mRows.size()).toString());

		MenuItem mMenuNext = menu.add("下一行");
		mMenuNext.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		mMenuNext.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				editNext();
				return true;
			}
		});
		MenuItem save = menu.add("保存");
		save.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		save.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				final TableRowEditorActivity self = TableRowEditorActivity.this;
				self.save();
				return true;
			}
		});

		return true;
	}

	final void save() {
		// Saves the row on screen first so its last edits go into the result.
		saveTableRow();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		String result = generateTableString();
		bundle.putString("rowStr", result);
		intent.putExtras(bundle);
		setResult(4, intent);
		finish();
	}

	private void saveTableRow() {
		try {
			LinearLayout editor = (LinearLayout) findViewById(R.id.table_row_editor_table_row_container);
			int childCount = editor.getChildCount();
			String[] dataStr = (String[]) mRows.get(mIndex);
			for (int i = 0; i < childCount; i++) {
				View childView = editor.getChildAt(i);
				EditText txtvalue = (EditText) childView
						.findViewById(R.id.cell_txtvaluei);
				// Child i is cell i, since editTableRow adds one view per cell in order.
				dataStr[i] = txtvalue.getText().toString();
			}
			mRows.set(mIndex, dataStr);
		} catch (Exception e) {
		}
	}
}
