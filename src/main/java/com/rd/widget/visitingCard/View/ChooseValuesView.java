/*
 * Builds a grid of selectable text tags from a list of ItemValue, with an optional row for typing
 * a new value. The list passed to getView is kept in a shared field that the adapter, the click
 * handlers and getSelectedValue all read, so getView must run before the other parts have data.
 * Tapping a tag either reports it to the ChooseListener or toggles its selection, depending on its
 * state and on whether a listener was given. Language and ChooseType only decide the hint and
 * button texts of the entry row.
 */
package com.rd.widget.visitingCard.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.rd.common.CommonUtils;
import com.rd.widget.NoScrollGridView;
import com.rd.widget.visitingCard.ChooseValuesActivity.ChooseType;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;

import java.util.ArrayList;
import java.util.List;

public class ChooseValuesView {
	Context context;
	LayoutInflater inflater;
	ChooseListener chooseListener;
	List items;
	BaseAdapter adapter;
	private View rootView;
	private ChooseType chooseType;
	private Language language;

	public ChooseValuesView(Context context, Language language,
			ChooseType chooseType) {
		super();
		this.context = context;
		this.language = language;
		this.chooseType = chooseType;
	}

	public ChooseValuesView(Context context, ChooseListener chooseListener,
			Language language, ChooseType chooseType) {
		super();
		this.context = context;
		this.chooseListener = chooseListener;
		this.language = language;
		this.chooseType = chooseType;

	}

	public ChooseValuesView(Context context, Language language) {
		super();
		this.context = context;
		this.language = language;
	}

	public ChooseValuesView(Context context, ChooseListener chooseListener,
			Language language) {
		super();
		this.context = context;
		this.chooseListener = chooseListener;
		this.language = language;
	}

	/**
	 * Returns null before any list is set; otherwise each selected value followed by a comma, e.g.
	 * "a,b,", or "" when nothing is selected.
	 */
	public String getSelectedValue() {
		if (items == null) {
			return null;
		}
		String value = "";
		for (ItemValue itemValue : (List<ItemValue>) items) {
			if (itemValue.isSelected) {
				value += itemValue.value + ",";
			}
		}
		return value;
	}

	/**
	 * Same as the three-argument form with no title shown.
	 */
	public View getView(List list,boolean hidden) {
		
		return getView(null, list,hidden);

	}
	/**
	 * The one-argument form always shows the entry row.
	 */
	public View getView(List list) {
		
		return getView(null, list,true);

	}

	public View getView(String title, List list,boolean hidden) {
		// The list is stored before the context check, so getSelectedValue still works when no
		// view can be built; in that case the previous rootView, or null, is returned.
		items = list;
		if (context == null)
			return rootView;
		inflater = LayoutInflater.from(context);
		rootView = inflater
				.inflate(R.layout.visitcard_business_choose_value, null);

		// The title view stays in its layout default state unless a non-blank title is given.
		if (!CommonUtils.isBlank(title)) {
			TextView textView = (TextView) rootView
					.findViewById(R.id.choose_value_title);
			textView.setVisibility(View.VISIBLE);
			textView.setText(title);
		}

		adapter = new MyAdapter();
		final NoScrollGridView gridView = (NoScrollGridView) rootView
				.findViewById(R.id.choose_values);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// An unselected tag with a listener present is only reported, not marked; in every
				// other case the flag flips, so a selected tag can still be deselected.
				boolean flag = ((ItemValue) items.get(position)).isSelected;
				if (!flag && chooseListener != null) {
					chooseListener.choosed(((ItemValue) items.get(position)).value);
				} else {
					((ItemValue) items.get(position)).isSelected = !flag;
					adapter.notifyDataSetChanged();
				}
			}

		});

		// When true, the free-text entry row is made visible.
		if (hidden) {
			rootView.findViewById(R.id.choose_not_value_rl).setVisibility(
					View.VISIBLE);
			final EditText keyET = (EditText) rootView
					.findViewById(R.id.choose_not_value_et);
			final TextView btn = (TextView) rootView
					.findViewById(R.id.choose_not_value_sure);

			TextView hint = (TextView) rootView
					.findViewById(R.id.choose_not_value_hint);

			// Hints appear only for the supply and demand types; any other type leaves the hint
			// view untouched.
			if (Language.EN == language) {
				keyET.setHint("Please fill in");
				btn.setText("submit");
				if (chooseType == ChooseType.supply) {

					hint.setVisibility(View.VISIBLE);
					hint.setText("（Examples: Provide mechanical processing equipment; provide hotel reservation service ）");
				} else if (chooseType == ChooseType.demand) {

					hint.setVisibility(View.VISIBLE);
					hint.setText("（Examples: the need for plastic raw materials; imported oil press");

				}
			} else {
				if (chooseType == ChooseType.supply) {

					hint.setVisibility(View.VISIBLE);
					hint.setText("（例子: 提供机械加工设备；提供酒店预订服务  ）");
				} else if (chooseType == ChooseType.demand) {

					hint.setVisibility(View.VISIBLE);
					hint.setText("（例子：需要塑胶原材料；进口榨油机）");

				}
			}

			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String key = keyET.getText().toString();
					// Commas are stripped because getSelectedValue joins values with commas;
					// colons are stripped as well.
					key = key.replaceAll(",", "");
					key = key.replaceAll(":", "");

					if (!CommonUtils.isBlank(key)) {

						// With a listener the text is handed over and the field cleared; without
						// one it becomes a new, already selected tag in the grid.
						if (chooseListener != null) {
							keyET.setText("");
							chooseListener.choosed(key);
							return;
						} else {
							ItemValue newItem = new ItemValue();
							newItem.value = key;
							newItem.isSelected = true;
							// The list can be null when getView received null, so a new list is
							// created and stored in the field the adapter reads.
							if (items == null) {
								items = new ArrayList<ItemValue>();
							}
							items.add(newItem);
							if (adapter != null)
								adapter.notifyDataSetChanged();
							gridView.invalidate();
							keyET.setText("");
							return;
						}

					}

					// Reached only when the stripped text is blank; the stripped text is written
					// back, e.g. ",:" leaves the field empty.
					keyET.setText(key);

				}

			});
		}
		return rootView;
	}

	public interface ChooseListener {
		public void choosed(String value);
	}

	public static class ItemValue {
		
		public boolean isSelected=false;
		public String value="";
	}

	/**
	 * Reads the outer items field on every call, so changes to that list show after
	 * notifyDataSetChanged; each row is newly inflated and convertView is not reused.
	 */
	class MyAdapter extends BaseAdapter {

		public int getCount() {
			return items == null ? 0 : items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (context != null) {
				TextView view = (TextView) inflater.inflate(
						R.layout.info_addition_item, null);
				ItemValue item = (ItemValue) items.get(position);
				if (item != null) {
					view.setText(item.value);
					// Background drawable marks selected and unselected tags.
					view.setBackgroundResource(item.isSelected ? R.drawable.bg_tip
							: R.drawable.bg_tip_not);
				}
				return view;
			}
			return null;
		}

	}
}
