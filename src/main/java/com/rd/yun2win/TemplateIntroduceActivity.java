/*
 * Shows the details of one contract template and lets the user act on it. onCreate reads the
 * template, purchase-order and contract ids from the intent extras, then loadIntroduce fetches the
 * template through ApiContract via ReflectionInvoker. On success its callback hands the JsonNode
 * to showView, which only then sets the layout, fills the fields, wires the buttons and builds the
 * case and recommendation lists. The add/remove-favourite button keeps its current state in its
 * view tag, and addSelfSel and deleteSelfSel flip that tag after the server confirms. When a
 * purchase-order id is present, the Q&A button first generates a contract for the order.
 */
package com.rd.yun2win;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.JsonNode;
import com.rd.api.ApiContract;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.common.CommonUtils;
import com.rd.common.DialogUtil;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.common.ReflectionInvoker;
import com.rd.common.ResultCallback;

import java.util.List;

/**
 * 合同范本介绍界面
 */
public class TemplateIntroduceActivity extends BaseSherlockActivity {

	/**
	 * Holds this activity so anonymous listeners and callbacks can use it as their context.
	 */
	Activity mActivity;
	ProgressDialog mDialog;
	Handler mHandler;
	AppContext mAppcontext;
	/**
	 * Set once in onCreate from the intent extras, and passed to every API call and child
	 * activity.
	 */
	String mTemplateId;
	/**
	 * A non-blank value switches showView into order mode.
	 */
	String mPurchaseOrderId;
	String mContractId;
	JsonNode mTemplateInfo;

	/**
	 * Calls ApiContract.addSelfSel with the app context and mTemplateId. A true result sets the
	 * button tag to true, so the next click removes the template. A false result changes nothing.
	 * A null result shows the generic error toast.
	 */
	final void addSelfSel(final String templateId) {
		ReflectionInvoker.invokeWithLoading(this, ApiContract.class,
				"addSelfSel", new Object[] { mAppcontext, mTemplateId },
				new ResultCallback() {

					@Override
					public void callBack(Object res) {

						if (res != null) {
							if ((Boolean) res){
								// The button exists only after showView has called setContentView,
								// so this must not run before the template has loaded.
								Button addSelfSelButton = (Button) findViewById(R.id.addSelfSel);
								addSelfSelButton.setTag(true);
								addSelfSelButton.setText("移除自选");
								MessageUtils
										.showToast(
												mAppcontext,
												"范本已添加到您的【档案->我的合同范本】。");
							}
							
						} else {
							MessageUtils.showToast(mAppcontext, getResources()
									.getString(R.string.operate_error));
						}

					}
				});
	}

	/**
	 * Mirrors addSelfSel. A true result sets the tag back to false, so the next click adds the
	 * template again.
	 */
	final void deleteSelfSel(final String templateId) {
		ReflectionInvoker.invokeWithLoading(this, ApiContract.class,
				"deleteSelfSel", new Object[] { mAppcontext, mTemplateId },
				new ResultCallback() {

					@Override
					public void callBack(Object res) {

						if (res != null) {
							if ((Boolean) res){
								Button addSelfSelButton = (Button) findViewById(R.id.addSelfSel);
								addSelfSelButton.setTag(false);
								addSelfSelButton.setText("加入自选");
								MessageUtils
										.showToast(
												mAppcontext,
												"范本已经从您的【档案->我的合同范本】移除。");
							}
							
						} else {
							MessageUtils.showToast(mAppcontext, getResources()
									.getString(R.string.operate_error));
						}

					}
				});
	}

	/**
	 * Fetches the template info with a loading indicator. The same "not found or disabled" dialog
	 * appears on a null result and on any exception thrown while casting or rendering it.
	 */
	private void loadIntroduce(String templateId) {
		ReflectionInvoker.invokeWithLoading(
				this,
				ApiContract.class,
				"getTemplateInfo",
				new Object[] { mAppcontext, mTemplateId }, new ResultCallback() {

					@Override
					public void callBack(Object res) {
						if (res != null) {
							try {
								JsonNode templateInfo = (JsonNode) res;
								showView(templateInfo);
							} catch (Exception e) {
								DialogUtil
										.showConfirmDialog(
												mActivity,
												"",
												"合同不存在，或已被停用，请选择其他合同哦！",
												"关闭", true);
							}
						} else {
							DialogUtil.showConfirmDialog(mActivity,
									"", "合同不存在，或已被停用，请选择其他合同哦！", "关闭", true);
						}
					}
				});

	}

	final void showView(JsonNode templateInfo) {
		// The layout is set only here, after the data has arrived, so nothing but the loading
		// state shows until the request succeeds.
		setTitle(templateInfo.get((Object) "Name").asString());

		setContentView(R.layout.activity_template_introduce);

		TextView introduceTextView = (TextView) findViewById(R.id.introduce);
		String html = templateInfo.get((Object) "Introduce").asString();

		// A blank introduction is replaced by a fixed default text before it is parsed as HTML.
		if (CommonUtils.isBlank(html))
			html = "该合同没有说明";
		introduceTextView.setText(Html.fromHtml(html));

		TextView starView = (TextView) findViewById(R.id.star);
		starView.setText(templateInfo.get((Object) "StarLevel").asString());

		TextView priceView = (TextView) findViewById(R.id.price);
		priceView.setText(templateInfo.get((Object) "Price").asString());

		TextView discountPriceView = (TextView) findViewById(R.id.discountPrice);
		discountPriceView.setText(templateInfo.get((Object) "DiscountPrice")
				.asString());

		// 智能问答button
		Button btnSmartQuestion = (Button) findViewById(R.id.smartQuestion);
		// By default, this opens ContractQaActivity with only the template id.
		btnSmartQuestion.setOnClickListener(new Button.OnClickListener() {
			// 进入合同智能问答页面
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,
						ContractQaActivity.class);
				intent.putExtra("templateId", mTemplateId);
				mActivity.startActivity(intent);
			}
		});

		// 根据浏览模式修改界面图标和操作
		if (!CommonUtils.isBlank(mPurchaseOrderId)) {
			ImageView smartQuestionView = (ImageView) findViewById(R.id.smartQuestionImg);
			smartQuestionView.setImageResource(R.drawable.order_ic);
			btnSmartQuestion.setOnClickListener(new Button.OnClickListener() {

				@Override
				public void onClick(View v) {
					ReflectionInvoker.invokeWithLoadingMessage(mActivity,
							ApiContract.class,
							"generateContract4PurchaseOrder", new Object[] {
									mAppcontext, mTemplateId, mContractId,
									mPurchaseOrderId }, true, "正在为订单生成合同，请稍候",
							new ResultCallback() {

								@Override
								public void callBack(Object res) {
									Intent intent = new Intent(mActivity,
											ContractQaActivity.class);
									intent.putExtra("templateId", mTemplateId);
									intent.putExtra("contractId", mContractId);
									mActivity.startActivity(intent);
								}
							});
				}
			});

		}

		Boolean isMySelfSel = templateInfo.get((Object) "IsMySelfSel").asBoolean();

		Button addSelfSelButton = (Button) findViewById(R.id.addSelfSel);
		// The tag is the single source of truth for the favourite state, read on each click and
		// updated by the two API callbacks.
		addSelfSelButton.setTag(isMySelfSel);
		if (isMySelfSel) {
			addSelfSelButton.setText("移除自选");
		}
		addSelfSelButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 加入或移除自选
				Boolean isMySelfSel = (Boolean) v.getTag();
				if (isMySelfSel)
					deleteSelfSel(mTemplateId);
				else
					addSelfSel(mTemplateId);
			}
		});

		// Any failure while reading or inflating the cases hides the whole cases section.
		try {
			LayoutInflater mInflater = getLayoutInflater();
			LinearLayout topLayout = (LinearLayout) findViewById(R.id.cases_layout);
			List<JsonNode> list = templateInfo.get((Object) "Cases").asList();

			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					JsonNode caseItem = list.get(i);

					final View itemView = mInflater.inflate(
							R.layout.laws_list_item, null);
					// The separator line is hidden on the last item only. For 3 cases, only the
					// item at index 2 loses its line.
					if (i == list.size() - 1){
					   try{	
						   itemView.findViewById(R.id.line_image) .setVisibility(View.GONE);
					   } catch(Exception e){}	
					}
					// Captured per item, so each row opens SearchSnopActivity with its own case
					// URL as the "id" extra.
					final String  caseUrl= caseItem.get((Object)"CaseUrl").asString();
					itemView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mActivity,SearchSnopActivity.class);
							Bundle bd =new Bundle();
							bd.putString("id",caseUrl);
							intent.putExtras(bd);
							startActivity(intent);	
						}
					});
					TextView titleTextView = (TextView) itemView
							.findViewById(R.id.title);
					titleTextView.setText(caseItem.get((Object) "Name").asString());

					topLayout.addView(itemView);
				}
			} else {
				findViewById(R.id.cases).setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			findViewById(R.id.cases).setVisibility(View.GONE);
		}

		try {
			List<JsonNode> list = templateInfo.get((Object) "Recommends").asList();
			LinearLayout recommendsLayout = (LinearLayout) findViewById(R.id.recommends);
			if (list != null && list.size() > 0) {
				LinearLayout topLayout = (LinearLayout) findViewById(R.id.recommends_layout);
				// Clears earlier rows so that repeated calls do not duplicate the recommendations.
				topLayout.removeAllViews();
				int i = 0;
				for (JsonNode caseItem : list) {
					View itemView = getLayoutInflater().inflate(
							R.layout.filter_item, null);
					TextView tv = (TextView) itemView.findViewById(R.id.name);
					tv.setText(caseItem.get((Object) "Name").asString());
					// The post-increment compares the old index, so rows at index 1, 3, 5 (the
					// second, fourth and sixth rows) get the alternate background.
					if (i++ % 2 == 1)
						tv.setBackgroundResource(R.drawable.bg_list_item_back2);
					final String value = caseItem.get((Object) "Value").asString();
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mActivity,
									TemplateIntroduceActivity.class);
							intent.putExtra("templateId", value);
							mActivity.startActivity(intent);
							// Finishes this screen so the recommended template replaces it instead
							// of stacking another copy.
							finish();
						}
					});
					topLayout.addView(itemView);
				}
			} else {
				recommendsLayout.setVisibility(View.GONE);
			}
		} catch (Exception ex) {

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception here is only logged. For example, if the intent has no extras, getExtras
		// returns null, and the screen stays without content.
		try {
			super.onCreate(savedInstanceState);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			mAppcontext = (AppContext) getApplication();
			mActivity = this;

			// The template is loaded only when no template info is held yet.
			if (mTemplateInfo == null) {
				Bundle bundle = getIntent().getExtras();
				mTemplateId = bundle.getString("templateId");
				mPurchaseOrderId = bundle.getString("purchaseOrderId");
				mContractId = bundle.getString("contractId");

				loadIntroduce(mTemplateId);
			}
		} catch (Exception ex) {
			LogUtil.logException(ex);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action-bar home button closes the screen. Every menu item is reported as handled
		// because the method returns true.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return true;
	}

}
