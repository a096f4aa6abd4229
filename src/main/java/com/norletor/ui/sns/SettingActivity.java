/*
 * Shows the logged-in user's profile fields and app settings, and routes each row tap to an editor
 * screen, a lock screen or a toggle. onCreate binds the layout, init fills every text from cached
 * login data, and prepareData then fetches the Person record in the background to refresh the
 * phone. Field editors are opened with startActivityForResult under one request code per field;
 * onActivityResult re-reads only the edited field and records RESULT_OK in resultCode, which
 * finish and onBackPressed pass back to the caller. onResume refreshes the gesture-lock label so
 * it matches changes made in the lock screens.
 */
package com.norletor.ui.sns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norletor.core.LoginUtil;
import com.norletor.core.gesturelock.GestureLockHelper;
import com.norletor.core.notify.PushMessageNotifier;
import com.norletor.ui.loginRegister.LoginActivity;
import com.norletor.util.PrefsUtil;
import com.norletor.util.ToastUtil;
import com.rd.api.ApiPersonalCenter;
import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.bean.Person;
import com.rd.common.ReflectionInvoker;
import com.rd.common.ResultCallback;
import com.rd.yun2win.ModifyPersonalInfoActivity;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    String _uid, _name, _nick, _account;

    Activity _activity;
    private TextView company_tv, position_tv, email_tv, phone_tv, account_tv,
            name_tv, nike_tv;
    private View name_ll, nike_ll, shortcut_ll, pwd_ll, logout_ll, account_ll;
    private TextView shortcut_tv;
    public final static String shortcut = "shortcut";

    /**
     * Looks up the views, registers this activity as the click listener for every tappable row,
     * then fills the texts; it needs the layout set first, which onCreate does just before calling
     * it.
     */
    private void init() {
        account_ll = findViewById(R.id.sns_personal_info_setting_account_ll);
        name_ll = findViewById(R.id.sns_personal_info_setting_name_ll);
        nike_ll = findViewById(R.id.sns_personal_info_setting_nick_ll);
        shortcut_ll = findViewById(R.id.sns_setting_shortcut_ll);
        pwd_ll =  findViewById(R.id.sns_setting_change_pwd_ll);
        logout_ll = findViewById(R.id.sns_setting_logout_ll);

        account_tv = (TextView) findViewById(R.id.sns_personal_info_setting_account_tv);
        name_tv = (TextView) findViewById(R.id.common_name_tv);
        nike_tv =  (TextView) findViewById(R.id.sns_personal_info_setting_nick_tv);
        shortcut_tv = (TextView) findViewById(R.id.sns_setting_shortcut_tv);

        phone_tv = (TextView) findViewById(R.id.sns_personal_info_setting_phone_tv);
        email_tv = (TextView) findViewById(R.id.sns_personal_info_setting_email_tv);
        company_tv = (TextView) findViewById(R.id.sns_personal_info_setting_company_tv);
        position_tv = (TextView) findViewById(R.id.sns_personal_info_setting_position_tv);

        account_ll.setOnClickListener(this);
        name_ll.setOnClickListener(this);
        nike_ll.setOnClickListener(this);
        shortcut_ll.setOnClickListener(this);
        pwd_ll.setOnClickListener(this);
        logout_ll.setOnClickListener(this);

        // These rows are not kept in fields, so the listener is attached to the lookup result
        // directly; onClick tells them apart by view id.
        findViewById(R.id.sns_personal_info_setting_phone_rl).setOnClickListener(this);
		findViewById(R.id.sns_personal_info_setting_email_rl).setOnClickListener(this);
        findViewById(R.id.sns_personal_info_setting_company_rl).setOnClickListener(this);
        findViewById(R.id.sns_personal_info_setting_position_rl).setOnClickListener(this);
        findViewById(R.id.sns_setting_gesture_pwd_ll).setOnClickListener(this);
        // Every value shown here comes from data already held in memory or preferences; only the
        // phone is later replaced from the server by prepareData.
        account_tv.setText(LoginUtil.getLoginAccount());
        setName();
        setNike();
        setShortcutTV();
        setCompaly();
        setPhone();
        setPosition();
        setEmail();
    }

    /**
     * Calls ApiPersonalCenter's "Person_get" by reflection behind the loading message, passing the
     * app context as its only argument; the callback writes the fetched phone into the shared
     * login holder so later setPhone calls also show it.
     */
    private void prepareData(){
        ReflectionInvoker.invokeWithLoadingMessage(SettingActivity.this,ApiPersonalCenter.class,"Person_get", new Object[]{AppContext.getAppContext()}, false,"正在加载用户信息...", new ResultCallback() {
            public void callBack(Object data) {
                // A result that is null or not a Person throws here and is swallowed, so the phone
                // shown by init stays unchanged.
                try {
                    Person p=(Person)data;
                    AppContextAttachForStart.getInstance().loginPhone=p.phone;
                    setPhone();
                }catch (Exception e){
                }
            }
        });
    }

    private void setCompaly() {
        company_tv.setText(AppContextAttachForStart.getInstance().getLoginInfo(SettingActivity.this).getCompany());
    }

    private void setEmail() {
        email_tv.setText(AppContextAttachForStart.getInstance().getLoginInfo(SettingActivity.this).getEmail());
    }

    /**
     * Chooses between the "reset" and "set" gesture-password labels by whether a lock exists;
     * onResume calls it, so the label is current after returning from LockActivity or
     * LockSetupActivity.
     */
    private void setGesturePwd(){
    	if (GestureLockHelper.hasGestureLock()){
            ((TextView)findViewById(R.id.sns_setting_gesture_pwd_update_tv)).setText("重设手势密码");
    	}else{
            ((TextView)findViewById(R.id.sns_setting_gesture_pwd_update_tv)).setText("设置手势密码");
    	}
    }


    private void setName () {
        name_tv.setText(AppContextAttachForStart.getInstance().getLoginInfo(SettingActivity.this).getName());
    }

    private void setNike () {
       nike_tv.setText(LoginUtil.getLoginDisplayName());
    }

    /**
     * Reads loginPhone from the shared holder, which prepareData may have overwritten with the
     * server value.
     */
    final void setPhone(){
        phone_tv.setText(AppContextAttachForStart.getInstance().loginPhone);
    }

    private void setPosition() {
        position_tv.setText(AppContextAttachForStart.getInstance().getLoginInfo(SettingActivity.this).getPosition());
    }

    /**
     * switch_btn is the background while the shortcut preference is on, switch_btn_press while it
     * is off; onClick calls this after each toggle.
     */
    private void setShortcutTV() {
        if (PrefsUtil.isShortcutEnabled()) {
            shortcut_tv.setBackgroundResource(R.drawable.switch_btn);
        } else {
            shortcut_tv.setBackgroundResource(R.drawable.switch_btn_press);
        }
    }

    /**
     * Hands resultCode back whatever way the screen closes: 0 (RESULT_CANCELED) unless at least
     * one field editor returned RESULT_OK, then -1.
     */
    @Override
    public void finish() {
        setResult(resultCode);
        super.finish();
    }

    /**
     * Request codes run consecutively: name 1222, nickname 1223, company 1224, position 1225,
     * email 1226, phone 1227; onActivityResult matches them to decide which field to re-read.
     */
    private final int reCode_Name = 1222, reCode_Nike = reCode_Name + 1,
            reCode_Compaly = reCode_Nike + 1,
            reCode_Position = reCode_Compaly + 1,
            reCode_Email = reCode_Position + 1,
            reCode_Phone = reCode_Email + 1;

    /**
     * Set only by onActivityResult and never reset, so one successful edit makes the whole screen
     * report RESULT_OK.
     */
    int resultCode = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled edits and unknown request codes change nothing; the parameter shadows the
        // field, hence the explicit this.resultCode below.
        if (resultCode == Activity.RESULT_OK ) {
            if (reCode_Name == requestCode) {
                this.resultCode = resultCode;
                setName();
            } else if (reCode_Nike == requestCode) {
                this.resultCode = resultCode;
                setNike();
            } else if (reCode_Email == requestCode) {
                this.resultCode = resultCode;
                setEmail();
            } else if (reCode_Phone == requestCode) {
                this.resultCode = resultCode;
                setPhone();
            } else if (reCode_Compaly == requestCode) {
                this.resultCode = resultCode;
                setCompaly();
            } else if (reCode_Position == requestCode) {
                this.resultCode = resultCode;
                setPosition();
            }
        }
    }

    /**
     * Sets the same result as finish before the default back handling closes the activity.
     */
    @Override
    public void onBackPressed() {
        setResult(resultCode);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Every field row opens ModifyPersonalInfoActivity with a Bundle under "bundle" whose
        // "flag" picks the field: 100 name, 101 nickname, 103 phone, 102 email, 106 company, 105
        // position, 107 password.
        switch (v.getId()) {
           case R.id.sns_personal_info_setting_name_ll:
               intent = new Intent(this,
                       ModifyPersonalInfoActivity.class);
               Bundle bundle2 = new Bundle();
               bundle2.putInt("flag", 100);
               intent.putExtra("bundle", bundle2);
               startActivityForResult(intent, reCode_Name);
               break;
           case R.id.sns_personal_info_setting_nick_ll:
               intent = new Intent(this,
                       ModifyPersonalInfoActivity.class);
               Bundle bundle1 = new Bundle();
               bundle1.putInt("flag", 101);
               intent.putExtra("bundle", bundle1);
               startActivityForResult(intent, reCode_Nike);
               break;
           case R.id.sns_personal_info_setting_phone_rl:
               intent = new Intent(this,
                       ModifyPersonalInfoActivity.class);
               Bundle bundle3 = new Bundle();
               bundle3.putInt("flag", 103);
               intent.putExtra("bundle", bundle3);
               startActivityForResult(intent, reCode_Phone);
               break;
           case R.id.sns_personal_info_setting_email_rl:
               intent = new Intent(this,
                       ModifyPersonalInfoActivity.class);
               Bundle bundle4 = new Bundle();
               bundle4.putInt("flag", 102);
               intent.putExtra("bundle", bundle4);
               startActivityForResult(intent, reCode_Email);
               break;
           case R.id.sns_personal_info_setting_company_rl:
               intent = new Intent(this,
                       ModifyPersonalInfoActivity.class);
               Bundle bundle7 = new Bundle();
               bundle7.putInt("flag", 106);
               intent.putExtra("bundle", bundle7);
               startActivityForResult(intent, reCode_Compaly);
               break;
           case R.id.sns_personal_info_setting_position_rl:
               intent = new Intent(this,
                       ModifyPersonalInfoActivity.class);
               Bundle bundle8 = new Bundle();
               bundle8.putInt("flag", 105);
               intent.putExtra("bundle", bundle8);
               startActivityForResult(intent, reCode_Position);
               break;
           case R.id.sns_setting_shortcut_ll:
               // Inverts the stored preference, toasts the new state and repaints the switch so
               // the UI matches what was saved.
               boolean isCreate = PrefsUtil.isShortcutEnabled() ? false : true;
               PrefsUtil.setShortcutEnabled(isCreate);
               if (isCreate) {
                   ToastUtil.showToast(_context, "创建快捷方式已开启！");
               } else {
                   ToastUtil.showToast(_context, "创建快捷方式已关闭！");
               }
               setShortcutTV();
               break;

           // Started without a result, so nothing on this screen is refreshed when the password
           // editor returns.
           case R.id.sns_setting_change_pwd_ll:
               intent = new Intent(this,
                       ModifyPersonalInfoActivity.class);
               Bundle bundle9 = new Bundle();
               bundle9.putInt("flag", 107);
               intent.putExtra("bundle", bundle9);
               startActivity(intent);
               break;
           // The account row has a listener but no action.
           case R.id.sns_personal_info_setting_account_ll:
               break;
           // An existing lock is updated through LockActivity with doing=UPDATE; without one,
           // LockSetupActivity creates it.
           case R.id.sns_setting_gesture_pwd_ll:
               if (GestureLockHelper.hasGestureLock()){
	       		    intent = new Intent(this,
	       		            LockActivity.class);
	       		    intent.putExtra("doing", "UPDATE");
	       		    startActivity(intent);
               }else{
               	intent = new Intent(this,
	       		        LockSetupActivity.class);
	       		    startActivity(intent);
               }
               break;
           // Sends an empty event through PushMessageNotifier and opens LoginActivity; this
           // activity does not call finish here.
           case R.id.sns_setting_logout_ll:
                PushMessageNotifier.getInstance().sendEmptyEvent();
                Intent intent2 = new Intent(SettingActivity.this, LoginActivity.class);
                startActivity(intent2);
                break;
        }
    }

    /**
     * init must run before prepareData because the fetch callback writes into phone_tv, which init
     * looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settting_activity);
        setTitle("设置");
        _activity = SettingActivity.this;
        _uid = LoginUtil.getLoginUid2();
        init();
        prepareData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setGesturePwd();
    }

}
