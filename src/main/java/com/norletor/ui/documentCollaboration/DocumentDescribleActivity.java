/*
 * Shows, and can edit, the description of one document or template. Intent extras give the
 * document id, the type, an optional starting description and a read-only flag. If no description
 * is passed, it is fetched from the server on a background task. Saving hands the text straight
 * back to the caller when there is no document id. Otherwise it stores the text through the API
 * first, then broadcasts setDocDescrible and returns the text as the activity result.
 */
package com.norletor.ui.documentCollaboration;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.core.doc.DocCategories;
import com.norletor.core.doc.DocType;
import com.norletor.util.TaskExecutor;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.AppException;
import com.rd.base.BaseActivity;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;

/**
 * Wiki描述界面，针对单独的一条wiki个体
 */
public class DocumentDescribleActivity extends BaseActivity {
    String describle;
    String docId;
    EditText et;
    ProgressDialog dialog;
    private String type;
    private boolean onlySee;
    /**
     * Cleared in parserIntent when type is the template category's sharedDocs value; it selects
     * which title and hint texts are used.
     */
    private boolean isDoc = true;

    /**
     * Fetches the description for docId off the UI thread. The handler, created here on the UI
     * thread, fills the field on what 0 and otherwise shows the error text from
     * AppException.getMsg.
     */
    private void loadDescrible() {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (msg.what == 0) {
                    describle = (String) msg.obj;
                    et.setText(describle);
                } else {
                    MessageUtils.showToast(getApplicationContext(), (String) msg.obj);
                }
            }
        };

        // The final argument makes this dialog cancelable, unlike the save dialog.
        dialog = ProgressDialog.show(this, "", "正在获取描述...", true, true);
        TaskExecutor.getInstance().executeInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    String t = ApiClient.QunDoc_GetDescrible(docId);
                    if (handler != null) {
                        Message msg = handler.obtainMessage(0, t);
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(-1, AppException.getMsg(e)));
                    }
                }
            }
        });
    }

    private void parserIntent() {
        Bundle bd = this.getIntent().getExtras();
        docId = bd.getString("id");
        type = bd.getString("type");
        // isDoc stays true for every type except the template sharedDocs value.
        if (DocCategories.getCategory(DocType.template).sharedDocs.equals(type))
            this.isDoc = false;
        describle = bd.getString("describle");
        // Defaults to read-only when the extra is missing, so editing must be asked for
        // explicitly.
        onlySee = bd.getBoolean("onlySee", true);
    }

    /**
     * Saves the trimmed text. Blank text only shows a toast; a blank docId returns the text at
     * once with no request; otherwise the text is stored on the server before it is returned.
     */
    private void save() {
        final String s = et.getText().toString().trim();
        if (CommonUtils.isBlank(s)) {
            MessageUtils.showToast(this, "描述不能为空或全部空字符！");
        } else if (CommonUtils.isBlank(docId)) {
            // With no document id nothing is stored, and the caller gets the text in the RESULT_OK
            // intent under describle.
            MessageUtils.showToast(AppContext.getAppContext(), "保存成功");
            Intent in = new Intent();
            in.putExtra("describle", s);
            this.setResult(Activity.RESULT_OK, in);
            this.finish();
        } else {


            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    dialog.dismiss();

                    if (msg.what == 0) {
                        MessageUtils.showToast(AppContext.getAppContext(), "保存成功");

                        sendDescrible(s);
                        Intent in = new Intent();
                        in.putExtra("describle", s);
                        setResult(Activity.RESULT_OK, in);
                        finish();

                    } else if (msg.what == -1) {
                        MessageUtils.showToast(AppContext.getAppContext(), (String) msg.obj);

                    }
                }
            };
            // This dialog is not cancelable, so the user waits for the store request to finish.
            dialog = ProgressDialog.show(this, "", "正在保存...", true);
            TaskExecutor.getInstance().executeInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        ApiClient.QunDoc_StoreDescription(AppContext.getAppContext(), docId, s);

                        if (handler != null) {
                            handler.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                        LogUtil.logException(e);
                        if (handler != null) {
                            handler.sendMessage(handler.obtainMessage(-1, AppException.getMsg(e)));
                        }
                    }
                }
            });
        }
    }


    /**
     * Broadcasts a setDocDescrible intent with the new text, id and type after a successful server
     * save.
     */
    final void sendDescrible(String s) {
        Intent intent = new Intent();
        intent.setAction("setDocDescrible");
        intent.putExtra("describle", s);
        intent.putExtra("id", docId);
        intent.putExtra("type", type);
        this.sendBroadcast(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parserIntent();
        setContentView(R.layout.activity_document_collaboration_describle);
        et = (EditText) findViewById(R.id.et);

        if (isDoc) {
            setTitle("Wiki文件描述");
            if (!onlySee) {
                et.setHint("简述您的Wiki文件，可让别人更好的理解！");
            } else {
                et.setHint("主人很懒，什么也没说！");
            }
        } else {
            setTitle("Wiki模版描述");
            if (!onlySee) {
                et.setHint("简述您的Wiki模版，可让别人更好的理解！");
            } else {
                et.setHint("主人很懒，什么也没说！");
            }
        }

        if (describle != null) {
            et.setText(describle);
        }

        // Read-only mode disables the field, and onCreateOptionsMenu also leaves out the save
        // item.
        if (onlySee) {
            et.setEnabled(false);
        }
        // Fetches only when the intent brought no non-blank description.
        if (CommonUtils.isBlank(describle)) {
            loadDescrible();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!onlySee)
            menu.add("保存").setVisible(true).setIcon(R.drawable.right_white).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is matched by its title, so this string must stay equal to the one passed to
        // menu.add.
        if ("保存".equals(item.getTitle())) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
