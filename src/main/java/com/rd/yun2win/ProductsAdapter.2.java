package com.rd.yun2win;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.bean.QuotationProductLine;

/**
 * Reads fragment.source on every call and keeps no list of its own, so a null list counts as
 * empty.
 */
class ProductsAdapter extends BaseAdapter {
    final QuotationProductsFragment fragment;

    ProductsAdapter(QuotationProductsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.source == null ? 0 : fragment.source.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.source == null ? null
                : (QuotationProductLine) fragment.source.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on each call. The row number is 1-based, so position 0 shows "1".
        View itemview = fragment.getActivity().getLayoutInflater().inflate(
                R.layout.listview_row_quotation_product, null);
        ((TextView) itemview.findViewById(R.id.row_quotation_product_txt_num))
                .setText(String.valueOf(position + 1));

        fragment.getProductsView(itemview, position);
        return itemview;
    }
}
