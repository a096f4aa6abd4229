/*
 * Fragment that shows one page of a picker in a GridView: either a page of 20 expressions followed
 * by a delete key, or a page of 8 pinups. newInstance puts only the page key in the arguments and
 * stores the chat details in static fields. onCreateView reads that key, sets the column count and
 * fills the grid through MessageExpressionAdapter. Taps become Messages posted to
 * MessagesActivity.sendHandler, carrying tag text built by getExprText or getPinupText from the
 * tapped cell and MessagesActivity's static page state. Because the static fields are shared by
 * every instance, the latest newInstance call wins.
 */
package com.rd.widget.conversation;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttachForStart;
import com.rd.common.EmojiUtil;
import com.rd.common.PinupConstants;
import com.rd.widget.contactor.SharedPreferUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageDisplayFragment extends Fragment {
    /**
     * Page key read from the arguments, such as expression_first or pinup_third. It picks the
     * column count and the page that onCreateView loads.
     */
    private String ytwchat;
    private GridView gv_expression;
    private static AppContext appContext;
    /**
     * Cells of the current page: drawable resource ids, plus, on expression pages, a final
     * negative marker. The click listener and getExprText read it by position.
     */
    List integers;
    private MessageExpressionAdapter expressionAdapter;
    private String DEFAULT = "default";
    private static Activity activity;
    private Dialog dialog;
    private static String type, chattype;
    private static String othersideid, othersidename;
    private ImageButton iv_file, iv_storeage, iv_takepicture, iv_time_machine, iv_readdelete, iv_vote;
    private TextView tv_time_machine_title, tv_vote_title;


    final String getExprText(int postion) {
        // The last entry is minus the page number, so this yields (page - 1) * 20 + postion. For
        // page 2 and postion 5 it gives 25.
        int index = (-(Integer) integers.get((integers.size() - 1)) - 1) * 20 + postion;
        String cn = "";
        // Indexes 1 to 99 are zero-padded to three digits, so 25 becomes 025. Index 0 and values
        // of 100 or more are used as they are.
        if (index > 0 && index < 10)
            cn = "00" + index;
        else if (index >= 10 && index < 100)
            cn = "0" + index;
        else cn = "" + index;
        cn = EmojiUtil.exprOpenTag + cn + EmojiUtil.exprCloseTag;
        return cn;

    }

    final String getPinupText(int postion) {
        int index;
        // Uses the static MessagesActivity page state rather than this fragment's own page. With
        // titleindex 1 the index is pageindex * 8 + postion, so pageindex 1 and postion 3 give 11.
        // Otherwise titleindex is added to pageindex before multiplying.
        if (MessagesActivity.titleindex == 1) {
            index = MessagesActivity.pageindex * 8 + postion;
        } else {
            index = (MessagesActivity.pageindex + MessagesActivity.titleindex) * 8 + postion;
        }
        String cn = "";
        // Same three-digit padding as getExprText; the result is then wrapped in the pinup prefix
        // and suffix.
        if (index > 0 && index < 10)
            cn = "00" + index;
        else if (index >= 10 && index < 100)
            cn = "0" + index;
        else cn = "" + index;
        cn = PinupConstants.pinupPrefix + cn + PinupConstants.pinupSuffix;
        return cn;

    }


    private void initExpression(int index) {
        int size = 20;
        // With no emoji resources nothing is built: the grid gets no adapter and integers keeps
        // its previous value.
        if (EmojiUtil.emojiResIds.length > 0) {
            integers = new ArrayList();
            // Pages are 1-based. With 30 resources, page 2 covers indices 20 to 29 and end is
            // clamped to 30, so the page holds 10 cells plus the marker.
            int start = (index - 1) * size;
            int end = (start + size) < EmojiUtil.emojiResIds.length ? (start + size) : EmojiUtil.emojiResIds.length;
            for (int i = start; i < end; i++) {
                integers.add(EmojiUtil.emojiResIds[i]);
            }
            // the negative page number marks the trailing delete key
            integers.add(-index);
            expressionAdapter = new MessageExpressionAdapter(appContext, integers, "expression");
            gv_expression.setAdapter(expressionAdapter);
        }
    }

    private void initPinup(int index) {
        int size = 8;
        // Eight pinups per 1-based page: page 1 covers indices 0 to 7 and page 2 covers 8 to 15.
        // No marker is added, so every cell is a pinup.
        if (PinupConstants.emojiResIds.length > 0) {
            integers = new ArrayList();
            int start = (index - 1) * size;
            int end = (start + size) < PinupConstants.emojiResIds.length ? (start + size) : PinupConstants.emojiResIds.length;
            for (int i = start; i < end; i++) {
                integers.add(PinupConstants.emojiResIds[i]);
            }
            expressionAdapter = new MessageExpressionAdapter(appContext, integers, "pinup");
            gv_expression.setAdapter(expressionAdapter);
        }
    }

    private void initPinupTwo(int index) {
        int size = 8;
        if (PinupConstants.emojiResIds.length > 0) {
            integers = new ArrayList();
            // Starts one page further than initPinup does for the same argument, so
            // initPinupTwo(1) covers indices 16 to 23.
            int start = (index + 1) * size;
            int end = (start + size) < PinupConstants.emojiResIds.length ? (start + size) : PinupConstants.emojiResIds.length;
            for (int i = start; i < end; i++) {
                integers.add(PinupConstants.emojiResIds[i]);
            }
            expressionAdapter = new MessageExpressionAdapter(appContext, integers, "pinup");
            gv_expression.setAdapter(expressionAdapter);
        }
    }

    public static MessageDisplayFragment newInstance(Activity mactivity, AppContext mappContext, String arguments, String ytwchat, String chattype, String othersideid, String othersidename) {
        // These are static fields, so each call overwrites the values seen by every existing
        // fragment. Only ytwchat is kept in the arguments Bundle, which the system restores when
        // it recreates the fragment.
        appContext = mappContext;
        type = arguments;
        MessageDisplayFragment fragment = new MessageDisplayFragment();
        Bundle b = new Bundle();
        b.putString("ytwchat", ytwchat);
        fragment.setArguments(b);
        MessageDisplayFragment.chattype = chattype;
        MessageDisplayFragment.othersideid = othersideid;
        MessageDisplayFragment.othersidename = othersidename;
        MessageDisplayFragment.activity = mactivity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        Bundle args = getArguments();
        // Without arguments the key is default, which matches no branch, so onCreateView returns a
        // null view. Any other unknown key does the same.
        ytwchat = args != null ? args.getString("ytwchat") : DEFAULT;
        if (ytwchat.equals("expression_first")) {
            view = inflater.inflate(R.layout.message_list_expression_include, container, false);
            gv_expression = (GridView) view.findViewById(R.id.gv_expression);
            // Seven columns are used for the expression cells and four for the 8 pinup cells.
            gv_expression.setNumColumns(7);
            gv_expression.setOnItemClickListener(new expresionOnItemClick(this));
            initExpression(1);
        } else if (ytwchat.equals("expression_second")) {
            view = inflater.inflate(R.layout.message_list_expression_include, container, false);
            gv_expression = (GridView) view.findViewById(R.id.gv_expression);
            gv_expression.setNumColumns(7);
            gv_expression.setOnItemClickListener(new expresionOnItemClick(this));
            initExpression(2);
        } else if (ytwchat.equals("pinup_first")) {
            view = inflater.inflate(R.layout.message_list_expression_include, container, false);
            gv_expression = (GridView) view.findViewById(R.id.gv_expression);
            gv_expression.setNumColumns(4);
            gv_expression.setOnItemClickListener(new expresionOnItemClick(this));
            initPinup(1);
        } else if (ytwchat.equals("pinup_second")) {
            view = inflater.inflate(R.layout.message_list_expression_include, container, false);
            gv_expression = (GridView) view.findViewById(R.id.gv_expression);
            gv_expression.setNumColumns(4);
            gv_expression.setOnItemClickListener(new expresionOnItemClick(this));
            initPinup(2);
        } else if (ytwchat.equals("pinup_third")) {
            view = inflater.inflate(R.layout.message_list_expression_include, container, false);
            gv_expression = (GridView) view.findViewById(R.id.gv_expression);
            gv_expression.setNumColumns(4);
            gv_expression.setOnItemClickListener(new expresionOnItemClick(this));
            initPinupTwo(1);
        }
        return view;
    }

    private void setReadDelete(AppContext appContext) {
        // Flips the read-delete flag between 0 and 1 for the upper-cased login uid, then posts
        // message 0x6d to the activity's handler. If that handler is null, the flag is left
        // unchanged.
        String uid = AppContextAttachForStart.getInstance().getLoginUpperUid();
        if (MessagesActivity.sendHandler != null) {
            if (SharedPreferUtil.getReadDelete(appContext, uid) == 0)
                SharedPreferUtil.setReadDelete(appContext, uid, 1);
            else SharedPreferUtil.setReadDelete(appContext, uid, 0);
            Message msg = new Message();
            msg.what = 0x6d;
            MessagesActivity.sendHandler.sendMessage(msg);
        }
    }

    static class expresionOnItemClick implements AdapterView.OnItemClickListener {
        final MessageDisplayFragment fragment;


        expresionOnItemClick(MessageDisplayFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            if(MessagesActivity.sendHandler != null) {
                Message msg;
                // With titleindex 0 the tap is handled as an expression cell; any other value
                // handles it as a pinup.
                if(MessagesActivity.titleindex == 0) {
                    // Resource ids are positive while the trailing marker is negative, which is
                    // how an expression is told apart from the delete key.
                    if(((Integer)this.fragment.integers.get(position)).intValue() > 0) {
                        // an expression was picked
                        msg = new Message();
                        msg.what = 103;
                        // position is 0-based, so one is added. The tag text goes to the handler
                        // as msg.obj with what 103.
                        String exprText = this.fragment.getExprText(position + 1);
                        msg.obj = exprText;
                        MessagesActivity.sendHandler.sendMessage(msg);
                    } else {
                        // the last cell is the delete key
                        msg = new Message();
                        msg.what = 105;
                        MessagesActivity.sendHandler.sendMessage(msg);
                    }
                } else {
                    // a pinup was picked
                    msg = new Message();
                    msg.what = 104;
                    // Also shifted to 1-based; the pinup tag goes out with what 104.
                    String pinupText = this.fragment.getPinupText(position + 1);
                    msg.obj = pinupText;
                    MessagesActivity.sendHandler.sendMessage(msg);
                }
            }

        }
    }
}
