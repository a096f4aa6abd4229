package com.rd.widget.contactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.rd.widget.sortlistview.SortModel;
import com.rd.yun2win.CompanyMemberList;
import com.rd.yun2win.ModifyPersonalInfoActivity;
import com.rd.yun2win.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Im;
import stubserver.Store;

/** Company members accept a joiner and remove a member. */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest extends ContactsAppTest {

    /** Names the logged-in user's company on the personal info screen. */
    private static void company(String name) {
        Bundle flag = new Bundle();
        flag.putInt("flag", ModifyPersonalInfoActivity.FLAG_COMPANY);
        ModifyPersonalInfoActivity modify = start(ModifyPersonalInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyPersonalInfoActivity.class).putExtra("bundle", flag));
        type(modify, R.id.modify_info_et, name);
        click(modify, R.id.modify_info_save);
        waitFor(modify::isFinishing);
    }

    @Test
    public void aMemberAcceptsAJoinerAndRemovesThem() {
        String b = account("13900300002", "Gus Ho");
        String a = account("13900300001", "Hal Ip");
        company("Acme Works");
        account("13900300002", "Gus Ho");
        company("Acme Works");
        Map<String, Object> joiner;
        synchronized (Store.LOCK) {
            joiner = Im.user(b);
            assertNotEquals(Im.user(a).get("companyid"), joiner.get("companyid"));
        }

        account("13900300001", "Hal Ip");
        CompanyMemberList members = start(CompanyMemberList.class);
        ListView joiners = (ListView) members.findViewById(R.id.lvJoiners);
        ListView list = (ListView) members.findViewById(R.id.lvMembers);
        // accepting moves the joiner into the members' list, which loads apart from the joiners'
        waitFor(() -> joiners.getAdapter() != null && joiners.getAdapter().getCount() == 1 && list.getAdapter() != null);
        joiners.getAdapter().getView(0, null, joiners).findViewById(R.id.btnAction).performClick();
        waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
        synchronized (Store.LOCK) {
            assertEquals(Im.user(a).get("companyid"), joiner.get("companyid"));
        }
        list.getAdapter().getView(1, null, list).findViewById(R.id.btnAction).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "".equals(joiner.get("companyid")));
    }

    @Test
    public void theCompanyDirectoryListsTheColleagues() {
        String b = account("13900300012", "Ivy Jo");
        String a = account("13900300011", "Jon Ka");
        company("Zen Labs");
        synchronized (Store.LOCK) {
            Im.user(b).put("companyid", Im.user(a).get("companyid"));
        }
        account("13900300011", "Jon Ka");
        waitFor(() -> isContact(a));
        PartnerActivity directory = start(PartnerActivity.class);
        waitFor(() -> PartnerActivity.partnerList != null && PartnerActivity.partnerList.size() == 2);
        ListView list = (ListView) directory.findViewById(R.id.lv_partner);
        assertEquals("Ivy Jo", ((SortModel) PartnerActivity.partnerList.get(0)).getName());
        list.performItemClick(null, 1, 1);
        assertEquals(b, nextStarted(directory).getStringExtra("uid").toUpperCase());
    }
}

