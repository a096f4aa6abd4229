/*
 * Handles taps on the chat's action grid by reading the label at the tapped position in the
 * fragment's moreItems, so it follows whichever menu MessageFragment built. Actions that return
 * data (images, photo, local document, cloud storage) are started from the hosting activity with
 * request codes 2, 3, 4 and 5, so that activity receives their results. Group actions open their
 * screens through the fragment, passing the group id and name. The read-and-delete entry only
 * sends a message to the chat screen.
 */
package com.rd.widget.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.norletor.ui.cloudstorage.NewFileActivity;
import com.norletor.ui.documentCollaboration.DocumentListActivity;
import com.norletor.ui.felsend.FeelimgchooseActivity;
import com.rd.widget.conversation.vote.VoteListActivity;

class messageMoreItemOnClick implements AdapterView.OnItemClickListener {
    final MessageFragment fragment;

    messageMoreItemOnClick(MessageFragment fragment){
        this.fragment =fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // Taps that arrive before a host activity is set, or after the fragment is detached, are
        // ignored.
        if (null == MessageFragment.activity || !fragment.isAdded())
            return;
        if ("图片".equals(fragment.moreItems.get(position))) {
            Intent it = new Intent(MessageFragment.appContext,
                    FeelimgchooseActivity.class);
            it.putExtra("imgnum", 0);
            MessageFragment.activity.startActivityForResult(it, 2);
        } else if ("本地文档".equals(fragment.moreItems.get(position))) {
            Intent intent = new Intent(MessageFragment.appContext,
                    StoreageFileSelectActivity.class);
            // intentRet is the same object, so the extras added after this line still travel with
            // the request.
            Intent intentRet = intent;
            Bundle bundle = new Bundle();
            bundle.putString("type", "chat");
            intent.putExtras(bundle);
            MessageFragment.activity.startActivityForResult(intentRet, 4);
        } else if ("拍照".equals(fragment.moreItems.get(position))) {
            Intent intent = new Intent(MessageFragment.appContext,
                    TakePictureActivity.class);
            Intent intentRet = intent;
            Bundle bundle = new Bundle();
            // The photo screen gets the chat context from MessageFragment's static fields.
            bundle.putString("chattype", MessageFragment.chattype);
            bundle.putString("othersidename", MessageFragment.othersidename);
            bundle.putString("othersideid", MessageFragment.othersideid);
            intent.putExtras(bundle);
            MessageFragment.activity.startActivityForResult(intentRet, 3);
        } else if ("阅后即焚".equals(fragment.moreItems.get(position))) {
            // asks the chat screen to switch read-and-delete mode (message code 113)
            if (MessagesActivity.sendHandler != null) {
                Message msg = new Message();
                msg.what = 113;
                MessagesActivity.sendHandler.sendMessage(msg);
            }
        } else if ("Wiki协作".equals(fragment.moreItems.get(position))) {
            Intent DocumentListIntent = new Intent(MessageFragment.activity, DocumentListActivity.class);
            // The other side's id is sent as the group id; this entry appears only in the menu of
            // "qun" chats.
            DocumentListIntent.putExtra("qunid", MessageFragment.othersideid);
            DocumentListIntent.putExtra("selector", "true");
            // Started from the fragment with no request code, so no result comes back; the vote
            // and time-machine entries work the same way.
            fragment.startActivity(DocumentListIntent);
        } else if ("投票".equals(fragment.moreItems.get(position))) {
            Intent vote_intent = new Intent(MessageFragment.appContext, VoteListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("qunid", MessageFragment.othersideid);
            bundle.putString("qunname", MessageFragment.othersidename);
            vote_intent.putExtras(bundle);
            fragment.startActivity(vote_intent);
        } else if ("时光机".equals(fragment.moreItems.get(position))) {
            Intent time_machine_intent = new Intent(MessageFragment.appContext, TimeMachineActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("qunid", MessageFragment.othersideid);
            bundle.putString("qunname", MessageFragment.othersidename);
            time_machine_intent.putExtras(bundle);
            fragment.startActivity(time_machine_intent);
        } else if("云存储".equals(fragment.moreItems.get(position))) {
                    Intent file_intent = new Intent(MessageFragment.appContext, NewFileActivity.class);
                    file_intent.putExtra("ACTION_DOGING", "exchange_default");
                    MessageFragment.activity.startActivityForResult(file_intent, 5);
        }



    }
}
