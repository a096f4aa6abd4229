package com.rd.widget.searchdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norletor.ui.documentCollaboration.DocumentListActivity;
import com.norletor.ui.labour.LabourListActivity;
import com.norletor.ui.news.NewsActivity;
import com.norletor.ui.robot.RobotChatActivity;
import com.norletor.ui.whiteboard.WhiteboardActivity;
import com.norletor.util.ChannelType;
import com.rd.base.AppContext;
import com.rd.widget.remotestoreage.RemoteStoreageActivity;
import com.rd.widget.visitingCard.VisitingCardCenterActivity;
import com.rd.yun2win.CompanyMemberList;
import com.rd.yun2win.InvoiceListActivity;
import com.rd.yun2win.LBPECaseListActivity;
import com.rd.yun2win.LBPENewCaseInfoActivity;
import com.rd.yun2win.PurchaseOrderListActivity;
import com.rd.widget.contactor.PartnerActivity;
import com.rd.widget.contactor.ContactorInviteListActivity;
import com.rd.yun2win.QuotationEditActivity;
import com.rd.yun2win.WalletActivity;
import com.rd.yun2win.YunpanActivity;

/**
 * 首页“更多”中的功能菜单：打开各项业务的入口界面
 */
public class ActivityMenuDialog extends Dialog {

	private static final String[] NAMES = { "资讯", "劳动法问答", "智能助手",
			"名片中心", "采购订单", "案件管理", "我的钱包", "发票", "我的云盘", "公司成员", "新建报价单",
			"劳资专家", "新建案件", "已完成案件", "远程存储", "白板", "企业通讯录", "Wiki文件", "新的联系人" };
	private static final Class<?>[] SCREENS = { NewsActivity.class,
			LabourListActivity.class, RobotChatActivity.class,
			VisitingCardCenterActivity.class, PurchaseOrderListActivity.class,
			LBPECaseListActivity.class, WalletActivity.class,
			InvoiceListActivity.class, YunpanActivity.class,
			CompanyMemberList.class, QuotationEditActivity.class,
			RobotChatActivity.class, LBPENewCaseInfoActivity.class, LBPECaseListActivity.class,
			RemoteStoreageActivity.class, WhiteboardActivity.class, PartnerActivity.class,
			DocumentListActivity.class, ContactorInviteListActivity.class };

	private final Activity activity;

	public ActivityMenuDialog(Activity context, Activity activity, AppContext appContext) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("更多功能");
		ListView listView = new ListView(getContext());
		listView.setId(android.R.id.list);
		listView.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_1, NAMES));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				Intent intent = new Intent(activity, SCREENS[position]);
				// the labour-law expert is the robot's PANLI channel; closed cases are the case list's "Closed" status
				if ("劳资专家".equals(NAMES[position])) {
					intent.putExtra("robot", ChannelType.PANLI);
				} else if ("已完成案件".equals(NAMES[position])) {
					intent.putExtra("status", "Closed");
				} else if ("Wiki文件".equals(NAMES[position])) {
					intent.putExtra("type", "me"); // the user's own documents, where new ones are made
				}
				activity.startActivity(intent);
			}
		});
		setContentView(listView);
	}
}
