/*
 * Backs a news list with articles kept sorted by ArticleDateComparator after every insert, and
 * binds each one to a row showing either a three-image strip or a single image. One popup menu is
 * built in the constructor and shared by all rows. A row's "more" icon calls showPop, which stores
 * the row index in _popPosition; the popup's "uninterest" and "collect" handlers later read that
 * index from newList. "Uninterest" sends an unlike request, removes the article, applies keyword
 * filtering and refreshes the list. "Collect" sends a favourite request and, on success, switches
 * the menu to its collected label.
 */
package com.norletor.ui.news.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norletor.core.JsonCallback;
import com.norletor.core.news.ArticleDateComparator;
import com.norletor.core.news.NewsArticle;
import com.norletor.core.news.NewsItem;
import com.norletor.util.JsonNode;
import com.norletor.util.ToastUtil;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.base.AppContext;
import com.rd.common.CommonUtils;
import com.rd.common.LogUtil;
import com.rd.common.MessageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyAdapter extends BaseAdapter {
    /**
     * Raw list of rows: add re-sorts it after each insert, and getView, getItem and both popup
     * handlers index into it by adapter position.
     */
    List             newList    = new ArrayList();
    AppContext       context    = AppContext.getAppContext();
    PopupWindow      popupWindow;

    /**
     * Decides the final row order: every add ends with a full sort using this comparator.
     */
    private ArticleDateComparator newsArticleComparator = new ArticleDateComparator();
    private ImageView             btn_pop_close;
    private TextView              tv_pop_uninterest;
    private TextView              tv_pop_collect;
    private Drawable              unCollectD;
    private Drawable              collectD;

    public MyAdapter(){
        initPopWindow();
    }
    
    /**
     * Rewrites every "fm=37" to "fm=36", so "a.jpg?fm=37" becomes "a.jpg?fm=36"; values
     * CommonUtils.isBlank treats as blank come back unchanged. It is applied only to news-item
     * image data, not to article.getPic().
     */
    private String dealImageUrl(String url) {
        String ret = url;
        if (!CommonUtils.isBlank(ret)) {
            ret = ret.replace("fm=37", "fm=36");
        }
        return ret;
    }
    
    /**
     * Loads the collected-state icon once and sets its bounds, because setCompoundDrawables draws
     * a drawable only within bounds already set on it.
     */
    private void initCollectD() {
        if (collectD == null) {
            collectD = context.getResources().getDrawable(R.drawable.ic_action_favorite_dark);
            collectD.setBounds(0, 0, collectD.getMinimumWidth(),
                    collectD.getMinimumHeight());
        }
    }

    
    /**
     * Inflates the menu layout once and wires the two handlers; both act on the row chosen by the
     * most recent showPop.
     */
    private void initPopWindow(){
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.pop_news_menu, null);
        popupWindow = new PopupWindow(contentView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // 让popupWindow能响应屏幕返回，否则按返回的按钮不会关闭popupWindow
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.pop_animation);
        btn_pop_close = (ImageView) contentView.findViewById(R.id.btn_pop_close);
        tv_pop_uninterest = (TextView) contentView.findViewById(R.id.tv_pop_uninterest);
        tv_pop_collect = (TextView) contentView.findViewById(R.id.tv_pop_collect);
        
        
        tv_pop_uninterest.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                // _popPosition is the row index recorded by the last showPop call.
                Object obj = newList.get(_popPosition);
                if(obj!=null&&obj instanceof NewsArticle){
                    NewsArticle article = (NewsArticle) obj; 
                    // The unlike request runs without waiting; its callback only logs the error
                    // code and node and does not affect the list.
                    NewsArticle.sendUnlike(article.getId(), new JsonCallback() {
                        
                        @Override
                        public void exec(String errorCode, JsonNode jsNode) {
                            LogUtil.logError(errorCode+"   "+jsNode);
                        }
                    });
                    popupWindow.dismiss(); 
                    // The tapped article is removed first, then the shortened list and that
                    // article are passed to NewsArticle.filterByKeyWords, whose returned count
                    // goes into the toast.
                    newList.remove(_popPosition);    
                    int filterCount = NewsArticle.filterByKeyWords(newList, article);
                    // The toast never reports zero: a returned count of 0 or less is shown as 1.
                    if(filterCount<=0){
                        filterCount = 1;
                    }
                    MessageUtils.showToast(context, "已经过滤: "+filterCount+"条新闻，我们将为您推送更加准确的新闻资讯");
                    // Refreshes the list only after both the removal and the filtering have
                    // changed newList.
                    notifyDataSetChanged();
                }            
            }
        });
        
        tv_pop_collect.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Object obj = newList.get(_popPosition);
                if(obj!=null&&obj instanceof NewsArticle){
                    NewsArticle article = (NewsArticle) obj; 
                    
                    // On failure the raw error code is shown as the toast; on success the menu
                    // label switches through setFavourite(true).
                    NewsArticle.favourite(article.getId(), new JsonCallback() {
                        
                        @Override
                        public void exec(String errorCode, JsonNode jsNode) {
                            if (!ToastUtil.isSuccess(errorCode)) {
                                ToastUtil.showToast(context, errorCode);
                            } else {                          
                                ToastUtil.showToast(context, "收藏成功");
                                setFavourite(true);
                            }
                        }                   
                    });
                    
                    
                }
                // Dismisses even when the row is not a NewsArticle, whereas the uninterest handler
                // dismisses only for articles.
                popupWindow.dismiss();          
            }
        });
    }
    

    /**
     * Loads the uncollected-state icon once and sets its bounds for setCompoundDrawables,
     * mirroring initCollectD.
     */
    private void initUnCollectD() {
        if (unCollectD == null) {
            unCollectD = context.getResources().getDrawable(R.drawable.ic_action_favorite_dark);
            unCollectD.setBounds(0, 0, unCollectD.getMinimumWidth(),
                    unCollectD.getMinimumHeight());
        }
    }

    /**
     * Changes both the text and the left icon of the collect entry. showPop calls it with false
     * each time, so the menu always opens in the uncollected state.
     */
    final void setFavourite(boolean favourite) {
        if (favourite) {
        	tv_pop_collect.setText("取消收藏");
            initCollectD();
            tv_pop_collect.setCompoundDrawables(collectD, null, null, null);
        } else {
        	tv_pop_collect.setText("收藏");
            initUnCollectD();
            tv_pop_collect.setCompoundDrawables(unCollectD, null, null, null);
        }
    }
    
    
    /**
     * Treats an entry with equal getId() and getDateStr() as the same article and overwrites
     * position with its index. For example, if the match is at index 2, add(0, x) replaces index
     * 2. The final sort decides where rows end up. Collections.sort is stable, so position only
     * orders articles the comparator ranks as equal.
     */
    public void add(int position, NewsArticle data) {
        if (data != null && data instanceof NewsArticle && newList != null) {
            NewsArticle news = data;
            boolean isExis = false;
            // an entry with the same id and date is replaced instead of inserted again
            for (int idx = 0; idx < newList.size(); idx++) {
                Object obj = newList.get(idx);
                
                if (obj != null && obj instanceof NewsArticle
                        && ((NewsArticle) obj).getId().equals(news.getId()) && ((NewsArticle) obj).getDateStr().equals(news.getDateStr())) {
                    isExis = true;
                    position = idx; 
                    break;
                }
            }
            // Any out-of-range position, including the -1 passed by add(NewsArticle), appends the
            // article. This branch is not reached when a duplicate was found, because its index is
            // always in range.
            if (position < 0 || position >= newList.size()) {
                newList.add(news);
            } else {
                if (isExis)
                    newList.set(position, news);
                else
                    newList.add(position, news);
            }   
            // Sorts and refreshes on every single insert, so adding n articles costs n sorts and n
            // data-change notifications.
            Collections.sort(newList, newsArticleComparator);
            notifyDataSetChanged();
        }
    }

    public void add(NewsArticle data) {
        add(-1, data);
    }

    /**
     * Inserts from the last element backward so that repeated inserts at one index keep the
     * incoming order: [A, B] at index 0 adds B, then A before it. Any element that is not a
     * NewsArticle throws ClassCastException.
     */
    public void addAll(int index, List list) {
        for (int i = list.size() - 1; i >= 0; i--) {
            add(index, (NewsArticle) list.get(i));
        }
    }

    /**
     * Appends each element through add(NewsArticle), so duplicates replace existing rows and the
     * list is re-sorted after every element.
     */
    public void addAll(List list) {
        for (Object news : list) {
            add((NewsArticle) news);
        }
    }

    /**
     * Same behavior as addAll(List).
     */
    public void addAllNews(List list) {
        for (Object news : list) {
            add((NewsArticle) news);
        }
    }

    @Override
    public int getCount() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public Object getItem(int position) {
        return newList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids shift whenever rows are inserted, removed or
        // re-sorted.
        return position;
    }

    public void clean() {
        newList.clear();
        notifyDataSetChanged();
    }

    /**
     * Shared between showPop, which writes it, and the popup handlers, which read it; it starts at
     * 0.
     */
    int         _popPosition = 0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused as they are; a new one is inflated only when the list provides
        // none.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_newsprograma_listitem, null);
        }
        // The holder cached in the view's tag avoids repeating the findViewById lookups each time
        // a recycled view is bound.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            
          
            holder.mainLL = (LinearLayout) convertView.findViewById(R.id.newsrow);
            holder.pic_ll  =  (LinearLayout) convertView.findViewById(R.id.pic_ll); 
            holder.image_pic_0  =   (ImageView) convertView.findViewById(R.id.image_pic_0);
            holder.image_pic_1  =   (ImageView) convertView.findViewById(R.id.image_pic_1);
            holder.image_pic_2  =   (ImageView) convertView.findViewById(R.id.image_pic_2);
            holder.image_pic  =   (ImageView) convertView.findViewById(R.id.image_pic);
            
            holder.text_title  =   (TextView) convertView.findViewById(R.id.text_title);
            holder.text_star  =   (TextView) convertView.findViewById(R.id.text_star);
            holder.textView2  =   (TextView) convertView.findViewById(R.id.textView2);
            holder.textView2.setVisibility(View.VISIBLE);
            holder.text_comment_count  =   (TextView) convertView.findViewById(R.id.text_comment_count);
            holder.recommend  =   (TextView) convertView.findViewById(R.id.recommend);
            holder.popularize  =   (TextView) convertView.findViewById(R.id.popularize);
            holder.iv_more  = (ImageView) convertView.findViewById(R.id.iv_more);
            
            convertView.setTag(holder);
        }
        Object obj = newList.get(position);
        // Reset on every bind because three-image rows lower it to 1, and a recycled view would
        // otherwise keep that value.
        holder.text_title.setMinLines(2);
        if (obj != null) {  
            
            if (obj instanceof NewsArticle) {
                NewsArticle article = (NewsArticle) obj; 
                
                holder.mainLL.setVisibility(View.VISIBLE);
                holder.text_title.setText(article.getTitle());
                holder.text_comment_count.setText(article.getCommentCount()+"");  
                holder.textView2.setText(article.getSource());     
                
                holder.text_star.setText(ToastUtil.formatTime(article.getDateStr()));
                
                 
                holder.textView2.setVisibility(View.VISIBLE);
                holder.text_star.setVisibility(View.VISIBLE);
                
                if (article.isRecommend()) { 
                    holder.recommend.setVisibility(View.VISIBLE);
                } else {
                    holder.recommend.setVisibility(View.GONE);
                }
                
                holder.popularize.setVisibility(View.GONE);
                
                // More than two pictures selects the strip layout and hides the single image.
                if(article.getPicNum()>2){//3图
                    holder.pic_ll.setVisibility(View.VISIBLE); 
                    holder.image_pic.setVisibility(View.GONE); 
                    holder.text_title.setMinLines(1);
                    
                    // Counts the image items placed so far. The first three items whose isImage()
                    // is true fill slots 0, 1 and 2 in order, and the loop stops at a fourth. For
                    // example, items [text, imgA, imgB, text, imgC, imgD] give A→0, B→1, C→2, then
                    // break at D.
                    int mFlag_k = 0;
                    ArrayList<NewsItem> arrayList = (ArrayList<NewsItem>) article.getNewsItems();;
                    for(NewsItem iten:arrayList){
                        if(iten!=null&&iten.isImage()){
                            if(mFlag_k==0){
                                mFlag_k++;
                                ImageLoaderManager.getInstance().displayWithLoading(dealImageUrl(iten.getData()), holder.image_pic_0,R.drawable.default_newspic);
                               
                                
                            }else if(mFlag_k==1){
                                mFlag_k++;
                                ImageLoaderManager.getInstance().displayWithLoading(dealImageUrl(iten.getData()), holder.image_pic_1,R.drawable.default_newspic);
                            }
                            else if(mFlag_k==2){
                                mFlag_k++;
                                ImageLoaderManager.getInstance().displayWithLoading(dealImageUrl(iten.getData()), holder.image_pic_2,R.drawable.default_newspic);
                                
                                
                            }else{
                                break;
                            }
                        } 
                    } 
                        
                    
                }else{//单图
                    // Single-image layout. It prefers article.getPic() unchanged; otherwise, when
                    // getPicNum() is positive, it uses the first news item's data after
                    // dealImageUrl, whether or not that item is an image.
                    holder.pic_ll.setVisibility(View.GONE);  
                    if (!CommonUtils.isBlank(article.getPic())) {
                        holder.image_pic.setVisibility(View.VISIBLE); 
                        ImageLoaderManager.getInstance().displayWithLoading(article.getPic(), holder.image_pic,R.drawable.default_newspic);
                    }else{  
                        
                        if(article.getPicNum()>0){
                            holder.image_pic.setVisibility(View.VISIBLE); 
                            // Any exception here, for example an empty item list or a first
                            // element that is not a NewsItem, hides the image instead of failing
                            // the bind.
                            try {
                                NewsItem iten  = (NewsItem) article.getNewsItems().get(0);
                                ImageLoaderManager.getInstance().displayWithLoading(dealImageUrl(iten.getData()),holder.image_pic,R.drawable.default_newspic);
                            } catch (Exception e) {
                                holder.image_pic.setVisibility(View.GONE); 
                            }
                        }  else{  
                            holder.image_pic.setVisibility(View.GONE); 
                        }                  
                       
                    }
                    
                }               
               
                
                if(holder.iv_more.getVisibility() != View.VISIBLE) {
                    holder.iv_more.setVisibility(View.VISIBLE);
                }
            }
        }
        
        
        // Set on every bind so a recycled row's icon opens the menu for its current position, not
        // the one it was first bound to.
        holder.iv_more.setOnClickListener(new popAction(position));
        return convertView;
    }

    /**
     * Records the row, then shows the popup with its top-left corner at the given screen
     * coordinates.
     */
    public void showPop(View parent, int xPos, int yPos, int position) {
        _popPosition = position;
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, xPos, yPos);
        
        // Focusable and outside-touch settings changed while the popup is already showing take
        // effect only after update(), which follows.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        boolean b = popupWindow.isShowing();
        // Replaces the close listener on every show; it only dismisses the popup.
        btn_pop_close.setOnClickListener(new View.OnClickListener() {

            public void onClick(android.view.View v) {
                popupWindow.dismiss();
            }
        });

        // Resets the collect entry so a previous success does not carry over to another article.
        setFavourite(false);
    }

    /**
     * Caches a row's child views; fields are filled once per inflated view in getView.
     */
    private class ViewHolder {
        LinearLayout mainLL;
        TextView     text_title;
        TextView     text_star;
        TextView     textView2;
        ImageView    image_pic;
        TextView     text_comment_count;
        TextView     recommend;
        TextView     popularize;
        ImageView    iv_more;
    
        
        LinearLayout pic_ll;
        ImageView     image_pic_0;
        ImageView     image_pic_1;
        ImageView     image_pic_2;
    }

    /**
     * Captures the row position at bind time and opens the shared menu at the clicked icon's
     * on-screen top-left corner.
     */
    public class popAction implements View.OnClickListener {
        int position;

        public popAction(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            showPop(v, x, y, position);
        }
    }

}
