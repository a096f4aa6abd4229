/*
 * Saves a contract as a template under a name the user enters. onCreate reads the "contractId" and
 * "contractName" extras, init prefills the name field, and the OK button runs setAsTemplate. That
 * method checks the name and id, then has ReflectionInvoker call ApiContract.setContractAsTemplate
 * behind a loading message and hand the JsonNode result to setContractAsTemplate. The response's
 * ReturnValue, ToUpgradeMemberLevel and ReturnMessage choose between a success toast that finishes
 * at once, an upgrade dialog and a failure dialog. Both dialogs finish the activity from their
 * button, and the upgrade dialog also does so on cancel.
 */
package com.rd.yun2win;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.JsonNode;
import com.rd.api.ApiContract;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.common.DialogUtil;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.common.ReflectionInvoker;
import com.rd.common.ResultCallback;

public class SetContractAsTemplate extends BaseSherlockActivity implements View.OnClickListener{

    /**
     * Kept so the anonymous callbacks can pass this activity to the invoker and the dialogs.
     */
    private Activity mActivity;
    private AppContext mAppContext;
    private String contractId;
    private String contractName;

    private EditText edtTemplateName;
    private Button btnCancel;
    private Button btnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_contract_as_template);

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity = this;
        // Assumes the application object is an AppContext; otherwise the cast throws during
        // onCreate.
        mAppContext = (AppContext)getApplicationContext();
        contractId = getIntent().getStringExtra("contractId");
        contractName = getIntent().getStringExtra("contractName");
        setTitle("设为范本");
        init();
    }
    /**
     * Home closes the screen; every other item goes to the base class.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        if (item.getItemId() == android.R.id.home) {
            finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    };


    private void init(){
        // 模版名称
        edtTemplateName = (EditText)findViewById(R.id.set_contract_as_template_edt_contractname);
        // 取消设为模版
        btnCancel = (Button)findViewById(R.id.set_contract_as_template_btn_cancel);
        // 确定设为模版
        btnOk = (Button)findViewById(R.id.set_contract_as_template_btn_ok);

        // A missing name starts the field empty. selectAll lets the user's first keystroke replace
        // a prefilled name.
        edtTemplateName.setText(contractName == null ? "" : contractName);
        edtTemplateName.selectAll();
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            // Exceptions from either button are logged, not rethrown.
            switch(v.getId()){
                case R.id.set_contract_as_template_btn_cancel:
                    finish();
                    break;
                case R.id.set_contract_as_template_btn_ok:
                    setAsTemplate();
                    break;
				default:
					break;
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * 设为模版
     */
    private void setAsTemplate() {
        try {
            String name = edtTemplateName.getText().toString();
            // Only an empty string is rejected; a name of spaces such as "  " passes and is sent.
            if (name == null || "".equals(name)) {
                edtTemplateName.setError("请输入模版名称");
                MessageUtils.showToast(mAppContext, "模版名称不能为空！");
                return;
            }
            // A missing or empty contractId stops here, before any request is made.
            if (contractId == null || "".equals(contractId)) {
                MessageUtils.showToast(mAppContext, "合同名称为空！");
                return;
            }
            // The API method is found by its name string and the argument array (AppContext,
            // String, String) at run time. Renaming it or changing its parameters breaks this call
            // only when it runs, not at compile time.
            ReflectionInvoker.invokeWithLoadingMessage(mActivity, ApiContract.class, "setContractAsTemplate",
                    new Object[] { mAppContext, contractId, name }, true, "请稍候...", new ResultCallback() {
                        @Override
                        public void callBack(Object jsonNode) {
                            try {
                                // A result that is not a JsonNode fails the cast, and the
                                // exception is logged.
                                JsonNode jn = (JsonNode) jsonNode;
                                setContractAsTemplate(jn);
                            } catch (Exception e) {
                                LogUtil.logException(e);
                            }
                        }
                    });
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    final void setContractAsTemplate(JsonNode jn){
        // A null response does nothing: no message is shown and the screen stays open.
        if (jn != null) {
            boolean b = jn.get((Object) "ReturnValue").asBoolean();
            boolean toUpgrade = jn.get((Object) "ToUpgradeMemberLevel").asBoolean();

            String errMsg = jn.get((Object) "ReturnMessage").asString();
            if(b){
                MessageUtils.showToast(mAppContext, "设置模版成功！请到【档案—>我的合同范本】中查看。");
                finish();
            }else{
                // The upgrade flag matters only when ReturnValue is false.
                if(toUpgrade){
                    DialogUtil.showTwoButtonDialog(mActivity, "提示",
                            "由于您的会员权限问题，设置为模版失败！请到【个人中心—>会员等级】升级到拥有相应权限的会员等级。",
                            "确定", null, true,
                            new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which){
                                    finish();
                                }
                            },null,
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    finish();
                                }
                            });
                }else{
                    // The server's ReturnMessage is shown on a new line after the generic failure
                    // text.
                    DialogUtil.showTwoButtonDialog(mActivity, "提示",
                            "设置为模版失败！\n详情："+errMsg,
                            "确定", null, true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                };
                            }, null, null);
                }
            }
        }
    }
}
