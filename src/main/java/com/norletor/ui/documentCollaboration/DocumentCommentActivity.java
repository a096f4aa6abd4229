/*
 * Shows and posts comments on one document. onCreate reads the document id and type from the
 * intent extras, binds the pull-to-refresh list to MyAdapter and loads the first page. Each later
 * pull appends the next page. The activity's list is the only data source MyAdapter reads, so
 * paging and posting both change it and then call notifyDataSetChanged. Posting runs the API call
 * on a background task, puts a locally built comment at the top on success, and broadcasts an
 * addDocComment intent carrying the id and type.
 */
package com.norletor.ui.documentCollaboration;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norletor.core.LoginUtil;
import com.norletor.core.ObjectCallback;
import com.norletor.core.api.Comment;
import com.norletor.core.api.CommentPage;
import com.norletor.core.api.UserInfo;
import com.norletor.ui.common.listViewItem.Head2_1RowHolder;
import com.norletor.ui.documentCollaboration.adapter.DocumentListAdapter;
import com.norletor.util.TaskExecutor;
import com.norletor.util.ToastUtil;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseActivity;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.qundoc.QunDoc;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Wiki评论界面
 */

public class DocumentCommentActivity extends BaseActivity {
    /**
     * Placeholder shown instead of the list while no comments are loaded; its visibility is always
     * set opposite to ptrLV.
     */
    RelativeLayout iv_document_comment;

    /**
     * Backing data for MyAdapter. Newly posted comments go in at index 0 and fetched pages are
     * appended at the end.
     */
    List<Comment> list = new ArrayList<Comment>();

    PullToRefreshListView ptrLV;
    BaseAdapter adapter;

    String type;

    private EditText et;

    AppContext appContext = AppContext.getAppContext();

    /**
     * Paging state: pageIndex is the next page to request and also counts the pages already
     * loaded, so pageIndex * pageSize is how many comments have been requested so far.
     */
    int pageSize = 50;
    int pageIndex = 0;
    String docId;


    /**
     * Progress dialog for the first load only; it is reset to null once dismissed so a later
     * callback does not dismiss it again.
     */
    ProgressDialog dialog;

    /**
     * Fetches page pageIndex of this document's comments and appends it. With refresh true a
     * cancelable progress dialog is shown; onCreate passes true for the first load, and pull
     * gestures pass false.
     */
    void loadComment(boolean refresh) {
        if (refresh) {
            dialog = ProgressDialog.show(this, "", getString(R.string.get_list_please_wait), true);
            dialog.setCancelable(true);
        }

        QunDoc.QunDoc_GetComments(docId, pageIndex, pageSize, new ObjectCallback<CommentPage>() {

            @Override
            public void back(CommentPage t) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                // Advanced only after a successful fetch, so a failed pull asks for the same page
                // again.
                pageIndex++;

                list.addAll(t.getItems());
                adapter.notifyDataSetChanged();

                ptrLV.onRefreshComplete();
                // Turns off further pulls once all comments are loaded. Example: with max 120 and
                // pageSize 50, the check after the second page is 120 <= 100, which is false, so
                // pulling stays on; after the third page it is 120 <= 150, which disables pulling.
                // With max 0 the first reply disables it.
                if (t.getMax() <= pageIndex * pageSize) {
                    ptrLV.setMode(Mode.DISABLED);
                }

            }

            @Override
            public void err(String err) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                MessageUtils.showToast(appContext, err);
                // Completes the pull on failure too, so the refresh indicator does not stay active
                // after an error.
                ptrLV.onRefreshComplete();
            }
        });

    }

    /**
     * The intent must carry extras; id and type come back null if they are absent.
     */
    private void parserIntent() {
        Bundle bd = this.getIntent().getExtras();
        docId = bd.getString("id");
        type = bd.getString("type");
        LogUtil.logError("parserIntent id : " + docId);
    }

    /**
     * Broadcasts an addDocComment intent with this document's id and type after a comment is
     * posted.
     */
    final void sendAddComment() {
        Intent intent = new Intent();
        intent.setAction("addDocComment");
        intent.putExtra("id", docId);
        intent.putExtra("type", type);
        this.sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before loadComment, which requests comments for docId.
        parserIntent();
        setContentView(R.layout.activity_document_collaboration_comment);
        setTitle("评论");
        ptrLV = (PullToRefreshListView) findViewById(R.id.ptrLV);
        et = (EditText) findViewById(R.id.et);
        iv_document_comment = (RelativeLayout) findViewById(R.id.iv_document_comment);

        // The list is still empty here, so the placeholder shows until MyAdapter's getCount sees
        // comments.
        if (list.size() < 1) {
            iv_document_comment.setVisibility(View.VISIBLE);
            ptrLV.setVisibility(View.GONE);
        } else {
            iv_document_comment.setVisibility(View.GONE);
            ptrLV.setVisibility(View.VISIBLE);
        }

        adapter = new MyAdapter(this);
        ptrLV.setAdapter(adapter);

        ptrLV.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull loads the next page, without a progress dialog, instead of reloading from
                // the start.
                loadComment(false);
            }
        });

        findViewById(R.id.bt_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        loadComment(true);
    }

    // 发表评论
    public void send() {
        // The text is trimmed first; a blank value only shows a toast and nothing is sent.
        final String s = et.getText().toString().trim();
        if (CommonUtils.isBlank(s)) {
            MessageUtils.showToast(this, "评论不能为空或全部空字符！");
        } else {
            // The input is cleared before sending, and the failure branch below puts the same text
            // back.
            et.setText("");
            // Created on the UI thread inside the click handler, so handleMessage runs there and
            // may touch views while the request itself runs on the background task.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0) {
                        MessageUtils.showToast(appContext, "评论成功！");

                        sendAddComment();
                        // The posted comment is built locally from the login user id, the nickname
                        // and the current time formatted with DocumentListAdapter.sdf, then put at
                        // the top, instead of refetching the page.
                        Comment comment = new Comment();
                        UserInfo user = new UserInfo();
                        user.setUserId(LoginUtil.getLoginUid2());
                        user.setName(LoginUtil.getLoginNickname());
                        comment.setUser(user);
                        comment.setContent(s);
                        comment.setDate(DocumentListAdapter.sdf.format(Calendar.getInstance().getTime()));
                        list.add(0, comment);

                        /**
                         * adapter中的list，要与activity中list同一个数据源，才能生效
                         */
                        adapter.notifyDataSetChanged();
                    } else {
                        et.setText(s);
                        MessageUtils.showToast(appContext, "评论失败！");
                    }
                }
            };
            MessageUtils.showToast(appContext, "正在发送评论...");
            TaskExecutor.getInstance().executeInBackground(new Runnable() {
                @Override
                public void run() {

                    try {
                        ApiClient.QunDoc_ClickComment(docId, s, type);
                        // The handler is notified with 0 on success and 1 on failure.
                        handler.sendEmptyMessage(0);
                    } catch (Exception e) {
                        LogUtil.logException(e);
                        handler.sendEmptyMessage(1);
                    }
                }
            });

        }
    }

    // 显示评论接口的适配器
    static class MyAdapter extends BaseAdapter {

        /**
         * Created lazily from the application context when the first row is inflated.
         */
        private LayoutInflater mInflater = null;

        /**
         * Reads list, ptrLV and the placeholder straight from the owning activity rather than
         * keeping its own copy.
         */
        final DocumentCommentActivity activity;



        MyAdapter(DocumentCommentActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public int getCount() {
            // A null list counts as zero. As a side effect, each call switches between the
            // placeholder and the list, so notifyDataSetChanged also updates which of the two is
            // visible.
            int cnt = (activity.list == null ? 0 : activity.list.size());
            if (cnt == 0) {
                activity.iv_document_comment.setVisibility(View.VISIBLE);
                activity.ptrLV.setVisibility(View.GONE);

            } else {
                activity.iv_document_comment.setVisibility(View.GONE);
                activity.ptrLV.setVisibility(View.VISIBLE);
            }
            return cnt;
        }

        @Override
        public Object getItem(int position) {
            return activity.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private Head2_1RowHolder viewholder;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            viewholder = new Head2_1RowHolder();
            // New rows are inflated through the holder and get their text colors and sizes set
            // once. Recycled rows take their holder from the view tag and keep that styling.
            if (convertView == null) {
                if (mInflater == null) {
                    mInflater = LayoutInflater.from(activity.appContext);
                }
                convertView = viewholder.getView(mInflater);

                viewholder.tv1_1
                        .setTextColor(Color.parseColor("#999999"));
                viewholder.tv1_1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        activity.getResources().getDimensionPixelSize(
                                R.dimen.fontsize_small_x));

                viewholder.tv2_0
                        .setTextColor(Color.parseColor("#cdcdcd"));
                viewholder.tv2_0.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        activity.getResources().getDimensionPixelSize(
                                R.dimen.fontsize_small_x));

                viewholder.tv2_1
                        .setTextColor(Color.parseColor("#353535"));
                viewholder.tv2_1.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        activity.getResources().getDimensionPixelSize(
                                R.dimen.fontsize_mediun));

            } else {
                viewholder = (Head2_1RowHolder) convertView
                        .getTag();
            }
            Comment bean = activity.list.get(position);
            // Formats the stored date string for display with the same helper the document list
            // uses.
            String timeStr = DocumentListAdapter.getDocListTime(bean.getDateStr());
            // The avatar URL comes from the author's user id, and the author's name fills both
            // name slots of the holder.
            viewholder.setValue(ToastUtil.getHeadUrl(bean.getUser().getUserId()), bean.getUser().getName()
                    , bean.getUser().getName(),
                    bean.getContent(), timeStr);

            return convertView;
        }
    }
}
