/*
 * Screen for writing a new document: a title field, a rich editor and a formatting toolbar.
 * onCreate reads the "type" extra, builds the views and starts location updates, which keep
 * `location` set to province plus city. The editor's change listener copies its text into
 * `content`. Choosing "保存" needs a non-blank title, creates a new document id, builds two chapters
 * and stores them behind a progress dialog. On success it opens QunDocRecordActivity for that id
 * and finishes. The location client is stopped in onDestroy.
 */
package com.norletor.ui.documentCollaboration;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.norletor.core.LoginUtil;
import com.norletor.core.ObjectCallback;
import com.norletor.util.JsonNode;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.base.attach.AppContextAttach;
import com.rd.common.CommonUtils;
import com.rd.common.MessageUtils;
import com.rd.widget.qundoc.QunDoc;
import com.rd.widget.qundoc.QunDocChapter;
import com.rd.widget.qundoc.QunDocRecordActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import jp.wasabeef.richeditor.RichEditor;

/**
 * 功能：创建文档
 */
public class CreateDocumentChooseActivity extends BaseSherlockActivity {

    private boolean isDoc = true;
    /**
     * type comes from the launching intent's "type" extra and is passed through as the stored
     * document type; it is null if the extra is absent.
     */
    private String qunid, type;
    private EditText et_title;
    RichEditor re_content;
    AppContext appContext;
    HorizontalScrollView hs_tool;

    /**
     * Each colour button has its own flag, and each press flips only that button's flag.
     */
    private boolean isChanged = false;
    private boolean isBgChanged = false;

    //获取当前章节
    private ArrayList getCurrChapters() {
        // Builds two chapters that share the document id qundocid: index 0 is a "subtitle" holding
        // the title, and index 1 is a "chapter" holding the escaped editor content.
        ArrayList chapters = new ArrayList();
        // qundocid must already be set; storeThisQundoc assigns it before this method is evaluated
        // as an argument.
        String randompin = qundocid;
        QunDocChapter qunDocChapter = new QunDocChapter();
        qunDocChapter.setId(UUID.randomUUID().toString());
        qunDocChapter.setChapterId(UUID.randomUUID().toString());
        qunDocChapter.setQunDocId(randompin);
        qunDocChapter.setChapterType("subtitle");
        qunDocChapter.setChapterTitle(et_title.getText().toString());
        // Empty string if no location fix has arrived yet.
        qunDocChapter.setEditplace(getPlace());
        qunDocChapter.setEditdevice(getDevice());
        qunDocChapter.setStatus("NORMAL");
        qunDocChapter.setVersion(0);
        qunDocChapter.setChapterIndex(0);
        chapters.add(qunDocChapter);

        QunDocChapter qunDocChapter1 = new QunDocChapter();
        qunDocChapter1.setId(UUID.randomUUID().toString());
        qunDocChapter1.setChapterId(UUID.randomUUID().toString());
        qunDocChapter1.setQunDocId(randompin);
        qunDocChapter1.setChapterType("chapter");
        qunDocChapter1.setChapterTitle("");
        try {
            //将html字符串中的部分字符进行转义
            if (content == null) content = "";
            content = content.replaceAll("&", "&amp;");
            content = content.replaceAll("<", "&lt;");
            content = content.replaceAll(">", "&gt;");
            // Spaces become entities too, e.g. "a b" becomes "a&nbsp;b".
            content = content.replaceAll(" ", "&nbsp;");
            content = content.replaceAll("\"", "&quot;");
            content = content.replaceAll("'", "&#39;");
        } catch (Exception e) {
            // A failure is only printed; the chapter still takes whatever content holds at that
            // point.
            e.printStackTrace();
        }
        qunDocChapter1.setChapterContent(content);
        qunDocChapter1.setEditplace(getPlace());
        qunDocChapter1.setEditdevice(getDevice());
        qunDocChapter1.setStatus("NORMAL");
        qunDocChapter1.setVersion(0);
        qunDocChapter1.setChapterIndex(1);
        chapters.add(qunDocChapter1);

        return chapters;
    }

    /**
     * Builds "BRAND MODEL" from the build constants, e.g. brand X and model Y give "X Y", and
     * falls back to "Android" when CommonUtils.isBlank reports the result blank.
     */
    private String getDevice() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(android.os.Build.BRAND);// 手机品牌
        buffer.append(' ');
        buffer.append(android.os.Build.MODEL);// 手机型号
        String device = buffer.toString();
        if (CommonUtils.isBlank(device)) {
            device = "Android";
        }
        return device;
    }

    /**
     * Returns the place from the latest location fix, or the empty string if no fix has arrived
     * yet. Location is started once when the screen is created.
     */
    private String getPlace() {
        return location;//获取编辑地点
    }

    String content;

    /**
     * Starts empty so getPlace returns "" rather than null before the first fix.
     */
    String location = "";
    private LocationMode tempMode = LocationMode.Hight_Accuracy;
    private String tempcoor = "gcj02";
    LocationClient mLocationClient;

    //隐藏工具栏流程
    final void hideHtmlTool(){
        hs_tool.setVisibility(View.GONE);
    }

    private void initView() {
        setContentView(R.layout.activity_create_document_choose);
        hs_tool = (HorizontalScrollView)findViewById(R.id.hs_tool);
        et_title = (EditText) findViewById(R.id.et_title);
        re_content = (RichEditor) findViewById(R.id.re_content);

        et_title.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideHtmlTool();
                // Returning false lets the title field still take the touch and focus after the
                // toolbar is hidden.
                return false;
            }
        });

        re_content.b();
        re_content.requestFocus();
        re_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The toolbar is shown again only if it is hidden, so touches while it is visible
                // change nothing here.
                if(hs_tool.getVisibility()!=View.VISIBLE) {

                    //进入编辑模式
                    re_content.b();
                    re_content.setEnabled(true);
                    showHtmlTool();
                 }
                // Returning false passes the touch on to the editor for cursor placement.
                return false;
            }
        });
        re_content.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                // Stays null until the first edit; getCurrChapters turns null into "".
                content = text;
            }
        });
    }

    private void initlocation() {
        mLocationClient = AppContextAttach.getInstance().getLocationClient(new AppContextAttach.CallBackAddre() {
            @Override
            public void exec(BDLocation bdLocation) {

                // Overwritten on each fix, so the saved place is the latest province and city
                // joined with no separator.
                location = bdLocation.getProvince()+bdLocation.getCity();
            }

            @Override
            public void exec(String s) {
                // The string callback stops further location requests.
                mLocationClient.stop();
            }
        });

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);//设置定位模式
        option.setCoorType(tempcoor);//设置返回的定位结果坐标系
        // Milliseconds between location requests, here 5 seconds.
        int span = 5000;

        option.setScanSpan(span);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//设置是否需要地址信息
        mLocationClient.setLocOption(option);
        mLocationClient.start();

    }

    //显示工具栏
    final void showHtmlTool(){
        hs_tool.setVisibility(View.VISIBLE);
    }

    ProgressDialog dialog;

    private void storeQundoc(List chapters, String useplace, String usedevice, String qundocId, String qunId, String qundocType, String category, final ObjectCallback callback) {
        // The dialog is dismissed on both the success and the error path below.
        dialog = ProgressDialog.show(this, "", getResources().getString(R.string.message_waiting), true);
        QunDoc.qunDocStore(chapters, useplace, usedevice, qundocId, qunId, qundocType, category, new ObjectCallback<JsonNode>() {

            @Override
            public void back(JsonNode data) {
                dialog.dismiss();
                // The callback is optional; with null, a successful store only dismisses the
                // dialog.
                if (callback != null)  callback.back(data);
            }

            @Override
            public void err(String s) {
                dialog.dismiss();
                MessageUtils.showToast(appContext, s);
            }
        });
    }

    String qundocid;
    //保存当前文档
    private void storeThisQundoc(final ObjectCallback callback) {
        // A fresh id on each save, so every save stores a separate document, and the success
        // handler opens the record by this same id.
        qundocid = java.util.UUID.randomUUID().toString();
        // Stored with an empty qun id and the category "normal".
        storeQundoc(getCurrChapters(), getPlace(), getDevice(), qundocid, "", type, "normal", callback);

    }

    public void createClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setUnShowHome();
        appContext = (AppContext) getApplication();
        type = getIntent().getStringExtra("type");
        initView();
        initlocation();
    }

    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            // Stops updates so the location callback no longer runs after the screen is gone.
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // onOptionsItemSelected finds this item by its title, so the two "保存" strings must match.
        MenuItem add = menu.add("保存");
        add.setTitle("保存").setVisible(true).setIcon(R.drawable.text_save_icon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getTitle().equals("保存")) {
            // A blank title blocks the save with a toast and does not reach super.
            if (CommonUtils.isBlank(et_title.getText().toString())) {
                MessageUtils.showToast(appContext, "请填些主题");
                return false;
            }
            storeThisQundoc(new ObjectCallback<JsonNode>() {
                @Override
                public void back(JsonNode data) {
                    // Opens the new record in "doc" type and "normal" mode by the id just stored,
                    // then closes this screen.
                    Intent intent = new Intent(appContext, QunDocRecordActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", qundocid);
                    bundle.putString("creatorname", LoginUtil.getLoginNickname());
                    bundle.putString("type", "doc");
                    bundle.putString("mode", "normal");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void err(String s) {
                    MessageUtils.showToast(appContext, s);
                }
            });
        }
            // Every path except a blank-title save ends here with the superclass result.
            return super.onOptionsItemSelected(item);
    }

    public void toolClick(View v) {
        if (re_content != null) {
            // Toolbar buttons are dispatched by view id; with no editor, taps do nothing.
            switch (v.getId()) {
                case R.id.action_undo:
                    re_content.c();
                    break;
                case R.id.action_redo:
                    re_content.d();
                    break;
                case R.id.action_bold:
                    re_content.e();
                    break;
                case R.id.action_italic:
                    re_content.f();
                    break;
                case R.id.action_subscript:
                    re_content.g();
                    break;
                case R.id.action_superscript:
                    re_content.h();
                    break;
                case R.id.action_heading1:
                    // The six heading buttons map to levels 1 to 6.
                    re_content.setHeading(1);
                    break;
                case R.id.action_heading2:
                    re_content.setHeading(2);
                    break;
                case R.id.action_heading3:
                    re_content.setHeading(3);
                    break;
                case R.id.action_heading4:
                    re_content.setHeading(4);
                    break;
                case R.id.action_heading5:
                    re_content.setHeading(5);
                    break;
                case R.id.action_heading6:
                    re_content.setHeading(6);
                    break;
                case R.id.action_txt_color:
                    // Alternates between red and black on successive presses.
                    re_content.setTextColor(isChanged ? Color.BLACK : Color.RED);
                    isChanged = !isChanged;
                    break;
                case R.id.action_bg_color:
                    // Alternates between yellow and white on successive presses.
                    re_content.setTextBackgroundColor(isBgChanged ? Color.WHITE : Color.YELLOW);
                    isBgChanged = !isBgChanged;
                    break;
                case R.id.action_indent:
                    re_content.i();
                    break;
                case R.id.action_outdent:
                    re_content.j();
                    break;
                case R.id.action_align_left:
                    re_content.k();
                    break;
                case R.id.action_align_center:
                    re_content.l();
                    break;
                case R.id.action_align_right:
                    re_content.m();
                    break;
                case R.id.action_insert_bullets:
                    re_content.n();
                    break;
                case R.id.action_insert_image:
                    re_content.a("http://www.photo-host.example/image/sample_thumb.JPG", "示例平台");
                    break;
                case R.id.action_insert_link:
                    re_content.b("http://www.sample-site.example", "示例平台");
                    break;
            }
        }
    }

}
