/*
 * Shows one business card inside a fragment. It first loads the card locally, draws it, then asks
 * the server for a newer copy. onCreate reads the card id, and onCreateView binds the layouts and
 * starts the local load on TaskExecutor. Background results come back to the handler as message
 * codes, and all view work happens there. initView clears the containers, rebuilds the head and
 * sorts the card's modules into head items, company, work, product, school and generic sections,
 * then adds data-module views. The list sections go in last, ordered by their index, and a server
 * reply is also saved locally.
 */
package com.rd.widget.visitingCard.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norletor.util.TaskExecutor;
import com.rd.api.ApiVisitingCard;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.bean.ChartItem;
import com.rd.bean.GroupItem;
import com.rd.bean.ItemGroup;
import com.rd.bean.ModuleConfig;
import com.rd.bean.ModuleItemEntry;
import com.rd.bean.VisitingCardModule;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.common.ScreenUtil;
import com.rd.widget.MyListView;
import com.rd.widget.lawyer.ChartActivity;
import com.rd.widget.visitingCard.ProductEditActivity;
import com.rd.widget.visitingCard.View.ChartPic;
import com.rd.widget.visitingCard.View.showCard.HeadView;
import com.rd.widget.visitingCard.View.showCard.ShowProductView;
import com.rd.widget.visitingCard.View.showCard.ShowView;
import com.rd.widget.visitingCard.utils.CardUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.Language;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.LanguageUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil;
import com.rd.widget.visitingCard.utils.ModuleItemNameUtil.ModuleNameUtil.ModuleNameEnum;
import com.rd.widget.visitingCard.utils.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 名片Card 显示的页面
 *
 */
public class CardFragment extends Fragment {
    /**
     * Holds the card last rendered, either the local copy or the first entry of a server reply.
     */
    public VisitingCardModule currentModule;/*当前要显示的名片*/
    public static final String ID_KEY = "id";
    /**
     * Read from the arguments in onCreate and also passed to ChartPic and to the chart detail
     * intents.
     */
    String id;//本地数据库查询需要的参数名片夹中名片的id
    AppContext context;//应用上下文
    private Resources resources;//用于获取工程中的资源对象
    private LinearLayout root;//存放名片主要内容的布局
    private LinearLayout headRoot;//存放名片Head部分的内容
    /**
     * Shown by getDate while a fetch runs; the handler dismisses it for every code except 10004
     * and 10005.
     */
    ProgressDialog dialog;
    private HeadView headView;//头View

    LayoutInflater inflater;
    private LinearLayout fragRoot;//fragment根布局
    /**
     * Created with no Looper argument, so it runs on the looper of the thread that builds the
     * fragment; the background runnables only post messages here, so view changes stay on that
     * thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            /*10004: 本地无名片, 10005: 本地名片, 10001: 服务器返回的名片, 10002: 获取失败的提示*/
            if (msg.what == 10004) {
                // obj is the card id; with no local copy the card is requested from the server.
                if (msg.obj != null && msg.obj instanceof String) {
                    getDate((String) msg.obj, "");
                }
            } else if (msg.what == 10005) {
                if (msg.obj != null && msg.obj instanceof VisitingCardModule) {
                    VisitingCardModule m = (VisitingCardModule) msg.obj;
                    currentModule = m;
                    // language and themeEnum must be set before setFragRootBg and initView,
                    // because both read these fields.
                    language = LanguageUtil.getLanguage(m.language);
                    themeEnum = ThemeUtil.getTheme(m.theme);
                    setFragRootBg();
                    // The resolved array feeds initView in order: [0] is the non-English variant,
                    // [1] the English variant and [2] the data modules.
                    VisitingCardModule[] vms = CardUtil.cardResolve(m);
                    if (vms != null) {
                        initView(m, vms[0], vms[1], vms[2]);

                    } else {
                        // With nothing resolved, initView still clears both containers and adds a
                        // fresh head, but no sections.
                        initView(m, null, null, null);
                    }
                    /*更新数据*/
                    getDate(m.id, m.time);

                }
            } else {
                // Any reply from getDate, success or failure, ends the progress dialog.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                if (msg.what == 10001) {
                    try {
                        // Unchecked cast; a wrong payload type throws ClassCastException, which
                        // the catch below logs.
                        List<VisitingCardModule> vms = (List<VisitingCardModule>) msg.obj;
                        if (vms != null && vms.size() > 0) {

                            // Only the first card is rendered, but the whole list is saved below,
                            // even when that first entry is null.
                            VisitingCardModule vm = vms.get(0);
                            if (vm !=
                                    null) {
                                currentModule = vm;
                                language =
                                        LanguageUtil.getLanguage(vm.language);
                                themeEnum =
                                        ThemeUtil.getTheme(vm.theme);
                                setFragRootBg();
                                VisitingCardModule[] vcms =
                                        CardUtil.cardResolve(vm);
                                if (vcms != null) {
                                    initView(vm, vcms[0],
                                            vcms[1], vcms[2]);

                                } else {
                                    initView(vm, null,
                                            null, null);

                                }
                            }
                            saveVisitingCardModules(vms);
                        }
                    } catch (Exception e) {
                        LogUtil.logException(e);
                    }
                } else if (msg.what == 10002) {

                    if (msg.obj != null && msg.obj instanceof String) {
                        // The text comes from AppException.getMsg in getDate's failure path.
                        MessageUtils.showToast(context,
                                (String) msg.obj);

                    }

                }
            }
        }

    };

    /**
     * Owned by the fragment; setFragRootBg recycles it before decoding a replacement.
     */
    Bitmap mBgBitmap = null;

    /**
     * These four lists are cleared at the start of every initView. The company list goes to the
     * head view, and the other three are drawn by addItemsToView.
     */
    private ArrayList companyItems = new ArrayList();//存放公司信息模块的列表
    private ArrayList workItems = new ArrayList();/*工作经历项目*/
    ArrayList productItems = new ArrayList();/*产品信息项目*/
    private ArrayList schooleItems = new ArrayList();//存放教育经历模块的列表

    /**
     * Defaults until a card is loaded; the handler overwrites both from the card's language and
     * theme.
     */
    ModuleItemNameUtil.Language language = Language.CH;
    ThemeUtil.ThemeEnum themeEnum = ThemeUtil.ThemeEnum.theme1;

    /**
     * 添加教育经历、产品信息、工作经历的视图
     */
    private void addItemsToView() {

        // Each section is positioned by the index of its first entry, through addToRoot.
        if (schooleItems != null && schooleItems.size() > 0) {
            ShowView s_t = new ShowView(context, language, themeEnum);
            s_t.setShowModule(ShowView.ShowModule.LIST);
            s_t.setModules(schooleItems, true);
            addToRoot(s_t, ((ModuleConfig) schooleItems.get(0)).index);
        }

        if (productItems != null && productItems.size() > 0) {
            ShowProductView s_l = new ShowProductView(context, language, themeEnum);
            // Position i is used directly as the index into productItems, and the clicked product
            // is sent as a one-element list with isEdit false.
            s_l.setModules(productItems, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    Intent intent = new Intent(getActivity(), ProductEditActivity.class);
                    ArrayList<ModuleConfig> m = new ArrayList<ModuleConfig>();
                    m.add((ModuleConfig) productItems.get(i));
                    intent.putExtra("items", m);
                    intent.putExtra("isEdit", false);
                    getActivity().startActivity(intent);
                }
            });

            // The whole list is the tag, so later addToRoot calls can read the indices of the
            // products through the ArrayList branch.
            s_l.setTag(productItems);
            // A null first entry keeps sort at -1, which makes addToRoot put the view at the top.
            int sort = -1;
            if (productItems.get(0) != null)
                sort = ((ModuleConfig) productItems.get(0)).index;
            addToRoot(s_l, sort);
        }
        if (workItems != null && workItems.size() > 0) {
            ShowView s_t = new ShowView(context, language, themeEnum);
            s_t.setShowModule(ShowView.ShowModule.LIST);
            s_t.setModules(workItems, false);
            addToRoot(s_t, ((ModuleConfig) workItems.get(0)).index);

        }

    }

    /**
     * Inserts v before the first tagged child whose index is at least sort. Children without a tag
     * are skipped. Example: children tagged 1, 3 and 5 with sort 4 puts v at position 2, before
     * the 5. A tie also goes before the existing child, no match appends at the end, and -1
     * inserts at position 0.
     */
    private void addToRoot(View v, int sort) {
        boolean isAdd = false;
        if (sort != -1) {
            int count = root.getChildCount();
            for (int i = 0; i < count; i++) {
                View ch = root.getChildAt(i);
                Object la = ch.getTag();
                if (la != null) {

                    if (la instanceof ModuleConfig && ((ModuleConfig) la).index >= sort) {
                        isAdd = true;
                        root.addView(v, i);
                        break;
                    } else if (la instanceof ArrayList) {
                        ArrayList ls = (ArrayList) la;
                        if (ls.size() > 0) {
                            for (Object o : ls) {
                                if (o != null && o instanceof ModuleConfig
                                        && ((ModuleConfig) o).index >= sort) {
                                    isAdd = true;
                                    root.addView(v, i);
                                    // This break only leaves the inner loop; the isAdd check below
                                    // stops the outer loop.
                                    break;
                                }

                            }
                        }
                        if (isAdd) {
                            break;
                        }

                    }

                }
            }
            if (!isAdd) {
                root.addView(v);
            }
        } else {

            root.addView(v, 0);
        }
    }

    /**
     * 从服务器获取信息
     *
     * @param id
     * @param time
     */
    final void getDate(final String id, final String time) {
        // Without an attached activity no dialog is shown, but the fetch still runs. The dialog is
        // indeterminate and cancelable.
        if (getActivity() != null) {
            dialog = ProgressDialog.show(getActivity(), "", "正在获取数据...", true, true);

        }
        final String cardId = id;
        // The network call runs inside this Runnable; success posts 10001 with the list, and
        // failure posts 10002 with a readable message.
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    List<VisitingCardModule> vms = ApiVisitingCard.cardGet(context, cardId, time);
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(10001, vms));
                    }
                } catch (Exception e) {
                    LogUtil.logException(e);
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(10002, AppException.getMsg(e)));
                    }
                }

            }
        });
    }


    /**
     * Builds a view for one data module by its module type: a row of title/value cells, a chart,
     * or a clickable list. It returns null with no inflater, a null module, no items or any other
     * type, and initView skips null results.
     */
    private View getItemView(ModuleConfig m) {
        View v = null;

        if (inflater == null || m == null) {
            return v;

        }
        List<ModuleItemEntry> itemlist = m.items;

        if (itemlist == null || itemlist.size() <= 0)
            return v;
        if ("dataModule".equals(m.module)) {
            // Each cell of the dataModule layout is added with weight 1.
            LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            v = inflater.inflate(R.layout.analyse_layout, null);
            v.setTag(m);
            for (ModuleItemEntry i : itemlist) {
                LinearLayout dateView = (LinearLayout) inflater.inflate(R.layout.item_layout, null
                );
                TextView ti = (TextView) dateView.findViewById(R.id.itemName);
                ti.setText(i.title);
                TextView td = (TextView) dateView.findViewById(R.id.data);
                td.setText(i.value);
                ((LinearLayout) v).addView(dateView, itemLp);

            }
            return v;
        } else if ("lawyerSpecialtyModule".equals(m.module)) {
            // The chart height is the first value from ScreenUtil.getScreenSize.
            LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenSize(getActivity())[0], 1);

            v = inflater.inflate(R.layout.viewitem_layout, null);
            v.setTag(m);
            ((TextView) v.findViewById(R.id.subTitle)).setText(m.name);
            ItemGroup chartgroup = new ItemGroup();
            chartgroup.title = m.name;
            chartgroup.remark = "";
            for (ModuleItemEntry i : itemlist) {
                GroupItem cm = new GroupItem();
                cm.id = i.id;
                cm.title = i.title;
                // A value that is not an integer leaves cm.number at its default, and the item is
                // still added.
                try {
                    cm.number = Integer.parseInt(i.value);
                } catch (Exception e) {
                }
                chartgroup.items.add(cm);
            }

            // The chart gets this fragment's card id; if it yields no view, only the subtitle is
            // shown.
            ChartPic pl = new ChartPic(getActivity(), chartgroup, id);
            View vp = pl.getPicView();
            if (vp != null) {

                ((LinearLayout) v.findViewById(R.id.content)).addView(vp, plp);
            }
            return v;
        } else if ("analyzeDataModule".equals(m.module)) {

            v = inflater.inflate(R.layout.legal_article, null);
            v.setTag(m);
            ((TextView) v.findViewById(R.id.subTitle)).setText(m.name);
            MyListView mlv = (MyListView) v.findViewById(R.id.list);
            // The adapter works on the module's own items list.
            MyAdapter adpter = new MyAdapter(m.items);
            mlv.setAdapter(adpter);
            return v;
        }
        return null;
    }

    /**
     * Lists the entries of an analyzeDataModule, and a tap on a row opens the matching chart
     * screen.
     */
    class MyAdapter extends BaseAdapter {
        private List moduleItems;

        public MyAdapter(List moduleItems) {
            this.moduleItems = moduleItems;
        }


        /**
         * Maps the entry into a ChartItem: id to id, value to name and title to chartType. The
         * card id goes along as the "id" extra.
         */
        final void selectedItemDetail(ModuleItemEntry i) {
            String id = CardFragment.this.id;
            ChartItem item = new ChartItem();
            item.id = i.id;
            item.name = i.value;
            item.chartType = i.title;
            Intent intent = new Intent(getActivity(), ChartActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("AnalysiItem", item);
            startActivity(intent);
        }

        public void addModuleItem(ModuleItemEntry mi) {
            // The list is created on first add, and the adapter is then told to refresh.
            if (moduleItems == null)
                moduleItems = new ArrayList<ModuleItemEntry>();
            moduleItems.add(mi);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return moduleItems == null ?
                    0 : moduleItems.size();
        }

        @Override
        public Object getItem(int i) {
            // There is no bounds or null check; list views only ask for positions below getCount.
            return moduleItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, and the recycled view argument is not used. The
            // title "bar" picks one icon, and any other title picks the other.
            final ModuleItemEntry item = (ModuleItemEntry) moduleItems.get(i);

            LinearLayout v = (LinearLayout) inflater.inflate(R.layout.item_layout2, null);
            if ("bar".equals(item.title)) {
                ((ImageView) v.findViewById(R.id.img)).setBackgroundResource(R.drawable.icon_zhu);
            } else {
                ((ImageView) v.findViewById(R.id.img)).setBackgroundResource(R.drawable.icon_jianshu);

            }
            String title = item.value;
            ((TextView) v.findViewById(R.id.title)).setText(title);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedItemDetail(item);
                }
            });
            return v;
        }

        public void setModuleItems(List moduleItems) {
            this.moduleItems = moduleItems;
            notifyDataSetChanged();
        }
    }

    /**
     * 初始化视图
     */
    final void initView(VisitingCardModule m, VisitingCardModule lvm, VisitingCardModule cmvm, VisitingCardModule dataV) {
        // Both containers are cleared and a new HeadView is always built. Because of this, the
        // local render followed by the server render does not duplicate sections.
        root.removeAllViews();
        headRoot.removeAllViews();

        if (headView != null) {
            headView = null;
        }
        if (headView == null) {
            // The head view is built with the application context, not the activity.
            headView = new HeadView(AppContext.getAppContext(), language, themeEnum);
            headRoot.addView(headView);
        }

        companyItems.clear();
        workItems.clear();
        productItems.clear();
        schooleItems.clear();
        headView.cleanCompany();

        // The English variant is used only when language is EN; every other language shows lvm.
        VisitingCardModule vm = cmvm;
        if (language != Language.EN) {
            vm = lvm;/*显示中文*/
        }
        // If the chosen variant has no modules, nothing past the head is added; dataV and the list
        // sections are skipped too.
        if (vm != null && vm.modules != null && vm.modules.size() > 0) {
            List<ModuleConfig> ms = vm.modules;
            for (ModuleConfig item : ms) {
                // The head claims its items first, before the empty check. Empty modules and
                // non-attribute modules are then dropped.
                if (headView != null && headView.setHeadItem(item))
                    continue;
                if (!moduleItemHasDetail(item))
                    continue;
                if (!"attributeModule".equals(item.module)) {
                    continue;
                }
                // Names are compared against localized module names in the card's language, so a
                // name in another language becomes a generic section.
                if (ModuleNameUtil.getModuleName(ModuleNameUtil.ModuleNameEnum.company, language, resources).equals(item.name)) {
                    companyItems.add(item);
                    continue;
                }
                if (ModuleNameUtil.getModuleName(ModuleNameUtil.ModuleNameEnum.work, language, resources).equals(item.name)) {
                    workItems.add(item);
                    continue;
                }

                if (ModuleNameUtil.getModuleName(ModuleNameUtil.ModuleNameEnum.product, language, resources).equals(item.name)) {
                    productItems.add(item);
                    continue;
                }
                if (ModuleNameUtil.getModuleName(ModuleNameUtil.ModuleNameEnum.school, language, resources).equals(item.name)) {
                    schooleItems.add(item);
                    continue;
                }

                // Each remaining attribute module becomes a ShowView appended in list order.
                ShowView st = new ShowView(context, language, themeEnum);
                st.setActivity(getActivity());
                setViewShowModule(st, item);
                st.setModule(item);
                // The tag carries the module index that addToRoot compares when inserting list
                // sections.
                st.setTag(item);
                root.addView(st);

            }
            if (headView != null) {
                headView.setCompanys(companyItems);
            }
            if (dataV != null) {
                // Data-module views are appended after the generic attribute sections.
                ms = dataV.modules;

                for (ModuleConfig item : ms) {
                    View v = getItemView(item);
                    if (v != null) {
                        v.setTag(item);
                        root.addView(v);
                    }
                }

            }

            // The list sections go last so addToRoot can compare against the tags already in root.
            addItemsToView();
        }
    }

    /**
     * 判断一个模块是否具体内容
     *
     * @param m 要判断的模块
     * @return ture 表示有内容, false表示没有内容
     */
    private boolean moduleItemHasDetail(ModuleConfig m) {
        boolean bo = true;
        // True only for a non-null module with a non-null, non-empty items list.
        bo = m == null || m.items == null || m.items.size() == 0 ? false : true;
        return bo;
    }

    /**
     * The id travels in the arguments Bundle, and onCreate reads it back under ID_KEY.
     */
    public static CardFragment newInstance(String id) {
        CardFragment f = new CardFragment();

        // Supply the card id as an argument.
        Bundle args = new Bundle();
        args.putString(ID_KEY, id);
        f.setArguments(args);

        return f;
    }

    final void saveVisitingCardModules(List<VisitingCardModule> vms) {
        try {
            // A save failure is only logged; the card is already on screen.
            VisitingCardModule.saveAll(context, vms);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }
    /**
     * The root's tag under page_root_bg_drawble records the theme string last applied. The bitmap
     * is decoded again only when the theme differs. If decoding fails, the tag stays unchanged, so
     * the next call tries again.
     */
    final void setFragRootBg() {
        if (fragRoot != null) {
            Object ot = fragRoot.getTag(R.id.page_root_bg_drawble);//根据tag 判断以前是否使用过
            if (ot == null || !(ot instanceof String) ||
                    !((String) ot).equals(ThemeUtil.getThemeStr(themeEnum)
                    )) {
                // The previous bitmap is recycled before the new one is decoded, so two
                // backgrounds are not held at once.
                if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
                    mBgBitmap.recycle();
                    mBgBitmap = null;
                }
                mBgBitmap = BitmapFactory.decodeResource(context.getResources(),
                        ThemeUtil.getDrawable(getActivity(), "card_show_bg_1_theme_", themeEnum));
                if (mBgBitmap != null) {
                    Drawable bg = new BitmapDrawable(mBgBitmap);
                    fragRoot.setBackgroundDrawable(bg);
                    fragRoot.setTag(R.id.page_root_bg_drawble, ThemeUtil.getThemeStr(themeEnum));
                }
            }


        }
    }
    /**
     * Uses the item's own language, not the card's. The seven listed intro, honour, service,
     * personal, representative and academic modules show as LIST; any other module shows as ITEM.
     */
    private void setViewShowModule(ShowView st, ModuleConfig item) {
        if (null == st || item == null)
            return;
        Language language = LanguageUtil.getLanguage(item.language);
        if (ModuleNameUtil.getModuleName(ModuleNameEnum.businessIntro, language, resources).equals(item.name)
                || ModuleNameUtil.getModuleName(ModuleNameEnum.companyHonour, language, resources).equals(item.name)
                || ModuleNameUtil.getModuleName(ModuleNameEnum.companyIntro, language, resources).equals(item.name)
                || ModuleNameUtil.getModuleName(ModuleNameEnum.companyService, language, resources).equals(item.name)
                || ModuleNameUtil.getModuleName(ModuleNameEnum.personal, language, resources).equals(item.name)
                || ModuleNameUtil.getModuleName(ModuleNameEnum.representative, language, resources).equals(item.name)||
                ModuleNameUtil.getModuleName(ModuleNameEnum.academic, language, resources).equals(item.name)
                ) {
            st.setShowModule(ShowView.ShowModule.LIST);
        } else {
            st.setShowModule(ShowView.ShowModule.ITEM);
        }

    }
    /**
     * Posts 10005 with the stored card, or 10004 with the id when nothing is stored or the load
     * throws. In both 10004 cases the handler goes on to fetch from the server.
     */
    public void getLocalModule(final String id) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    VisitingCardModule vm =
                            VisitingCardModule.loadById(context, id);
                    if (handler != null) {
                        if (vm != null)
                            handler.sendMessage(handler.obtainMessage(10005, vm));

                        else {
                            handler.sendMessage(handler.obtainMessage(10004, id));
                        }
                    }
                } catch (Exception e) {
                    LogUtil.logException(e);
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(10004, id));
                    }

                }
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id must be set here, because onCreateView only starts loading when it is non-null.
        Bundle args = getArguments();//得到Fragment自己的一些参数
        if (args != null)
            id = args.getString(ID_KEY);
        // The application object is cast to AppContext; the API and save calls use this context.
        context = (AppContext) getActivity().getApplication();//获取Application
        resources = getResources();//获取工程中的Resource对象
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /*返回的view*/
        this.inflater=inflater;
        View view = inflater.inflate(R.layout.fragment_visiting_card_show, null);
        fragRoot=(LinearLayout)view.findViewById(R.id.frag_root);
        root = (LinearLayout) view.findViewById(R.id.root);
        headRoot = (LinearLayout) view.findViewById(R.id.head_roott);
        // Without an id nothing is loaded, and the layout stays empty.
        if (id != null) {
            getLocalModule(id);
        }
        return view;

    }
}
