/*
 * Shows four fixed announcements in a list and opens the matching detail for a tapped row. Each
 * row is a map whose values a SimpleAdapter binds to the views of a row layout by key. A tap on
 * the third row opens a video through ActionRunner. Any other tap starts WebViewActivity with that
 * row's "key" value. The action bar's up button closes the screen.
 */
package com.norletor.ui.robot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.rd.actions.ActionRunner;
import com.rd.base.BaseSherlockActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnouncementActivity extends BaseSherlockActivity {

    ActionBar actionbar;
    ListView message_list;

    /**
     * Must run after setContentView, because findViewById searches the inflated layout; called
     * earlier, message_list would be null.
     */
    private void initView() {
        this.actionbar = this.getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        // setDisplayOptions replaces every display flag, so only the up arrow and the title remain
        // visible.
        actionbar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        message_list = (ListView) this.findViewById(R.id.message_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_announcement);
        initView();

        // Each map is one row, and its keys must match the adapter's from array. "image" and
        // "icon" hold drawable resource ids, which SimpleAdapter loads into the matching
        // ImageViews.
        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("time", "2015-02-06 09:40");
        map1.put("title", "领奖品喽！新春活动获奖名单公布啦！");
        map1.put("date", "2月6日");
        map1.put("image", R.drawable.win);
        map1.put("icon", R.drawable.logo);
        map1.put("content", "喜大普奔！协作通新春活动第一期和第二期获奖名单公布啦，快来看看有没有自己哦！");
        map1.put("key", WebViewActivity.Type1);


        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("time", "2015-01-26 09:40");
        map2.put("title", "新春有惊喜，上线三重礼！");
        map2.put("date", "1月26日");
        map2.put("image", R.drawable.ad);
        map2.put("icon", R.drawable.logo);
        map2.put("content", "协作通2.0赶在新春前与大家见面啦！即日起至2015-03-13，只要你登录协作通，就有机会获奖，快来参与吧！");
        map2.put("key", WebViewActivity.Type2);

        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("time", "2015-01-08 09:40");
        map3.put("title", "欢迎来到协作通");
        map3.put("date", "1月8日");
        map3.put("image", R.drawable.banner_welcome);
        map3.put("icon", R.drawable.logo);
        map3.put("content", "协作通是一款多元化的团队工作协同办公应用。以工作协同工具为核心，日常工作服务为结合，为商务人士打造一个可以装进口袋的移动办公室。");
        map3.put("key", WebViewActivity.Type3);

        // Unlike the other three, this entry has no "key" value.
        Map<String, Object> map4 = new HashMap<String, Object>();
        map4.put("time", "2015-01-23 17:59");
        map4.put("title", "协作通2.0  工作因你而动");
        map4.put("date", "1月23日");
        map4.put("image", R.drawable.category_group);
        map4.put("icon", R.drawable.create_group);
        map4.put("content", "最适合谈公事、写文档的工作群聊！Wiki协作编辑、文档专区讨论、发起投票、快捷沟通，该是“群”策“群”力的时候了！");

        //装载数据的集合
        final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // Insertion order fixes the row positions: map1 is 0, map2 is 1, map4 is 2 and map3 is 3,
        // which is not the order the maps were built in.
        list.add(map1);
        list.add(map2);
        list.add(map4);
        list.add(map3);

        //实例化适配器
        SimpleAdapter adapter = new SimpleAdapter(
                this,//上下文
                list,//list集合
                R.layout.rp_announcement_item, //自定义布局
                //数组 数据来源是list
                new String[]{"time", "title", "date", "image", "icon", "content"},//匹配
                //对应的控件id，用int数组装载
                new int[]{R.id.time, R.id.title, R.id.date, R.id.image, R.id.icon, R.id.content});

        //连接adapter
        message_list.setAdapter(adapter);
        message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //第三项打开视频，其余打开网页
                if (position == 2) {
                    // Position 2 is map4, the only entry without a "key", so it takes this branch
                    // rather than the web page path.
                    ActionRunner.runActionByName("actions.OpenVideo", AnnouncementActivity.this, "http://media.example/Content/Course/2015/1/23/caccf579-343a-4a17-896e-77792c837885.mp4");
                } else {
                    Intent intent = new Intent(AnnouncementActivity.this, WebViewActivity.class);
                    // For positions 0, 1 and 3, the lookup yields Type1, Type2 and Type3, which
                    // tell WebViewActivity which page to show.
                    intent.putExtra("key", (String) list.get(position).get("key"));
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        // android.R.id.home is the up arrow enabled in initView; it just finishes this activity.
        // Other items go to the superclass, and its result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
}
