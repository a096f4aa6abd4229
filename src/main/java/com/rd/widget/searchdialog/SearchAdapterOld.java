/*
 * Backs a sectioned search result list. The constructor and updateListView copy SearchModel items
 * into the adapter's own list and sort them. getView draws one row per item and shows a header on
 * the first row of each section. The SectionIndexer methods map between sections and positions by
 * scanning that sorted list. The search type, set at construction or through setSearchType,
 * decides which items the sort lifts to the top.
 */
package com.rd.widget.searchdialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norletor.util.ServerConfig;
import com.norletor.util.image.ImageLoaderManager;
import com.rd.common.CommonUtils;
import com.rd.common.ImageUtil;
import com.rd.common.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class SearchAdapterOld extends BaseAdapter implements SectionIndexer {
    private Context mContext;
    /**
     * A separate list from the caller's, so sorting reorders only this copy.
     */
    private ArrayList list = null;
    /**
     * Search type used by the sort; null turns off the type-first rule.
     */
    String type = null;

    public SearchAdapterOld(Context mContext, List list, String type) {
        this.mContext = mContext;
        this.list = new ArrayList();
        this.type = type;
        // Each element is cast to SearchModel, so any other element type fails here.
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            SearchModel element = (SearchModel) iter.next();
            this.list.add(element);
        }
        sort();
    }

    /**
     * Collections.sort is stable, so items the comparator treats as equal keep their input order.
     */
    private void sort() {

        // items whose type contains the search type come first, then order by section
        Collections.sort(list, new Comparator() {
            public int compare(Object o1, Object o2) {
                SearchModel a = (SearchModel) o1;
                SearchModel b = (SearchModel) o2;


                if (type != null) {
                    boolean isContainA = a.getType().indexOf(type) > -1;
                    boolean isContainB = b.getType().indexOf(type) > -1;
                    // When both types contain the search type, or neither does, control falls
                    // through to the section comparison. Example with type X: A (type contains X,
                    // section 5) against B (section 1, no X) returns -1, so A comes before B
                    // despite its higher section.
                    if (isContainA && isContainB) {

                    } else if (isContainA) {
                        return -1;
                    } else if (isContainB) {
                        return 1;
                    }

                }
                final int aSection = a.getSection();
                final int bSection = b.getSection();
                // Yields -1, 0 or 1 by comparing the ints, so no subtraction can overflow.
                return aSection == bSection ? 0 : (aSection > bSection ? 1 : -1);

            }
        });
    }


    public int getCount() {
        return this.list == null ? 0 : this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Linear scan that returns the first position whose item has the given section, or -1 when
     * none does. getView relies on this first-match rule to find each section's header row.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            SearchModel SearchModel = (SearchModel) list.get(i);
            int sortStr = SearchModel.getSection();
            if (sortStr == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Reads the section stored on the item; an out-of-range position throws from the list.
     */
    public int getSectionForPosition(int position) {

        SearchModel SearchModel = (SearchModel) list.get(position);
        return SearchModel.getSection();
    }

    public Object[] getSections() {
        return null;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        SearchModel mContent = (SearchModel) list.get(position);

        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the view supplied by ListView is null.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_head_selector, null);
            holder.tvCatalog = (TextView) convertView
                    .findViewById(R.id.catalog);
            holder.help = convertView.findViewById(R.id.help);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.divider = convertView.findViewById(R.id.divider);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Bind the data efficiently with the holder.

        try {
            // Example: sections [1, 1, 3] give first positions 0, 0 and 2, so rows 0 and 2 show a
            // catalog header and row 1 hides it.
            int section = getSectionForPosition(position);
            final int tempPosition = getPositionForSection(section);

            // Both branches set visibility because a recycled convertView may still carry another
            // row's state.
            if (position == tempPosition) {
                holder.tvCatalog.setVisibility(View.VISIBLE);
                holder.tvCatalog.setText(mContent.getType());
                // The help view appears above every header except the one on row 0.
                holder.help.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            } else {
                holder.tvCatalog.setVisibility(View.GONE);
                holder.help.setVisibility(View.GONE);
            }


            // set icon
            String type = ((SearchModel) list.get(position)).getType();
            int sectionOld = ((SearchModel) list.get(position)).getSection();
            // The icon is chosen by the item's type string. This branch loads a small cached image
            // named by the item id under ServerConfig.tempDirPath and rounds its corners at radius
            // 12. It falls back to headpic when decoding returns null.
            if ("联系人".equals(type)) {

                Bitmap bitmap = BitmapFactory.decodeFile(ServerConfig.tempDirPath + ((SearchModel) list.get(position)).getId() + "_small.jpg");

                if (bitmap != null) {

                    Bitmap roundCorners = ImageUtil.roundCorners(bitmap, 12f);

                    holder.ivIcon.setImageBitmap(roundCorners);
                } else {
                    holder.ivIcon.setImageResource(R.drawable.headpic);
                }

            } else if ("群成员".equals(type)) {
                holder.ivIcon.setImageResource(R.drawable.ic_contact_group_icon);
            } else if ("组成员".equals(type)) {
                holder.ivIcon.setImageResource(R.drawable.headpic);
            } else if ("聊天记录".equals(type)) {
                // For chat records, an ext4 of p2p uses ext3 as the image id; any other value
                // shows the group icon.
                if ("p2p".equals(((SearchModel) list.get(position)).getExt4())) {

                    Bitmap bitmap = BitmapFactory.decodeFile(ServerConfig.tempDirPath + ((SearchModel) list.get(position)).getExt3() + "_small.jpg");
                    if (bitmap != null) {

                        Bitmap roundCorners = ImageUtil.roundCorners(bitmap, 12f);

                        holder.ivIcon.setImageBitmap(roundCorners);
                    } else {
                        holder.ivIcon.setImageResource(R.drawable.headpic);
                    }

                } else {
                    holder.ivIcon.setImageResource(R.drawable.ic_contact_group_icon);
                }
            } else if ("法条".equals(type)) {
                holder.ivIcon.setImageResource(R.drawable.code);
            } else if ("劳资问答".equals(type)) {
                holder.ivIcon.setImageResource(R.drawable.jobquestion);
            } else if ("合同范本".equals(type)) {
                holder.ivIcon.setImageResource(R.drawable.contract);
            } else if ("新闻".equals(type)) {
                // The placeholder is set first, so the row keeps it until ImageLoaderManager
                // delivers the ext1 image. That load runs only when ext1 is not blank.
                holder.ivIcon.setImageResource(R.drawable.ic_news);
                if(!CommonUtils.isBlank(((SearchModel) list.get(position)).getExt1())){
                    LogUtil.logError("getExt1 : "+((SearchModel) list.get(position)).getExt1());
                    ImageLoaderManager.getInstance().displayRounded(((SearchModel) list.get(position)).getExt1(),holder.ivIcon, R.drawable.ic_news,8);
                }
            } else {

                // Other types fall back on the section number: 4 through 9 get headportrait, and
                // the rest get ic_consultation.
                if (sectionOld >= 4 && sectionOld < 10) {
                    holder.ivIcon.setImageResource(R.drawable.headportrait);
                } else {
                    holder.ivIcon.setImageResource(R.drawable.ic_consultation);
                }

            }

            // Name and content are parsed as HTML, so any markup inside them renders as styled
            // text.
            holder.tvName.setText(Html.fromHtml(((SearchModel) list.get(position)).getName()));

            // Only an exactly empty content string hides the content line.
            if ("".equals(((SearchModel) list.get(position)).getContent())) {
                holder.tvContent.setVisibility(View.GONE);
            } else {
                holder.tvContent.setText(Html.fromHtml(((SearchModel) list.get(position)).getContent()));
                holder.tvContent.setVisibility(View.VISIBLE);
            }

            holder.divider.setVisibility(View.VISIBLE);

        } catch (Exception e) {
        }


        return convertView;

    }

    /**
     * Only stores the type; the order changes on the next updateListView, which sorts again.
     */
    public void setSearchType(String type) {

        this.type = type;
    }


    /**
     * Replaces the whole content, re-sorts with the current type, then notifies the list to
     * redraw.
     */
    public void updateListView(List list) {
        this.list.clear();
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            SearchModel element = (SearchModel) iter.next();
            this.list.add(element);
        }

        sort();

        this.notifyDataSetChanged();

    }

}
