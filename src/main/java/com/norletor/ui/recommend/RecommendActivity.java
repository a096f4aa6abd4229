/*
 * Screen that shows and sets the user's referrer number. onCreate adds a top-bar button that
 * starts hidden and disabled, loads an invitation page for the logged-in uid into a WebView, and
 * starts getRecommend on a background executor. If the server returns a blank number, the input
 * field and button are revealed. The button calls setRecommend, which sends the entered number in
 * the background and reports through the shared handler. That handler closes the progress dialog
 * and, on success, sets RESULT_OK and finishes.
 */
package com.norletor.ui.recommend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.api.ApiClient;
import com.rd.base.AppException;
import com.norletor.core.LoginUtil;
import com.norletor.ui.sns.BaseActivity;
import com.norletor.util.TaskExecutor;
import com.norletor.util.ToastUtil;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;

public class RecommendActivity extends BaseActivity {

    ProgressDialog dialog;
    EditText lyyNoET;
    Button _button;
    TextView usernoTV;
    /**
     * Receives setRecommend's outcome on the UI thread: what 0 is success and what -1 is failure
     * with an optional message. The progress dialog is dismissed first in both cases.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception ex) {
                    LogUtil.logException(ex);
                }
            }

            if (msg.what == 0) {
                setResult(Activity.RESULT_OK);
                ToastUtil.showToast(_context, "设置成功");
                finish();
            } else if (msg.what == -1) {
                // Falls back to a generic failure toast when the error message is missing or not a
                // String.
                if (msg.obj != null && msg.obj instanceof String) {
                    ToastUtil.showToast(_context, (String) msg.obj);
                } else {
                    ToastUtil.showToast(_context, "设置失败");
                }
            }
        }

    };

    /**
     * Loads the current referrer number off the UI thread. A local handler receives it as what 0,
     * or an error message as what 1.
     */
    private void getRecommend() {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    if (msg.obj != null) {
                        String result = (String) msg.obj;
                        // A blank number means no referrer is set yet, so the label is swapped for
                        // the input field and the button is shown and enabled. Otherwise the
                        // number is only displayed.
                        if (CommonUtils.isBlank(result)) {
                            _button.setEnabled(true);
                            _button.setVisibility(View.VISIBLE);
                            usernoTV.setVisibility(View.GONE);
                            lyyNoET.setVisibility(View.VISIBLE);
                        } else {
                            usernoTV.setText(result);
                        }
                    }
                } else if (msg.what == 1) {
                    if (msg.obj != null) {
                        ToastUtil.showToast(_context, (String) msg.obj);
                    }
                    // The input and button stay hidden here, so no referrer can be set until the
                    // screen is opened again.
                    usernoTV.setText("获取您推荐人的理约号失败...");
                }
            }
        };
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    String result = ApiClient.getRecommendNo();
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(
                                0, result));
                    }
                } catch (Exception ex) {
                    LogUtil.logException(ex);
                    if (handler != null) {
                        handler
                                .sendMessage(handler.obtainMessage(
                                        1, AppException.getMsg(ex)));
                    }
                }
            }
        });
    }

    /**
     * An empty entry only shows a toast, before any dialog is created. The dialog is indeterminate
     * and cancelable, and the background call reports to the field handler, not a local one.
     */
    final void setRecommend() {
        final String lyyNo = lyyNoET.getText().toString();
        if (CommonUtils.isBlank(lyyNo)) {
            ToastUtil.showToast(_context, "请输入你的推荐人理约号");
            return;
        }
        dialog = ProgressDialog.show(this, "", "正在设置您推荐人的理约号...", true,
                true);
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    ApiClient.setRecommendNo(lyyNo);
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                } catch (Exception ex) {
                    LogUtil.logException(ex);
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(-1,
                                AppException.getMsg(ex)));
                    }
                }
            }
        });
    }

    WebView event_wv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        setTitle("推荐人");
        // The top-bar item gets its own wrap-content layout params with a 10-pixel right margin
        // before it is added to the bar.
        View item = LayoutInflater.from(_context).inflate(R.layout.top_button_edtext, null);
        _button = (Button) item.findViewById(R.id.top_button);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 10, 0);
        item.setLayoutParams(layoutParams);
        // The button stays hidden and disabled until getRecommend finds no referrer.
        _button.setEnabled(false);
        _button.setVisibility(View.GONE);
        _button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setRecommend();
            }
        });
        getTopBar().addView(item);
        lyyNoET = (EditText) findViewById(R.id.lyyNoET);
        usernoTV = (TextView) findViewById(R.id.usernoTV);

        event_wv = (WebView) findViewById(R.id.event_wv);
        // The page URL carries the logged-in uid as a query parameter and is logged before
        // loading.
        String url = "http://master.example/client/InviteDetail?uid=" + LoginUtil.getLoginUid2();
        LogUtil.logError(url);
        event_wv.loadUrl(url);
        // Called last, after _button, lyyNoET and usernoTV are assigned, because its handler
        // touches all three.
        getRecommend();
    }

}
