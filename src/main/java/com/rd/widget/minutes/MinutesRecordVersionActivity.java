/*
 * Shows every saved version of one chapter of a minutes document as a vertical list of rows.
 * onCreate sets the layout, then reads the document and chapter ids from the extras and calls
 * loadData. loadData shows a progress dialog and fetches every chapter version of the document on
 * a background task. It keeps only the entries for the requested chapter, sorts them and hands the
 * list to a main-thread Handler, which builds one row per entry through initChapter. Tapping a row
 * opens a comparison page for that version. Back and home both finish with result code 1.
 */
package com.rd.widget.minutes;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.norletor.util.TaskExecutor;
import com.rd.actions.ActionRunner;
import com.rd.actions.OpenUrl;
import com.rd.api.ApiClient;
import com.rd.base.AppContext;
import com.rd.base.BaseSherlockActivity;
import com.rd.bean.ArticleUrls;
import com.rd.common.CommonUtils;
import com.rd.common.DensityUtil;
import com.rd.common.MessageUtils;
import com.rd.widget.qundoc.QunDocChapter;
import com.rd.yun2win.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 章节版本列表
 */
public class MinutesRecordVersionActivity extends BaseSherlockActivity
{
    /**
     * Created in loadData on the main thread. The worker thread posts to it, so the row building
     * in handleMessage runs on the UI thread.
     */
    Handler getChaptersHandler;
    ProgressDialog dialog;
    AppContext _context;
    String _minutesid;
    String _chapterid;
    public LinearLayout minutesRecordVersionLayout;
    // 记录
    public List chapters;
    private ChapterHolder currentChapter;

    private Menu _menu;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // / 显示返回按钮
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("章节版本");
        _context = (AppContext) getApplication();
        // Any failure during setup is swallowed, for example when the intent has no extras and
        // getString is called on null. The screen then stays empty.
        try
        {
            // / 初始化界面
            prepareControls();
            // / 初始化各项值
            initControls(getIntent().getExtras());
        } catch (Exception err)
        {
        }
    }

    private void initControls(Bundle bs)
    {
        // 得到各种需要传递的参数
        if (bs.getString("minutesid") != null)
        {
            _minutesid = bs.getString("minutesid");
            _chapterid = bs.getString("chapterid");
            loadData();
        }
    }

    private void prepareControls()
    {
        setUnShowHome();
        setContentView(R.layout.qundoc_version);
        minutesRecordVersionLayout = (LinearLayout) this
                .findViewById(R.id.minutesRecordVersionLayout);
        chapters = new ArrayList();
    }

    /**
     * 显示章节信息
     *
     * @param chapter
     */
    private void setChapterUpdateMsg(ChapterHolder chapter)
    {
        // A locked chapter gets red text built from the lock time, the locker's name and the
        // optional place and device. Any other chapter gets grey text built from the update time,
        // creator, edit place and edit device. A blank place or device drops its clause. For
        // example, a lock with a place but no device yields the time, name and place followed by
        // the locked suffix.
        if (chapter.chapter.getLocked())
        {
            StringBuffer content = new StringBuffer();
            content.append("该章节于")
                    .append(chapter.chapter.getLockedTime()).append("被")
                    .append(chapter.chapter.getLockedByName());
            if (!CommonUtils.isBlank(chapter.chapter.getLockingplace()))
            {
                content.append("在").append(chapter.chapter.getLockingplace());
            }
            if (!CommonUtils.isBlank(chapter.chapter.getLockingdevice()))
            {
                content.append("用").append(chapter.chapter.getLockingdevice());
            }
            content.append("锁定修改");
            chapter.chapterUpdateLabel.setText(content.toString());
            chapter.chapterUpdateLabel.setTextColor(Color.parseColor("#FF0000"));
        } else
        {
            StringBuffer content = new StringBuffer();
            content.append("该章节于")
                    .append(chapter.chapter.getUpdateTime()).append("被")
                    .append(chapter.chapter.getCreatorName());
            if (!CommonUtils.isBlank(chapter.chapter.getEditplace()))
            {
                content.append("在").append(chapter.chapter.getEditplace());
            }
            if (!CommonUtils.isBlank(chapter.chapter.getEditdevice()))
            {
                content.append("用").append(chapter.chapter.getEditdevice());
            }
            content.append("最后更新");
            chapter.chapterUpdateLabel.setText(content.toString());
            chapter.chapterUpdateLabel.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * 添加一个章节
     */
    public ChapterHolder initChapter(final QunDocChapter qdc)
    {
        ChapterHolder chapter = new ChapterHolder();
        try
        {
            chapter.chapter = qdc;
            // The holder is added to the list before any view work. If the inflation below fails,
            // the exception is swallowed and a partly filled holder stays in the list and is still
            // returned.
            chapters.add(chapter);

            LayoutInflater inflater = this.getLayoutInflater();
            // The row is inflated with the list as parent but not attached, so it gets the list's
            // layout parameters; the next line attaches it.
            chapter.chapterLayout = (LinearLayout) inflater.inflate(
                    R.layout.qundoc_version_item, minutesRecordVersionLayout,
                    false);
            minutesRecordVersionLayout.addView(chapter.chapterLayout);
            chapter.chapterTop = (ImageView) chapter.chapterLayout
                    .findViewById(R.id.chapterTop);
            chapter.chapterTitleLabel = (TextView) chapter.chapterLayout
                    .findViewById(R.id.chapterTitleLabel);
            chapter.chapterTitleLabel.setText(qdc.getChapterTitle());
            // The holder is stored as a tag on both labels, so a listener can get back from the
            // view to its chapter.
            chapter.chapterTitleLabel.setTag(chapter);
            chapter.chapterContentLabel = (TextView) chapter.chapterLayout
                    .findViewById(R.id.chapterContentLabel);
            chapter.chapterContentLabel.setText(qdc.getChapterContent());
            chapter.chapterContentLabel.setTag(chapter);
            chapter.chapterUpdateLabel = (TextView) chapter.chapterLayout
                    .findViewById(R.id.chapterUpdateLabel);
            setChapterUpdateMsg(chapter);
            // The chapter type selects the styling. A "maintitle" gets a bold, centred 22dp title
            // and a "subtitle" a centred 16dp title. A "chapter" gets a logo only when its status
            // is "NORMAL". Any other type keeps the layout defaults.
            if ("maintitle".equals(qdc.getChapterType()))
            {
                chapter.chapterTitleLabel
                        .setBackgroundResource(R.drawable.text_view_before1);
                // dip2px turns the size into pixels, which is why the unit passed here is
                // COMPLEX_UNIT_PX.
                chapter.chapterTitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        DensityUtil.dip2px(_context, 22.0F));
                chapter.chapterTitleLabel.setTextColor(Color
                        .parseColor("#333333"));
                chapter.chapterTitleLabel.setGravity(Gravity.CENTER);
                TextPaint tp = chapter.chapterTitleLabel.getPaint();
                tp.setFakeBoldText(true);
            } else if ("subtitle".equals(qdc.getChapterType()))
            {
                chapter.chapterTitleLabel
                        .setBackgroundResource(R.drawable.text_view_before2);
                chapter.chapterTitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        DensityUtil.dip2px(_context, 16.0F));
                chapter.chapterTitleLabel.setTextColor(Color
                        .parseColor("#3c3c3c"));
                chapter.chapterTitleLabel.setGravity(Gravity.CENTER);
            } else if ("chapter".equals(qdc.getChapterType()) &&
                    "NORMAL".equals(qdc.getStatus()))
            {
                chapter.chapterTop
                        .setBackgroundResource(R.drawable.qundoc_chapter_logo);
            }

            // A tap on the row, the title or the content opens the same comparison for this
            // entry's version.
            chapter.chapterLayout.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    openVersionCompar(qdc);
                }
            });
            chapter.chapterTitleLabel.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    openVersionCompar(qdc);
                }
            });
            chapter.chapterContentLabel.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    openVersionCompar(qdc);
                }
            });
        } catch (Exception err)
        {
        }
        return chapter;
    }

    /**
     * 打开版本比较
     *
     * @param qdc
     */
    final void openVersionCompar(QunDocChapter qdc)
    {
        String url = ArticleUrls.COMPARE_URL;
        // The query is built from the document id, the chapter id shared by every row and the
        // tapped entry's version. The values are concatenated as they are, without URL encoding.
        url += "?qundocid=" + _minutesid;
        url += "&chapterid=" + _chapterid;
        url += "&version=" + qdc.getVersion();
        // OpenUrl takes one comma-joined string made of a title, the address and false.
        ActionRunner.runActionClass(OpenUrl.class, this, "版本对比," + url + ",false");
    }

    /**
     * 加载章节
     */
    public void loadData()
    {
        getChaptersHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                try
                {
                    // The dialog is dismissed first, so it closes on both success and failure,
                    // even if it was already cancelled by the user.
                    dialog.dismiss();
                    // arg1 is 1 when the worker succeeded and msg.obj holds the filtered, sorted
                    // list. Otherwise msg.obj holds the exception message, which is shown as a
                    // toast.
                    if (msg.arg1 == 1)
                    {
                        List lists = (List) msg.obj;
                        for (Object obj : lists)
                        {
                            QunDocChapter qdc = (QunDocChapter) obj;
                            initChapter(qdc);
                        }
                    } else
                    {
                        MessageUtils.showToast(_context, (String) msg.obj);
                    }
                } catch (Exception err)
                {
                }
            }
        };
        dialog = ProgressDialog.show(this, "",
                getResources().getString(R.string.waitting), true);
        // Because the dialog can be cancelled, the fetch keeps running after a cancel, and rows
        // are still added when the result arrives.
        dialog.setCancelable(true);
        TaskExecutor.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    List lists = ApiClient.qunDocChapterGetAllVersion(_context,
                            _minutesid);
                    // The loop walks backwards, so removing index i never shifts the entries still
                    // to be checked. For example, with chapter ids [c1, c2, c1] and a wanted id of
                    // c1, i=2 keeps, i=1 removes and i=0 keeps, which leaves two entries.
                    for (int i = lists.size() - 1; i >= 0; i--)
                    {
                        QunDocChapter qdc = (QunDocChapter) lists.get(i);
                        if (qdc == null || !_chapterid.equals(qdc.getChapterId()))
                        {
                            lists.remove(i);
                        }
                    }
                    // The raw list is sorted by the entries' natural order, so QunDocChapter must
                    // be Comparable. If it is not, the resulting exception lands in the failure
                    // branch.
                    Collections.sort(lists);
                    Message msg = Message.obtain();
                    msg.arg1 = 1;
                    msg.obj = lists;
                    getChaptersHandler.sendMessage(msg);
                } catch (Exception err)
                {
                    // On any failure, arg1 is set to -1 and the exception message goes to the
                    // handler for the toast.
                    Message msg = Message.obtain();
                    msg.arg1 = -1;
                    msg.obj = err.getMessage();
                    getChaptersHandler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu)
    {
        // Returning true with no items added gives an empty options menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Home and back both finish with result code 1 and an empty extras bundle, so the
                // caller gets the same result either way.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                setResult(1, intent);
                finish();
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            setResult(1, intent);
            finish();
            // Back is consumed here by finishing directly, so super.onKeyDown never sees it.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 章节的存放Model
     */
    public final class ChapterHolder
    {
        /**
         * initChapter fills the row layout, top image, three labels and chapter. The constructor
         * starts editTarget empty and isDeleted false. The two editor fields are never assigned.
         */
        LinearLayout chapterLayout;
        String editTarget;
        ImageView chapterTop;
        TextView chapterTitleLabel;
        EditText chapterTitleEditor;
        TextView chapterContentLabel;
        EditText chapterContentEditor;
        TextView chapterUpdateLabel;

        QunDocChapter chapter;
        Boolean isDeleted;

        public ChapterHolder()
        {
            editTarget = "";
            isDeleted = false;
        }
    }
}
