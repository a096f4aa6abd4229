/*
 * Hosts document list pages in a ViewPager, chosen by the type extra. For me it builds two
 * DocumnetListFragment tabs, one titled for documents and one for templates, shown with a tab
 * indicator. For qun it builds a single page titled with the group's name and hides the indicator.
 * The new menu item appears unless the screen is for a group or in selector mode. It opens
 * CreateDocumentChooseActivity with the category that matches the current tab.
 */
package com.norletor.ui.documentCollaboration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.doc.DocCategories;
import com.norletor.core.doc.DocType;
import com.norletor.ui.documentCollaboration.fragment.DocumnetListFragment;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockFragmentActivity;
import com.rd.common.CommonUtils;
import com.rd.widget.contactor.Qun;
import com.rd.yun2win.TabPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Wiki列表界面：me 显示个人的Wiki文件与模版，qun 显示某个群的Wiki文件
 */
public class DocumentListActivity extends BaseSherlockFragmentActivity {
    private TabPageIndicator tpi;
    private ViewPager viewpager;
    private String chooseType;
    AppContext appContext = AppContext.getAppContext();
    private boolean isCreateChoose = false;

    private TabPagerAdapter tabPagerAdapter;

    private String type = "";
    /**
     * Public and static, so the selector extra read in onCreate is visible outside this instance.
     * When it equals the string true, the new item is left out of the menu.
     */
    public static String selector;
    private String qunId;
    private String createType;

    /**
     * Takes the group id from the qunid extra when present and always returns true, so onCreate
     * always builds the screen.
     */
    private boolean initControls(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra("qunid")) {
                qunId = intent.getStringExtra("qunid");
            }
        }

        CommonUtils.isBlank(qunId);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (initControls(getIntent())) {
            setContentView(R.layout.activity_document_collaboration_list);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            tpi = (TabPageIndicator) findViewById(R.id.indicator);
            viewpager = (ViewPager) findViewById(R.id.pager);

            // The intent must carry extras. selector defaults to an empty string and type defaults
            // to me.
            selector = getIntent().getExtras().getString("selector", "");

            type = getIntent().getExtras().getString("type", "me");

            if ("me".equals(type)) {
                setTitle("wiki文件");
                // Tab titles in ls are paired with fragments in lf by position, so both lists are
                // filled in the same order.
                List<Fragment> lf = new ArrayList<Fragment>();
                List<String> ls = new ArrayList<String>();

                Fragment frag = new DocumnetListFragment();
                ls.add(DocCategories.getCategory(DocType.doc).createdDocs);

                Bundle bd = new Bundle();
                // The first page gets fragment type me and the document category's createdDocs
                // title. The second gets type other and the template category's title.
                // onOptionsItemSelected relies on the template page being index 1.
                bd.putString("type", "me");
                bd.putString("qunid", qunId);
                frag.setArguments(bd);
                lf.add(frag);

                frag = new DocumnetListFragment();
                ls.add(DocCategories.getCategory(DocType.template).createdDocs);

                bd = new Bundle();
                bd.putString("type", "other");
                bd.putString("qunid", qunId);
                frag.setArguments(bd);
                lf.add(frag);

                tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), lf, ls);
                viewpager.setAdapter(tabPagerAdapter);
                tpi.setViewPager(viewpager);
            } else
            if ("qun".equals(type)) {
                setTitle("wiki文件");
                List<Fragment> lf = new ArrayList<Fragment>();
                List<String> ls = new ArrayList<String>();

                Fragment frag = new DocumnetListFragment();
                try {
                    // The group's stored name becomes the page title, with a fixed label when no
                    // group is found; if the query throws, the error is only printed.
                    Qun qun = Qun.query(appContext, qunId);
                    if (qun != null) {
                        ls.add(qun.getName());
                    } else {
                        ls.add("群wiki文件");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Bundle bd = new Bundle();
                bd.putString("type", "qun");
                bd.putString("qunid", qunId);
                frag.setArguments(bd);
                lf.add(frag);

                tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), lf, ls);
                viewpager.setAdapter(tabPagerAdapter);
                // With a single page the indicator is hidden and never bound to the pager.
                tpi.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No new item is added for group lists or when selector is the string true.
        if ("qun".equals(type) || "true".equals(selector)) {
        } else {
            menu.add("new").setTitle("新建").setIcon(R.drawable.addto_nor).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if ("新建".equals(item.getTitle())) {
            Intent intent = new Intent(this, CreateDocumentChooseActivity.class);

            // Page 1 is the template tab in me mode, so creating from there uses the template
            // category. Every other case, including the single group page, uses the document
            // category.
            if (viewpager != null && viewpager.getCurrentItem() == 1) {
                intent.putExtra("type", DocCategories.getCategory(DocType.template).sharedDocs);
            } else {
                intent.putExtra("type", DocCategories.getCategory(DocType.doc).sharedDocs);
            }

            startActivity(intent);
            return true;
        }
        // Any other item is reported as handled without reaching the superclass.
        return true;

    }
}
