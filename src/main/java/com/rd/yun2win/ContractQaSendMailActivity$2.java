package com.rd.yun2win;

import android.widget.EditText;

import com.rd.bean.Customer;
import com.rd.bean.UserInfo;
import com.rd.common.ResultCallback;

/**
 * Prefills the mail fields from the counterparty and the user. A null result leaves the fields as
 * they are.
 */
class ContractQaSendMailActivity$2 extends ResultCallback {
	final ContractQaSendMailActivity activity;
    private final UserInfo userInfo;

    ContractQaSendMailActivity$2(ContractQaSendMailActivity activity, UserInfo userInfo) {
        this.activity = activity;
        this.userInfo = userInfo;
    }

    @Override
    public void callBack(Object callbackObj) {
        if(null != callbackObj) {
            
            final Customer customer = (Customer) callbackObj;                           
            
            try {
                // Only an empty Contact falls back to the generic greeting. Any other value,
                // including null, is used as it stands.
                final String recipientName = "".equalsIgnoreCase(customer.Contact) ? "尊敬的用户" : customer.Contact;
                final String subject = recipientName + ":["+ userInfo.getName() +"] 的 ["+ userInfo.getCompanyName() +"] 给您发了一份合同 ["+ activity.mContractName +"],请查收";
                final String recipientMailAddr = customer.Email;
                final String senderMailAddr = userInfo.getMail();
                final String content = recipientName + ", 您好! "+ userInfo.getCompanyName() +" 公司的 "+ userInfo.getName() +" 给您发了一份名为 "+ activity.mContractName +" 的合同, 请查收";
                
                final EditText edit_subject = (EditText)activity.findViewById(R.id.edit_subject);
                edit_subject.setText(subject);
                
                final EditText edit_recipient = (EditText)activity.findViewById(R.id.edit_recipient);
                edit_recipient.setText(recipientMailAddr);
                
                final EditText edit_cc = (EditText)activity.findViewById(R.id.edit_cc);
                // CC defaults to the sender's own address, so the sender gets a copy unless the
                // field is cleared.
                edit_cc.setText(senderMailAddr);
                
                final EditText edit_mail_content = (EditText)activity.findViewById(R.id.edit_mail_content);
                edit_mail_content.setText(content);
            } catch(Exception e) {
                // load failed, do nothing
            }
        }
    }
}
