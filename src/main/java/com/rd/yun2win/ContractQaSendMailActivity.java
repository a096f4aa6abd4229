package com.rd.yun2win;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.rd.api.ApiContract;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.UserInfo;
import com.rd.common.ReflectionInvoker;

import java.util.UUID;

/**
 * Screen for mailing a contract. The fields are prefilled from the counterparty and the logged-in
 * user, then sent through ApiContract "sendM".
 */
public class ContractQaSendMailActivity extends BaseSherlockActivity {
    
    Activity mActivity;
    
    private String mContractId;
    String mContractName;
    
    private String mCounterPartyId;
    
    /**
     * Random id created once in onCreate and passed with every send from this screen, so repeated
     * sends share it.
     */
    private String mMailId;
    
    //==== get input ====
    // @mContractId: String, id of contract
    // @mContractName: String, name of contract
    // @mCounterPartyId: String, counter party id
    
    
    final Boolean checkMail() {
        // Checks subject, recipient and content in that order and alerts only on the first empty
        // one. CC may be empty. Whitespace-only text counts as filled.
        Boolean valid = true;
        final EditText edit_subject = (EditText)findViewById(R.id.edit_subject);
        final String edit_subject_str = edit_subject.getText().toString();
        
        final EditText edit_recipient = (EditText)findViewById(R.id.edit_recipient);
        final String edit_recipient_str = edit_recipient.getText().toString();
        
        // optional
        final EditText edit_cc = (EditText)findViewById(R.id.edit_cc);
        final String edit_cc_str = edit_cc.getText().toString();
        
        final EditText edit_mail_content = (EditText)findViewById(R.id.edit_mail_content);
        final String edit_mail_content_str = edit_mail_content.getText().toString();
        
        // "".equalsIgnoreCase(s) is true only when s is the empty string.
        if("".equalsIgnoreCase(edit_subject_str)) {
            valid = false;
            new AlertDialog.Builder(mActivity)
            .setMessage("请填写主旨！")
            .setCancelable(true)
            .setNegativeButton(R.string.ok,
                            null)
            .show();
        } else if("".equalsIgnoreCase(edit_recipient_str)) {
            valid = false;
            new AlertDialog.Builder(mActivity)
            .setMessage("请填写收件人！")
            .setCancelable(true)
            .setNegativeButton(R.string.ok,
                            null)
            .show();
        } 
        else if("".equalsIgnoreCase(edit_mail_content_str)) {
            valid = false;
            new AlertDialog.Builder(mActivity)
            .setMessage("请填写邮件内容！")
            .setCancelable(true)
            .setNegativeButton(R.string.ok,
                            null)
            .show();
        } 
        
        return valid;
    }
    
    
    /**
     * send out mail
     */
    final void doSendMail() {
        final EditText edit_subject = (EditText)findViewById(R.id.edit_subject);
        final String edit_subject_str = edit_subject.getText().toString();
        
        final EditText edit_recipient = (EditText)findViewById(R.id.edit_recipient);
        final String edit_recipient_str = edit_recipient.getText().toString();
        
        // optional
        final EditText edit_cc = (EditText)findViewById(R.id.edit_cc);
        final String edit_cc_str = edit_cc.getText().toString();
        
        final EditText edit_mail_content = (EditText)findViewById(R.id.edit_mail_content);
        final String edit_mail_content_str = edit_mail_content.getText().toString();
        
        ReflectionInvoker.invokeWithLoading(ContractQaSendMailActivity.this, ApiContract.class,
        "sendM", new Object[]{getApplication(), mContractId, edit_subject_str, edit_recipient_str, edit_cc_str, edit_mail_content_str, mMailId},
        new ContractQaSendMailActivity$3(this));
    }
    
    /**
     * populate email properties
     */
    private void initMail() {
        final AppContext appContext = (AppContext) ContractQaSendMailActivity.this.getApplicationContext();
        final UserInfo userInfo = AppContextAttachForStart.getInstance().getLoginInfo(appContext);
        // With no logged-in user, no query is made and the fields stay empty.
        if(null != userInfo) {
            // [0] query for customer
            ReflectionInvoker.invokeWithLoading(this, ApiContract.class, "getCounterParty",
                new Object[]{getApplication(), mContractId, mCounterPartyId},
                new ContractQaSendMailActivity$2(this, userInfo)); // end of invokeWithLoading()
        }     
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        // fetch parameters
        final Bundle extras = getIntent().getExtras();
        // A null extras bundle makes getString throw. The catch only shows an alert, and the
        // screen stays open with null ids.
        mActivity = ContractQaSendMailActivity.this;
        try {
            mContractId = extras.getString("contractId");
            mContractName = extras.getString("contractName");
            mCounterPartyId = extras.getString("counterPartyId");
            
            mActivity = ContractQaSendMailActivity.this;
            mMailId = UUID.randomUUID().toString();

            // The callback finds the fields by findViewById, so it relies on setContentView at the
            // end of onCreate having run first.
            initMail();
        } catch (Exception e2) {
            new AlertDialog.Builder(ContractQaSendMailActivity.this)
            .setMessage("载入资料出错！")
            .setCancelable(true)
            .setPositiveButton(2131230978,
                            null)
            .show();
        }

        // Set after the try block so the layout appears even when reading the extras fails.
        setContentView(R.layout.activity_send_mail_qa);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuItem acceptMenuItem = menu.add("发送");
        // "Send" always shows in the action bar. It validates first, then asks for confirmation.
        acceptMenuItem
        .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        .setOnMenuItemClickListener(
        new ContractQaSendMailActivity$1(this));
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow just closes the screen. Nothing is sent.
            case android.R.id.home:
                    finish();
                    break;
        }
        return true;
    }
    
}
