/*
 * Collects an email about a contract, lets the user edit it, and sends it through ApiContract
 * calls made by name with ReflectionInvoker. onCreate reads the contract and counterparty ids from
 * the launching intent and starts a counterparty lookup; MailPrefillCallback then fills the
 * subject, recipient, cc and body fields from that customer and the logged-in user. The action-bar
 * send item runs checkMail, asks for confirmation, and then doSendMail sends the field texts along
 * with mMailId. SendResultCallback reports the outcome and closes the screen after a successful
 * send.
 */
package com.rd.yun2win;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.rd.api.ApiContract;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.Customer;
import com.rd.bean.UserInfo;
import com.rd.common.ReflectionInvoker;
import com.rd.common.ResultCallback;

import java.util.UUID;

public class ContractQaSendMailActivity extends BaseSherlockActivity {
    
    /**
     * Set in onCreate to this activity and used as the owner of every dialog, including those
     * raised from the static listener and callback classes.
     */
    Activity mActivity;
    
    private String mContractId;
    String mContractName;
    
    private String mCounterPartyId;
    
    /**
     * Random UUID made once per onCreate and passed with every send, so repeated sends from the
     * same screen instance carry the same id.
     */
    private String mMailId;
    
    //==== get input ====
    // @mContractId: String, id of contract
    // @mContractName: String, name of contract
    // @mCounterPartyId: String, counter party id
    
    
    final Boolean checkMail() {
        // Checks subject, recipient and content in that order and alerts only for the first empty
        // one, so at most one dialog appears per call; cc is never checked. A value of a single
        // space counts as filled, because only the exact empty string fails.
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
        
        // Calls ApiContract's "sendM" by name with loading shown, passing the application,
        // contract id, the four field texts (cc may be empty) and mMailId; the argument order must
        // match that method's parameters.
        ReflectionInvoker.invokeWithLoading(ContractQaSendMailActivity.this, ApiContract.class,
        "sendM", new Object[]{getApplication(), mContractId, edit_subject_str, edit_recipient_str, edit_cc_str, edit_mail_content_str, mMailId},
        new SendResultCallback(this));
    }
    
    /**
     * populate email properties
     */
    private void initMail() {
        // Prefill runs only when AppContextAttachForStart has a logged-in user; with none, the
        // fields stay blank and must be typed.
        final AppContext appContext = (AppContext) ContractQaSendMailActivity.this.getApplicationContext();
        final UserInfo userInfo = AppContextAttachForStart.getInstance().getLoginInfo(appContext);
        if(null != userInfo) {
            // [0] query for customer
            ReflectionInvoker.invokeWithLoading(this, ApiContract.class, "getCounterParty",
                new Object[]{getApplication(), mContractId, mCounterPartyId},
                new MailPrefillCallback(this, userInfo)); // end of invokeWithLoading()
        }     
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        // fetch parameters
        final Bundle extras = getIntent().getExtras();
        mActivity = ContractQaSendMailActivity.this;
        // If the intent has no extras, getString throws on the null bundle; the catch shows a load
        // error, leaves the ids null, and the layout is still set below.
        try {
            mContractId = extras.getString("contractId");
            mContractName = extras.getString("contractName");
            mCounterPartyId = extras.getString("counterPartyId");
            
            mActivity = ContractQaSendMailActivity.this;
            // A fresh id for each creation of the activity, so a recreated screen sends with a new
            // id.
            mMailId = UUID.randomUUID().toString();

            initMail();
        } catch (Exception e2) {
            new AlertDialog.Builder(ContractQaSendMailActivity.this)
            .setMessage("载入资料出错！")
            .setCancelable(true)
            .setPositiveButton(R.string.msg_alert_yes,
                            null)
            .show();
        }

        // The layout is set after initMail, so the fields looked up by MailPrefillCallback exist
        // only if this has run by the time the lookup result arrives.
        setContentView(R.layout.activity_send_mail_qa);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A single untitled-id item, always shown in the action bar, that starts the check,
        // confirm and send chain.
        final MenuItem acceptMenuItem = menu.add("发送");
        acceptMenuItem
        .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
        .setOnMenuItemClickListener(
        new SendMenuClickListener(this));
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button acts, by finishing the screen; true is returned for every item, so
        // no item falls through to default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                    finish();
                    break;
        }
        return true;
    }
    

    /**
     * Static nested class holding the activity explicitly, so it can reach checkMail, mActivity
     * and doSendMail.
     */
    static class SendMenuClickListener implements MenuItem.OnMenuItemClickListener {
        final ContractQaSendMailActivity activity;

        SendMenuClickListener(ContractQaSendMailActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onMenuItemClick(
                        MenuItem item) {
            // Send happens only after validation passes and the user confirms; a failed check has
            // already shown its own alert and nothing more is done.
            if(activity.checkMail()) {
                new AlertDialog.Builder(activity.mActivity)
                .setMessage("确定要发送邮件吗?")
                .setCancelable(true)
                .setPositiveButton(R.string.ok,
                                new ConfirmSendListener(this))
                .setNegativeButton(R.string.cancel,
                        null)
                .show();
             } // end of check mail
            return true;
        }

        static class ConfirmSendListener implements DialogInterface.OnClickListener {
            final SendMenuClickListener listener;

            ConfirmSendListener(SendMenuClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void onClick(DialogInterface dialog,
                            int which) {
                dialog.dismiss();
                // Reads the fields again at confirm time, so edits made while the dialog was open
                // are still sent.
                listener.activity.doSendMail();
            }

        }
    }

    /**
     * Receives the Customer from getCounterParty; any exception while building or setting the
     * texts is swallowed, leaving the fields as they were.
     */
    static class MailPrefillCallback extends ResultCallback {
        final ContractQaSendMailActivity activity;
        private final UserInfo userInfo;

        MailPrefillCallback(ContractQaSendMailActivity activity, UserInfo userInfo) {
            this.activity = activity;
            this.userInfo = userInfo;
        }

        @Override
        public void callBack(Object callbackObj) {
            // A null result means the lookup gave nothing and the fields stay empty.
            if(null != callbackObj) {
            
                final Customer customer = (Customer) callbackObj;                           
            
                try {
                    // An empty Contact becomes a generic greeting; a null Contact does not match
                    // the empty string and is concatenated as "null".
                    final String recipientName = "".equalsIgnoreCase(customer.Contact) ? "尊敬的用户" : customer.Contact;
                    // Example: with Contact "Li", user "Wang" of company "Acme" and contract "C1",
                    // the subject reads Li:[Wang] ... [Acme] ... [C1] around the fixed Chinese
                    // text.
                    final String subject = recipientName + ":["+ userInfo.getName() +"] 的 ["+ userInfo.getCompanyName() +"] 给您发了一份合同 ["+ activity.mContractName +"],请查收";
                    final String recipientMailAddr = customer.Email;
                    final String senderMailAddr = userInfo.getMail();
                    final String content = recipientName + ", 您好! "+ userInfo.getCompanyName() +" 公司的 "+ userInfo.getName() +" 给您发了一份名为 "+ activity.mContractName +" 的合同, 请查收";
                
                    final EditText edit_subject = (EditText)activity.findViewById(R.id.edit_subject);
                    edit_subject.setText(subject);
                
                    final EditText edit_recipient = (EditText)activity.findViewById(R.id.edit_recipient);
                    edit_recipient.setText(recipientMailAddr);
                
                    final EditText edit_cc = (EditText)activity.findViewById(R.id.edit_cc);
                    // The sender's own address goes into cc, so by default the sender gets a copy
                    // unless the field is cleared.
                    edit_cc.setText(senderMailAddr);
                
                    final EditText edit_mail_content = (EditText)activity.findViewById(R.id.edit_mail_content);
                    edit_mail_content.setText(content);
                } catch(Exception e) {
                    // load failed, do nothing
                }
            }
        }
    }

    /**
     * Handles the send result; a null result shows no dialog at all.
     */
    static class SendResultCallback extends ResultCallback {
        final ContractQaSendMailActivity activity;

        SendResultCallback(ContractQaSendMailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void callBack(Object callbackObj) {
            if(null != callbackObj) {
                // Expects a Boolean from sendM; the unboxed flag selects the success or failure
                // dialog.
                final Boolean successFlag = ((Boolean) callbackObj).booleanValue();
                if(successFlag) {
                    // The success dialog cannot be cancelled, so the user must press OK, which
                    // closes the screen through CloseOnOkListener.
                    new AlertDialog.Builder(activity.mActivity)
                    .setMessage("操作成功!")
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok,
                                    new CloseOnOkListener(this))                                            
                    .show();
                } else {
                    // On failure the screen stays open with all fields intact, so the user can
                    // send again with the same mail id.
                    new AlertDialog.Builder(activity.mActivity)
                    .setMessage("操作失败，请稍后再试！")
                    .setCancelable(true)
                    .setNegativeButton(R.string.ok, null)
                    .show();
                }
            }
        }

        /**
         * Holds the callback only to reach its activity when OK is pressed.
         */
        static class CloseOnOkListener implements DialogInterface.OnClickListener {
            final SendResultCallback callback;

            CloseOnOkListener(SendResultCallback callback) {
                this.callback = callback;
            }

            @Override
            public void onClick(DialogInterface dialog,
                            int which) {
                // Dismissing before finish ensures the dialog is closed before its owning activity
                // goes away.
                dialog.dismiss();
                // return to previous page
                callback.activity.finish();
            }

        }
    }

}
