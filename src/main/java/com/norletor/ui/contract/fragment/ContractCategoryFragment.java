/*
 * Shows contract products in a grid. onCreateView inflates the layout and sends taps to
 * ProductUtil.openProduct. It also asks ProductUtil for contract products, and the callback either
 * toasts the error or installs a MyAdapter over the returned list. The adapter inflates a fresh
 * item view for each position and finds the icon as a drawable resource named by the product's pic
 * string.
 */
package com.norletor.ui.contract.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norletor.core.product.ProductCallback;
import com.norletor.core.product.ProductUtil;
import com.rd.base.AppContext;
import com.rd.bean.ProductItem;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;

import java.util.List;

public class ContractCategoryFragment extends Fragment {

    GridView gv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rootView = (LinearLayout) inflater.inflate(
                R.layout.contract_category, null);
        gv = (GridView) rootView.findViewById(R.id.contract_gv);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from whichever adapter is installed at tap time; the grid has no rows to
                // tap until productData has set one.
                ProductItem p = (ProductItem) gv.getAdapter().getItem(position);
                ProductUtil.openProduct(getActivity(), p);
            }
        });

        // The result arrives through the callback, so the view is returned before the grid has
        // data.
        ProductUtil.loadContractProducts(new ProductCallback() {
            @Override
            public void err(String s) {
                MessageUtils.showToast(getActivity(), s);
            }

            @Override
            public void productData(List products) {
                gv.setAdapter(new MyAdapter(products));
            }
        });
        return rootView;
    }



    class MyAdapter extends BaseAdapter {
        AppContext _context = AppContext.getAppContext();
        List items;

        public MyAdapter( List items ) {
            this.items = items;
        }

        public int getCount() {
            // A null product list yields an empty grid rather than an exception.
            return items==null ? 0 : items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so a new row layout is inflated on every call.
            ViewGroup layout = (ViewGroup) LayoutInflater.from(_context).inflate(R.layout.home_app_item, null);
            ProductItem p = (ProductItem) items.get(position);
            // A null entry keeps the inflated layout with no icon or title filled in.
            if ( p != null ) {
                // Any failure in the icon lookup is logged, and the row still gets its title.
                try {
                    ImageView iv1 = (ImageView) layout.findViewById(R.id.app_iv_icon);
                    // The pic string is used as a drawable name in this package, e.g.
                    // "home_contracts" resolves to R.drawable.home_contracts.
                    iv1 .setImageResource(_context.getResources().getIdentifier(p.getPic(), "drawable", _context.getPackageName()));
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
                TextView tv1 = (TextView) layout.findViewById(R.id.app_tv_name);
                tv1.setText(p.getTitle());
            }
            return layout;
        }
    }
}
