/*
 * Discover tab with two non-scrolling grids, one for column products (sg1) and one for service
 * products (sg2). initContentView inflates the layout and wires taps on both grids to
 * ProductUtil.openProduct. doFristToContentView starts both loads, and each callback installs a
 * MyAdapter on its own grid; load errors are only logged. The adapter shows an icon from a remote
 * loader when the pic string starts with "http", and otherwise from a drawable named by that
 * string.
 */
package com.norletor.ui.discover.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norletor.core.product.ProductCallback;
import com.norletor.core.product.ProductUtil;
import com.norletor.ui.main.fragment.MainFragment;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.bean.ProductItem;
import com.rd.common.LogUtil;
import com.rd.widget.NoScrollGridView;

import java.util.List;

public class DiscoverFragment extends MainFragment {

    private TextView title1, title2;
    NoScrollGridView sg1, sg2;

    private void getData() {
        //---- 栏目
        ProductUtil.loadColumnProducts(new ProductCallback() {
            @Override
            public void err(String s) {
                LogUtil.logError("ProductItemCore.getColumn err : " + s);
            }

            @Override
            public void productData(List products) {
                // sg1 is assigned in initContentView, so that must run before this callback fires.
                sg1.setAdapter(new MyAdapter( products ));
            }
        });

        //---- 服务
        ProductUtil.loadServerProducts(new ProductCallback() {
            @Override
            public void err(String s) {
                LogUtil.logError("ProductItemCore.getServer err : "+s);
            }

            @Override
            public void productData(List products) {
                sg2.setAdapter(new MyAdapter( products ));
            }
        });
    }

    /**
     * Factory that passes the tab title to the fragment as the "title" argument.
     */
    public static DiscoverFragment getInstance(String title) {
        DiscoverFragment sf = new DiscoverFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    protected void doFristToContentView(FristResumeCallBack back) {
        getData();
        // Completion is signalled straight after the two requests start, not after their data
        // arrives.
        back.complete();

        // Issued after completion has already been signalled, so nothing here waits on it.
        ProductUtil.loadProducts(null,null);
    }

    @Override
    protected View initContentView() {
        ViewGroup rootView = (ViewGroup) getInflater().inflate(R.layout.home_discover, null);

        sg1 = (NoScrollGridView) rootView.findViewById(R.id.home_sg1);
        sg2 = (NoScrollGridView) rootView.findViewById(R.id.home_sg2);

        sg1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses sg1's own adapter, so a tap always resolves against the column list and
                // never the service list.
                ProductItem p = (ProductItem) sg1.getAdapter().getItem(position);
                ProductUtil.openProduct(getActivity(), p);
            }
        });
        sg2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductItem p = (ProductItem) sg2.getAdapter().getItem(position);
                ProductUtil.openProduct(getActivity(), p);
            }
        });
        return rootView;
    }

    class MyAdapter extends BaseAdapter {

        List items;

        public MyAdapter( List items ) {
            this.items = items;
        }

        public int getCount() {
            // A null list gives an empty grid.
            return items==null ? 0 : items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row is inflated on each call; convertView is not reused.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup layout = (ViewGroup) LayoutInflater.from(_context).inflate(R.layout.home_app_item, null);
            ProductItem p = (ProductItem) items.get(position);
            if ( p != null ) {
                try {
                    ImageView iv = (ImageView) layout.findViewById(R.id.app_iv_icon);
                    if ( p.getPic().startsWith("http") ) {
                        ImageLoaderManager.getInstance().displayWithLoading( p.getPic(), iv, R.drawable.default_logo );
                    } else {
                        iv.setImageResource(_context.getResources().getIdentifier(p.getPic(), "drawable", _context.getPackageName()));
                    }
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
