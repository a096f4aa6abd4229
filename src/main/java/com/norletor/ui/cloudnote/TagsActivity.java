package com.norletor.ui.cloudnote;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.cloudnote.omniotes.db.NoteDatabaseHelper;
import com.norletor.core.cloudnote.omniotes.models.Category;
import com.norletor.core.cloudnote.omniotes.models.Note;
import com.norletor.util.ToastUtil;
import com.rd.base.BaseSherlockActivity;

import java.util.List;

/**
 * Picks the tag (category) of a note: one of the stored tags, or a new one made here with a name
 * and a colour. The chosen tag is returned under "tag" with RESULT_OK. The note being edited
 * comes in "noteTmp"; its current tag is marked.
 */
public class TagsActivity extends BaseSherlockActivity {

	/** Colours a new tag can have. */
	private static final int[] COLORS = { 0xffcc0000, 0xffff8800, 0xff669900, 0xff0099cc, 0xff9933cc,
			0xff555555 };

	private List<Category> categories;
	private int chosenColor = COLORS[0];
	private final View[] swatches = new View[COLORS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("标签");

		Note note = getIntent().getParcelableExtra("noteTmp");
		final Category current = note != null ? note.getCategory() : null;
		categories = NoteDatabaseHelper.getInstance(this).getCategories();

		setContentView(R.layout.activity_note_tags);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		final EditText name = (EditText) findViewById(R.id.tag_name);

		LinearLayout colorRow = (LinearLayout) findViewById(R.id.tag_colors);
		int size = (int) (32 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < COLORS.length; i++) {
			final int index = i;
			View swatch = new View(this);
			swatch.setBackgroundColor(COLORS[i]);
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseColor(index);
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(0, pad / 2, pad / 2, pad / 2);
			colorRow.addView(swatch, lp);
			swatches[i] = swatch;
		}
		chooseColor(0);

		findViewById(R.id.tag_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tagName = name.getText().toString().trim();
				if (TextUtils.isEmpty(tagName)) {
					ToastUtil.show(TagsActivity.this, "请输入标签名称");
					return;
				}
				Category category = new Category(0, tagName, "", String.valueOf(chosenColor));
				NoteDatabaseHelper.getInstance(TagsActivity.this).saveCategory(category);
				returnTag(category);
			}
		});

		ListView list = (ListView) findViewById(R.id.tag_list);
		String[] names = new String[categories.size()];
		int checked = -1;
		for (int i = 0; i < categories.size(); i++) {
			names[i] = categories.get(i).getName();
			if (categories.get(i).equals(current)) {
				checked = i;
			}
		}
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
		if (checked >= 0) {
			list.setItemChecked(checked, true);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				returnTag(categories.get(position));
			}
		});
		findViewById(R.id.tag_empty).setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void chooseColor(int index) {
		chosenColor = COLORS[index];
		for (int i = 0; i < swatches.length; i++) {
			if (swatches[i] != null) {
				swatches[i].setAlpha(i == index ? 1f : 0.35f);
			}
		}
	}

	private void returnTag(Category category) {
		Intent data = new Intent();
		data.putExtra("tag", category);
		setResult(RESULT_OK, data);
		finish();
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
