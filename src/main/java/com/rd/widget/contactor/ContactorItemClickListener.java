/*
 * Routes taps on contact-list rows. Four fixed shortcut rows, matched by id, open the group,
 * my-groups, my-card and add-contact screens. For any other row, NORMAL mode opens either a share
 * screen or the user's page, and every other mode toggles the row in the shared selection list
 * that the delete and label actions read. All errors are logged and never propagate.
 */
package com.rd.widget.contactor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.norletor.ui.sns.MyPageActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.LogUtil;
import com.rd.widget.contactor.ContactorView.ViewMode;
import com.rd.widget.sortlistview.SortModel;
import com.rd.widget.visitingCard.MyCardListActivity;

class ContactorItemClickListener implements AdapterView.OnItemClickListener {
    final ContactorView contactorView;

    ContactorItemClickListener(ContactorView _view) {
        contactorView = _view;
    }


    @Override
    public void onItemClick(AdapterView<?> viewgroup, View v, int i, long l) {
        try {
            // The list position is reduced by one to skip the header row ahead of the adapter's
            // rows. For example, a tap at list position 3 reads adapter item 2.
            SortModel sortModel = (SortModel) contactorView.adapter.getItem(i - 1);
            // The special shortcut ids are checked before the mode, so these rows behave the same
            // in every mode.
            if (ContactorView.GROUPS_ITEM_ID.equals(sortModel.getId())) {
                Intent intent = new Intent(v.getContext(), QunActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "group");
                intent.putExtras(bundle);
                contactorView._parentActivity.startActivity(intent);
            } else if (ContactorView.MY_GROUPS_ITEM_ID.equals(sortModel.getId())) {
                Intent intent = new Intent(v.getContext(), GroupActivity.class);
                Bundle bundle = new Bundle();
                // GroupActivity is told to open in normal viewing mode through the viewmode extra.
                bundle.putString("viewmode", ViewMode.NORMAL.toString());
                intent.putExtras(bundle);
                contactorView._parentActivity.startActivity(intent);
            } else if (ContactorView.MY_CARD_ITEM_ID.equals(sortModel.getId())) {
                Intent mIntent = new Intent(v.getContext(), MyCardListActivity.class);
                mIntent.putExtras(new Bundle());
                contactorView._parentActivity.startActivity(mIntent);
            } else if (ContactorView.NEW_CONTACTOR_ITEM_ID.equals(sortModel.getId())) {
                Intent mIntent = new Intent(v.getContext(), AddContactorActivity.class);
                mIntent.putExtras(new Bundle());
                contactorView._parentActivity.startActivity(mIntent);
            } else if (contactorView.type.equals("NORMAL")) {
                // A contact whose status is NOACCOUNT has no user page, so the share screen opens
                // with its name and phone instead.
                if ("NOACCOUNT".equals(sortModel.getStatus())) {
                    Intent mIntent = new Intent(contactorView._context, ContactorShareActivty.class);
                    mIntent.putExtra("name", sortModel.getName());
                    mIntent.putExtra("phone", sortModel.getPhone());
                    contactorView._parentActivity.startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent(contactorView._context, MyPageActivity.class);
                    mIntent.putExtra("uid", sortModel.getId());
                    mIntent.putExtra("userName", sortModel.getName());
                    contactorView._parentActivity.startActivity(mIntent);
                }

                // The stored list position uses a different offset in browsing mode than in
                // selection mode.
                contactorView.listposition = i - 3;
            } else {
                // Selection toggles between the status strings normal and selector, and the shared
                // list is updated to match. Adding a row to the list and marking it happen
                // together, so the two stay in step.
                if (sortModel.getSelectedStatus().equals("normal")) {
                    sortModel.setSelectedStatus("selector");
                    AppContextAttach.getInstance().getSortModels().add(sortModel);
                } else {
                    AppContextAttach.getInstance().getSortModels().remove(sortModel);
                    sortModel.setSelectedStatus("normal");
                }
                contactorView.listposition = i - 2;
                // The adapter is redrawn so that the row shows its new selected state.
                contactorView.adapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            LogUtil.logException(ex);
        }
    }

}
