/*
 * Builds one tab of a contact picker, chosen by the "ytwchat" argument: recent entries, all
 * contacts with an A–Z side bar, quns, or company partners under an address-book header. Each tab
 * turns its source rows into SortModel items, marks them "selector" when their id is in the shared
 * AppContextAttach selection, and binds them to a ContactorChooserAdapter. A click toggles the
 * row's status, adds it to or removes it from that shared selection, and posts message 101 to the
 * chooser activity's handler. The recent and contact tabs also copy each change into each other's
 * list through contactorCheck and recentlyCheck.
 */
package com.rd.widget.contactor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norletor.core.LoginUtil;
import com.norletor.core.businesscontacts.Partner;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.CommonUtils;
import com.rd.widget.sortlistview.CharacterParser;
import com.rd.widget.sortlistview.PinyinComparator;
import com.rd.widget.sortlistview.SideBar;
import com.rd.widget.sortlistview.SideBar.OnTouchingLetterChangedListener;
import com.rd.widget.sortlistview.SortModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All tab instances share the static lists, adapters, context and options below. Each newInstance
 * call and each onCreateView (from the fragment's arguments) overwrite them, and click handlers
 * read them.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class ContactorFragment extends android.support.v4.app.Fragment
{
	// type, tabs and filter are static, so the most recent newInstance or onCreateView with
	// arguments decides them for every tab.
	private static String type;
	private static String tabs;
	private static String filter;
	public List quns;
	public List groups;
	private CharacterParser characterParser;
	private TextView dialog;
	private SideBar sideBar;
	private PinyinComparator pinyinComparator;
	ListView lv_contactor;
	// Tab key: "first", "second", "third" or "forth"; any other value builds no list and sets no
	// click handler.
	private String ytwchat;
	// Used when there are no arguments; it matches no tab branch, so the view stays empty.
	private String DEFAULT = "default";
	// Comma-terminated ids of the selection at view creation, e.g. "A,B,"; later clicks change row
	// statuses, not this string.
	private String selected = "";
	public static List QunDataList;
	public static List BusinessList;
	public static List recentDataList;
	public static List SourceDataList;
	public static ContactorChooserAdapter chooserContactorAdapter = null;
	public static ContactorChooserAdapter chooserPartnerAdapter = null;
	public static ContactorChooserAdapter chooserQunAdapter = null;
	public static ContactorChooserAdapter chooserRecentlyAdapter = null;
	static AppContext appContext;
	static Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		Bundle bundle = null;
		if ((bundle = getArguments()) != null)
		{
			this.ytwchat = bundle.getString("ytwchat");
			type = bundle.getString("type");
			tabs = bundle.getString("tabs");
			filter = bundle.getString("filter");
			// The context and activity are taken again from the host, since a recreated fragment
			// skips newInstance.
			appContext = (AppContext) getActivity().getApplication();
			activity = getActivity();
		} 
		else
		{
			this.ytwchat = this.DEFAULT;
		}
		View view = null;
		view = inflater.inflate(R.layout.contactor_selector_list, container, false);
		lv_contactor = (ListView) view.findViewById(R.id.contactor_selector_lv_sortlist);
		sideBar = (SideBar) view.findViewById(R.id.ls_sortlist);
		for (SortModel model : (List<SortModel>) AppContextAttach.getInstance().getSortModels())
		{
			// Membership tests prepend a comma and search ",id,": for "A,B," the test on ",A,B,"
			// finds ",B," but not ",AB,".
			this.selected += model.getId() + ",";
		}

		if ("first".equals(this.ytwchat))
		{
			sideBar.setVisibility(View.GONE);
			lv_contactor.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView parent, View v, int position, long id)
				{
					// This list has no header, so the click position indexes recentDataList
					// directly.
					SortModel bean = (SortModel) recentDataList.get(position);
					// A click on the logged-in user's own row, matched against the upper-cased
					// login uid, does nothing.
					if (!LoginUtil.getLoginUid2().toUpperCase().equals(bean.getId()))
					{
						if ("selector".equals(bean.getSelectedStatus()))
						{
							// The selection may hold a different object with the same id, so it is
							// looked up by id before removal.
							SortModel model = checkModel(bean);
							// Qun members cannot be deselected; their row stays "selector".
							if (model != null && !AppContextAttach.getInstance().getQunMembers().contains(bean.getId()))
							{
								AppContextAttach.getInstance().getSortModels().remove(model);
								bean.setSelectedStatus("normal");
								contactorCheck(bean);
							}
						} 
						else
						{
							bean.setSelectedStatus("selector");
							contactorCheck(bean);
							// Ids already in the persons collection are not added again, though
							// the row still shows as selected.
							if (!AppContextAttach.getInstance().getPersons().contains(bean.getId()))
								AppContextAttach.getInstance().getSortModels().add(bean);
						}

						chooserRecentlyAdapter.notifyDataSetChanged();
						noticeRefresh();
					}
				}

			});
			recentListDisplay();

		} 
		else if ("second".equals(this.ytwchat))
		{
			// Only this tab shows the letter side bar, and only it finds the letter dialog view.
			sideBar.setVisibility(View.VISIBLE);
			dialog = (TextView) view.findViewById(R.id.tv_sidecolor);
			lv_contactor.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView parent, View v, int position, long id)
				{
					SortModel bean = (SortModel) SourceDataList.get(position);
					if (!LoginUtil.getLoginUid2().toUpperCase().equals(bean.getId()))
					{
						if ("selector".equals(bean.getSelectedStatus()))
						{
							// Same id lookup as checkModel.
							SortModel model = null;
							for (SortModel item : (List<SortModel>) AppContextAttach.getInstance().getSortModels())
							{
								if (item.getId().equals(bean.getId()))
								{
									model = item;
									break;
								}
							}
							if (model != null && !AppContextAttach.getInstance().getQunMembers().contains(bean.getId()))
							{
								AppContextAttach.getInstance().getSortModels().remove(model);
								bean.setSelectedStatus("normal");
								// Copies the new status into the recent list, which must already
								// be built by the "first" tab.
								recentlyCheck(bean);
							}
						} 
						else
						{
							bean.setSelectedStatus("selector");
							recentlyCheck(bean);
							if (!AppContextAttach.getInstance().getPersons().contains(bean.getId()))
								AppContextAttach.getInstance().getSortModels().add(bean);
						}
						noticeRefresh();
						chooserContactorAdapter.notifyDataSetChanged();
					}
				}

			});

			initSideBar();
			azListDisplay();
		} 
		else if ("third".equals(this.ytwchat))
		{
			sideBar.setVisibility(View.GONE);
			lv_contactor.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView parent, View v, int position, long id)
				{
					final SortModel bean = (SortModel) QunDataList.get(position);
					// In add-member mode a click opens the person chooser for that qun instead of
					// toggling it; the refresh is still posted.
					if ("addmember".equals(ContactorChooserActivity.note))
					{
						Intent intent = new Intent(appContext, PersonChooserActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("qunid", bean.getId());
						bundle.putString("qunname", bean.getName());
						intent.putExtras(bundle);
						activity.startActivity(intent);
					} 
					else
					{
						if ("selector".equals(bean.getSelectedStatus()))
						{
							// Qun rows are removed as objects, not looked up by id as on the
							// contact tabs.
							AppContextAttach.getInstance().getSortModels().remove(bean);
							bean.setSelectedStatus("normal");
						} 
						else
						{
							bean.setSelectedStatus("selector");
							AppContextAttach.getInstance().getSortModels().add(bean);
						}
					}
					noticeRefresh();
					chooserQunAdapter.notifyDataSetChanged();
				}

			});
			// For type "SELECTORAll" the qun and partner tabs load no data and set no adapter.
			if (!"SELECTORAll".equals(type))
				qunListDisplay();
		} 
		else if ("forth".equals(this.ytwchat))
		{
			// The header row opens BusinessContactsActivity in "selector" mode and shows the
			// company name, count and flag filled by getPartners.
			View header = LayoutInflater.from(appContext).inflate(R.layout.contactor_selector_list_addressbox, null);
			TextView name = (TextView) header.findViewById(R.id.chooser_list_addressbook_name);
			TextView count = (TextView) header.findViewById(R.id.chooser_list_addressbook_count);
			ImageView flag = (ImageView) header.findViewById(R.id.chooser_list_addressbook_flag);
			RelativeLayout layout = (RelativeLayout) header.findViewById(R.id.chooser_list_addressbook_layout);
			layout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(appContext, BusinessContactsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("type", "selector");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			lv_contactor.addHeaderView(header);
			lv_contactor.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView parent, View v, int position, long id)
				{
					// The header takes position 0, so row n maps to BusinessList index n-1: the
					// first partner is position 1, index 0.
					if (position > 0)
					{
						SortModel bean = (SortModel) BusinessList.get(position - 1);
						if ("selector".equals(bean.getSelectedStatus()))
						{
							AppContextAttach.getInstance().getSortModels().remove(bean);
							bean.setSelectedStatus("normal");
						} 
						else
						{
							bean.setSelectedStatus("selector");
							AppContextAttach.getInstance().getSortModels().add(bean);
						}
						noticeRefresh();
						chooserPartnerAdapter.notifyDataSetChanged();
					}
				}

			});

			if (!"SELECTORAll".equals(type))
				getPartners(name, count, flag);
		}

		return view;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The static activity is cleared only when it is still this fragment's own host and that
		// host is finishing.
		if (activity != null && activity == getActivity() && activity.isFinishing())
			activity = null;
	}

	// Tells the chooser activity the selection changed by sending what 101 with an empty string;
	// does nothing when no handler is registered.
	final void noticeRefresh()
	{
		if (ContactorChooserActivity.selectorHandler != null)
		{
			Message msg = new Message();
			msg.what = 101;
			msg.obj = "";
			ContactorChooserActivity.selectorHandler.sendMessage(msg);
		}
	}

	// Linear scan of the shared selection; returns the first entry with the same id, or null.
	final SortModel checkModel(SortModel item)
	{
		SortModel model = null;
		for (SortModel sortModel : (List<SortModel>) AppContextAttach.getInstance().getSortModels())
		{
			if (item.getId().equals(sortModel.getId()))
			{
				model = sortModel;
				break;
			}
		}
		return model;
	}

	@SuppressWarnings("unused")
	private void initSideBar()
	{
		sideBar.setTextView(dialog);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener()
		{

			@Override
			public void onTouchingLetterChanged(String s)
			{
				// 该字母首次出现的位置
				try
				{
					if (s != null)
					{
						// Jumps to the first row whose section matches the touched letter; -1
						// means no row has it, and any exception is ignored.
						int position = chooserContactorAdapter.getPositionForSection(s.charAt(0));
						if (position != -1)
						{
							lv_contactor.setSelection(position);
						}
					}
				} 
				catch (Exception e)
				{

				}

			}

		});

	}

	@SuppressWarnings({ "unchecked", "unused" })
	public void getPartners(TextView name, TextView count, ImageView flag)
	{
		try
		{
			// The total count decides the mode: under 200 the unique partners are listed and size
			// becomes their count; otherwise the list stays empty and only the total is shown,
			// e.g. 350 gives "(350人)" and no rows.
			long size = Partner.countAll(appContext);
			List<Partner> list = new ArrayList<Partner>();
			// Without a local record for the logged-in uid the header and list are left untouched.
			Contactor curContactor = Contactor.queryByUid(appContext, LoginUtil.getLoginUid2());
			if (curContactor != null)
			{
				String cpyName = curContactor.getCompanyName();
				if ("未知".equals(cpyName)) flag.setVisibility(View.VISIBLE);
				if (size < 200)
				{
					list = Partner.listUnique(appContext);
					size = list.size();

					name.setText(cpyName);
					sideBar.setVisibility(View.VISIBLE);
				} 
				else
				{
					name.setText(cpyName + "," + "人数过多请按组织架构查看");
					// Opaque red in ARGB, marking the too-many-people notice.
					name.setTextColor(0xffff0000);
					sideBar.setVisibility(View.GONE);
				}
				List<SortModel> mSortList = new ArrayList<SortModel>();
				for (Partner partner : list)
				{
					SortModel sortModel = new SortModel();
					sortModel.setId(partner.getId());
					sortModel.setName(partner.getName());
					// Partners carry no stored pinyin, so the initials of the name are used as the
					// sort key.
					sortModel.setPinYin(CommonUtils.getInitials(partner.getName()));
					sortModel.setStatus("");
					sortModel.setType("contactor");
					if (("," + this.selected).contains("," + partner.getId() + ","))
						sortModel.setSelectedStatus("selector");
					else
						sortModel.setSelectedStatus("normal");
					mSortList.add(sortModel);
				}
				count.setText("(" + size + "人)");
				// filledData returns the same list, so sorting BusinessList also reorders
				// mSortList and the adapter shows the order that clicks index.
				BusinessList = filledData(mSortList);
				Collections.sort(BusinessList, this.pinyinComparator);
				chooserPartnerAdapter = new ContactorChooserAdapter(appContext, mSortList, type);
				// 设置控件的数据适配
				lv_contactor.setAdapter(chooserPartnerAdapter);
			}
		} 
		catch (Exception e)
		{
			// Any failure, database or view, is only printed; the tab stays empty.
			e.printStackTrace();

		}

	}

	public void azListDisplay()
	{
		try
		{
			List<SortModel> mSortList = new ArrayList<SortModel>();
			List<Contactor> contactors = new ArrayList<Contactor>();
			// Only "account" and "all" load contacts; any other filter leaves the list empty.
			if ("account".equals(filter))
			{
				contactors = Contactor.queryNormal(appContext);
			} 
			else if ("all".equals(filter))
			{
				contactors = Contactor.query(appContext);
			}
			for (Contactor contactor : contactors)
			{
				SortModel sortModel = new SortModel();
				sortModel.setId(contactor.getUid());
				sortModel.setName(contactor.getName());
				sortModel.setPinYin(contactor.getPinyin());
				sortModel.setLabel(contactor.getLabel());
				sortModel.setStatus(contactor.getStatus());
				sortModel.setType("contactor");
				if (("," + this.selected).contains("," + contactor.getUid() + ",") || AppContextAttach.getInstance().getQunMembers().contains(contactor.getUid()))
					sortModel.setSelectedStatus("selector");
				else
					sortModel.setSelectedStatus("normal");
				mSortList.add(sortModel);
			}

			// Same list object as mSortList, sorted in place before it is bound.
			SourceDataList = filledData(mSortList);
			Collections.sort(SourceDataList, this.pinyinComparator);
			chooserContactorAdapter = new ContactorChooserAdapter(appContext, mSortList, type);
			// 设置控件的数据适配
			lv_contactor.setAdapter(chooserContactorAdapter);

		} 
		catch (SQLException e)
		{

		}
	}

	public void recentListDisplay()
	{
		try
		{ 			
			Boolean showCon =true;
			Boolean showQun = false;
			Boolean showGroup = false;
			// Each flag becomes false when its word is missing from tabs; otherwise it keeps its
			// starting value.
			showCon = tabs.indexOf("contactor") < 0 ? false : showCon;
			showQun = tabs.indexOf("qun") < 0 ? false : showQun;
			showGroup = tabs.indexOf("group") < 0 ? false : showGroup;
			// Recent rows come back as SortModel items already, so they are neither given sort
			// letters nor sorted.
			recentDataList = SortModel.query(appContext, showCon, showQun, showGroup, filter);
			for (SortModel contactor : (List<SortModel>) recentDataList)
			{
				if (("," + this.selected).contains("," + contactor.getId() + ",") || AppContextAttach.getInstance().getQunMembers().contains(contactor.getId()))
					contactor.setSelectedStatus("selector");
				else
					contactor.setSelectedStatus("normal");
			}
			chooserRecentlyAdapter = new ContactorChooserAdapter(appContext, recentDataList, type);
			// 设置控件的数据适配
			lv_contactor.setAdapter(chooserRecentlyAdapter);

		} 
		catch (SQLException e)
		{

		}

	}

	// Sets each item's section letter: a blank pinyin gives "#"; otherwise the first character of
	// the parser's output, upper-cased, is used when it is A–Z, e.g. output starting with "z"
	// gives "Z", and anything else gives "#". A failure on one item leaves its letter unchanged
	// and the loop goes on. Returns the list it was given.
	private List filledData(List sortModelList)
	{
		for (int i = 0; i < sortModelList.size(); i++)
		{
			// 汉字转换成拼音
			String pinyin = null;
			try
			{
				if (CommonUtils.isBlank(((SortModel) sortModelList.get(i)).getPinYin()))
				{
					((SortModel) sortModelList.get(i)).setSortLetters("#");
				} 
				else
				{
					pinyin = characterParser.getSelling(((SortModel) sortModelList.get(i)).getPinYin());
					// 取得拼音的首字符
					String sortString = pinyin.substring(0, 1).toUpperCase();

					// 正则表达式，判断首字母是否是英文字母
					if (sortString.matches("[A-Z]"))
					{
						((SortModel) sortModelList.get(i)).setSortLetters(sortString.toUpperCase());
					} 
					else
					{
						((SortModel) sortModelList.get(i)).setSortLetters("#");
					}
				}
			} 
			catch (Exception e)
			{
				e.getMessage();
			}

		}
		return sortModelList;
	}

	// Param, type, tabs and filter go into the arguments, so a fragment the system recreates with
	// its saved state finds them again. onCreateView sets the shared static fields back from them,
	// and the context and activity from the hosting activity.
	public static ContactorFragment newInstance(Activity fragmentActivity, AppContext context, String param, String type,String tabs, String filter)
	{
		// Statics are set here too, so tabs that read them before their view is created see these
		// values.
		appContext = context;
		ContactorFragment f = new ContactorFragment();
		Bundle bundle = new Bundle();
		bundle.putString("ytwchat", param);
		bundle.putString("type", type);
		bundle.putString("tabs", tabs);
		bundle.putString("filter", filter);
		f.setArguments(bundle);
		activity = fragmentActivity;
		ContactorFragment.type = type;
		ContactorFragment.tabs = tabs;
		ContactorFragment.filter = filter;
		return f;
	}

	public void qunListDisplay()
	{
		// Unlike the other loaders this one has no try block, so a failing query propagates to
		// onCreateView.
		this.quns = Qun.query(appContext);
		List<SortModel> mSortList = new ArrayList<SortModel>();
		for (Qun qun : (List<Qun>) this.quns)
		{
			SortModel sortModel = new SortModel();
			sortModel.setId(qun.getId());
			sortModel.setName(qun.getName());
			sortModel.setStatus("");
			sortModel.setType("qun");
			// The qun number is shown as the label and the head portrait stored as the source.
			sortModel.setLabel(qun.getNo());
			sortModel.setSource(qun.getHeadportrait());
			if (("," + this.selected).contains("," + qun.getId() + ","))
				sortModel.setSelectedStatus("selector");
			else
				sortModel.setSelectedStatus("normal");
			mSortList.add(sortModel);
		}
		QunDataList = filledData(mSortList);
		Collections.sort(QunDataList, this.pinyinComparator);
		// Passes "normal" rather than the chooser type to the adapter.
		chooserQunAdapter = new ContactorChooserAdapter(appContext, mSortList, "normal");
		lv_contactor.setAdapter(chooserQunAdapter);
	}

	// Copies a status change from the recent tab to the first contact row with the same id, then
	// redraws. Expects SourceDataList and chooserContactorAdapter to have been built by
	// azListDisplay.
	public static void contactorCheck(SortModel model)
	{
		for (int i = 0; i < SourceDataList.size(); i++)
		{
			SortModel source = (SortModel) SourceDataList.get(i);
			if (source.getId().equals(model.getId()))
			{
				source.setSelectedStatus(model.getSelectedStatus());
				break;
			}
		}
		chooserContactorAdapter.notifyDataSetChanged();
	}

	// The reverse of contactorCheck: updates the first matching row in recentDataList and redraws
	// its adapter, which recentListDisplay must have built.
	public static void recentlyCheck(SortModel model)
	{
		for (int i = 0; i < recentDataList.size(); i++)
		{
			SortModel source = (SortModel) recentDataList.get(i);
			if (source.getId().equals(model.getId()))
			{
				source.setSelectedStatus(model.getSelectedStatus());
				break;
			}
		}
		chooserRecentlyAdapter.notifyDataSetChanged();
	}
}
