/*
 * Shows the product lines of one quotation in a list whose row labels depend on the quotation
 * type. The type and an edit flag arrive as arguments from newInstance. onCreate matches the type
 * string case-insensitively against the QuotationType names, and onCreateView inflates the list
 * with a header chosen by the edit flag. onActivityCreated then attaches ProductsAdapter, which
 * reads the fragment's source list directly. setSource swaps that list in and refreshes the rows,
 * so it must be called only after onActivityCreated has created the adapter.
 */
package com.rd.yun2win;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.bean.QuotationProductLine;
import com.rd.bean.QuotationType;
import com.rd.widget.MyListView;
import com.rd.widget.MyTextView;

import java.math.BigDecimal;
import java.util.List;

public class QuotationProductsFragment extends Fragment {
	/**
	 * Null when the type argument matches none of the three names; rows then show only their
	 * number.
	 */
	private QuotationType type;
	private MyListView lvProducts;
	private View header;
	private View footer;
	/**
	 * A raw list of QuotationProductLine items, cast on each read. It is null until setSource, and
	 * the adapter treats null as empty.
	 */
	List source = null;
	private ProductsAdapter adapter = null;
	
	/**
	 * Chooses between the edit and view header layouts; it is read once in onCreate.
	 */
	private boolean edit=false;

	/**
	 * @Title: getProductsView
	 * @Description: 获取产品信息视图
	 */
	final void getProductsView(View itemView, int position) {
		// Each case writes a different number of row slots: 7 for Food, 9 for FixedAssets and 10
		// for Materials. The row layout must therefore hold views up to
		// row_quotation_product_txt10, and source must hold an item at this position.
		if (type != null) {
			switch (type) {
			// The unit price is shown with two decimals, half-up, so it must be non-null for these
			// rows. The count and total slots get a label with no value.
			case Food:
				((MyTextView) itemView
						.findViewById(R.id.row_quotation_product_txt1))
						.setTextAndShow("品名："
								+ ((QuotationProductLine) source.get(position)).name);
				((MyTextView) itemView
						.findViewById(R.id.row_quotation_product_txt2))
						.setTextAndShow("规格："
								+ ((QuotationProductLine) source.get(position)).specification);
				((MyTextView) itemView
						.findViewById(R.id.row_quotation_product_txt3))
						.setTextAndShow("单位："
								+ ((QuotationProductLine) source.get(position)).unit);
				((MyTextView) itemView
						.findViewById(R.id.row_quotation_product_txt4))
						.setTextAndShow("单价："
								+ ((QuotationProductLine) source.get(position)).unitPrice
										.setScale(2,
												BigDecimal.ROUND_HALF_UP)
										.toString());
				((MyTextView) itemView
						.findViewById(R.id.row_quotation_product_txt5))
						.setTextAndShow("数量：");
				((MyTextView) itemView
						.findViewById(R.id.row_quotation_product_txt6))
						.setTextAndShow("总价：");
				((MyTextView) itemView
						.findViewById(R.id.row_quotation_product_txt7))
						.setTextAndShow("备注："
								+ ((QuotationProductLine) source.get(position)).remark);
				break;
			// Shows the stored price under the untaxed label. The brand, count, taxed-price and
			// total slots get labels only.
			case FixedAssets:
				((MyTextView) itemView
						.findViewById(R.id.row_quotation_product_txt1))
						.setTextAndShow("品名："
								+ ((QuotationProductLine) source.get(position)).name);
				((MyTextView) itemView
						.findViewById(R.id.row_quotation_product_txt2))
						.setTextAndShow("品牌：");
				((MyTextView) itemView
						.findViewById(R.id.row_quotation_product_txt3))
						.setTextAndShow("型号："
								+ ((QuotationProductLine) source.get(position)).model);
				((MyTextView) itemView
						.findViewById(R.id.row_quotation_product_txt4))
						.setTextAndShow("规格："
								+ ((QuotationProductLine) source.get(position)).specification);
				((MyTextView) itemView
						.findViewById(R.id.row_quotation_product_txt5))
						.setTextAndShow("数量：");
				((MyTextView) itemView
						.findViewById(R.id.row_quotation_product_txt6))
						.setTextAndShow("未税单价："
								+ ((QuotationProductLine) source.get(position)).unitPrice
										.setScale(2,
												BigDecimal.ROUND_HALF_UP)
										.toString());
				((MyTextView) itemView
						.findViewById(R.id.row_quotation_product_txt7))
						.setTextAndShow("含税单价：");
				((MyTextView) itemView
						.findViewById(R.id.row_quotation_product_txt8))
						.setTextAndShow("总价：");
				((MyTextView) itemView
						.findViewById(R.id.row_quotation_product_txt9))
						.setTextAndShow("备注："
								+ ((QuotationProductLine) source.get(position)).remark);
				break;
			// Leads with the material number and uses all ten slots. Specification and unit are
			// labels only here.
			case Materials:
				((MyTextView) itemView
						.findViewById(R.id.row_quotation_product_txt1))
						.setTextAndShow("料号："
								+ ((QuotationProductLine) source.get(position)).materialNo);
				((MyTextView) itemView
						.findViewById(R.id.row_quotation_product_txt2))
						.setTextAndShow("品名："
								+ ((QuotationProductLine) source.get(position)).name);
				((MyTextView) itemView
						.findViewById(R.id.row_quotation_product_txt3))
						.setTextAndShow("型号："
								+ ((QuotationProductLine) source.get(position)).model);
				((MyTextView) itemView
						.findViewById(R.id.row_quotation_product_txt4))
						.setTextAndShow("规格：");
				((MyTextView) itemView
						.findViewById(R.id.row_quotation_product_txt5))
						.setTextAndShow("单位：");
				((MyTextView) itemView
						.findViewById(R.id.row_quotation_product_txt6))
						.setTextAndShow("数量：");
				((MyTextView) itemView
						.findViewById(R.id.row_quotation_product_txt7))
						.setTextAndShow("未税单价："
								+ ((QuotationProductLine) source.get(position)).unitPrice
										.setScale(2,
												BigDecimal.ROUND_HALF_UP)
										.toString());
				((MyTextView) itemView
						.findViewById(R.id.row_quotation_product_txt8))
						.setTextAndShow("含税单价：");
				((MyTextView) itemView
						.findViewById(R.id.row_quotation_product_txt9))
						.setTextAndShow("总价：");
				((MyTextView) itemView
						.findViewById(R.id.row_quotation_product_txt10))
						.setTextAndShow("备注："
								+ ((QuotationProductLine) source.get(position)).remark);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * @Title: initHeaderAndFooter
	 * @Description: 初始化ListView头和尾
	 */
	private void initHeaderAndFooter(LayoutInflater inflater) {
		// Only the header layout differs between edit and view modes; both modes inflate the same
		// footer.
		if (edit) {
			header = inflater.inflate(
					R.layout.listview_quotation_product_header_edit, null);
			footer = inflater.inflate(
					R.layout.listview_quotation_product_footer, null);
			// 各报价类型使用相同的头和尾
			if (type != null) switch (type) {
			default:
				break;
			}
		}
		else{
			header = inflater.inflate(
					R.layout.listview_quotation_product_header_view, null);
			footer = inflater.inflate(
					R.layout.listview_quotation_product_footer, null);
			// 各报价类型使用相同的头和尾
			if (type != null) switch (type) {
			default:
				break;
			}
		}
		
		// Header and footer are added during onCreateView, before onActivityCreated sets the
		// adapter on the list.
		lvProducts.addHeaderView(header);
		lvProducts.addFooterView(footer);
	}

	/**
	 * Type and edit travel as arguments rather than fields, so they are available again whenever
	 * onCreate runs and reads them back.
	 */
	public static QuotationProductsFragment newInstance(String type,boolean edit) {
		QuotationProductsFragment fragment = new QuotationProductsFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		args.putBoolean("edit", edit);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter exists only from here on. A setSource call made earlier would have no
		// adapter to notify.
		adapter = new ProductsAdapter(this);
		lvProducts.setAdapter(adapter);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Expects the arguments that newInstance sets.
		String _type = getArguments().getString("type");
		
		//编辑
		edit=getArguments().getBoolean("edit");

		// An unknown or null type string matches none of the names and leaves type null, since
		// equalsIgnoreCase(null) is false.
		if (QuotationType.Food.getName().equalsIgnoreCase(_type))
			type = QuotationType.Food;
		else if (QuotationType.FixedAssets.getName().equalsIgnoreCase(_type))
			type = QuotationType.FixedAssets;
		else if (QuotationType.Materials.getName().equalsIgnoreCase(_type))
			type = QuotationType.Materials;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_quotation_products,
				null);
		// lvProducts must be assigned before initHeaderAndFooter adds views to it.
		lvProducts = (MyListView) view.findViewById(R.id.lv_quotation_products);

		initHeaderAndFooter(inflater);
		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	public void setSource(List source) {
		// The list is kept by reference. Later changes to it show after the next
		// notifyDataSetChanged.
		this.source = source;
		this.adapter.notifyDataSetChanged();
	}

	static class ProductsAdapter extends BaseAdapter {
	    final QuotationProductsFragment fragment;

	    ProductsAdapter(QuotationProductsFragment fragment) {
	        super();
	        this.fragment = fragment;
	    }

	    @Override
	    public int getCount() {
	        // A null source counts as zero rows.
	        return fragment.source == null ? 0 : fragment.source.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        // Returns the list element itself, or null when no source has been set.
	        return fragment.source == null ? null
	                : (QuotationProductLine) fragment.source.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        // Row ids are positions, so they shift when items are inserted or removed.
	        return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {

	        // A new row is inflated on every call and convertView is not used, so a row never
	        // carries text from an earlier item.
	        View itemview = fragment.getActivity().getLayoutInflater().inflate(
	                R.layout.listview_row_quotation_product, null);
	        ((TextView) itemview.findViewById(R.id.row_quotation_product_txt_num))
	                .setText(String.valueOf(position + 1));

	        // Numbering is 1-based, so position 0 shows 1. The fragment then fills the
	        // type-specific slots from source at the same position.
	        fragment.getProductsView(itemview, position);
	        return itemview;
	    }
	}
}
