package com.rd.widget.chipstext;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for a {@link ChipsMultiAutoCompleteTextview}: the given items (shown by their
 * text), filtered to those containing what was typed.
 */
public class ChipsAdapter extends BaseAdapter implements Filterable {

	private final Context context;
	private final List items;
	private List shown;

	public ChipsAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
		this.shown = new ArrayList(items);
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Object getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setText(String.valueOf(shown.get(position)));
		return view;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				List matches = new ArrayList();
				String typed = constraint == null ? "" : constraint.toString().trim();
				for (Object item : items) {
					if (typed.length() == 0 || String.valueOf(item).contains(typed)) {
						matches.add(item);
					}
				}
				FilterResults results = new FilterResults();
				results.values = matches;
				results.count = matches.size();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				shown = results.values instanceof List ? (List) results.values : new ArrayList();
				notifyDataSetChanged();
			}
		};
	}
}
