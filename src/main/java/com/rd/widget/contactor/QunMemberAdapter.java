/*
 * Adapts a list of SortModel rows to a ListView with letter section headers, selection icons,
 * avatars and two online-status labels. getView inflates a row only when no recycled view is
 * offered, caches its child views in a ViewHolder kept in the view's tag, and then refills the
 * row. Filling resets every control first, then applies the header, selection state, padding, name
 * with labels, and avatar in turn. The section methods work on the character code of each model's
 * first sort letter, and a header appears only at the first position holding that letter. A type
 * of "display" hides the selection icon; updateListView swaps the backing list and refreshes.
 */
package com.rd.widget.contactor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norletor.ui.common.CircleImageView;
import com.norletor.util.image.ImageLoaderManager;
import com.norletor.util.ToastUtil;
import com.rd.base.AppContext;
import com.rd.common.DensityUtil;
import com.rd.widget.sortlistview.SortModel;

import java.util.List;

public class QunMemberAdapter extends BaseAdapter implements SectionIndexer 
{
        /**
         * Must hold SortModel objects, since getView and the section methods cast every element to
         * SortModel.
         */
        public List list = null;
        private AppContext appContext;
        public String type;
        
        public QunMemberAdapter(AppContext appContext, List list,String type)
        {
            this.appContext = AppContext.getAppContext();
            this.list = list;
            this.type = type;
        }
        
        /**
         * Returns the trimmed string's first character in upper case when it is A to Z, otherwise
         * "#". For example, " bob" gives "B", a digit gives "#", and null or empty input throws
         * inside the try and also gives "#".
         */
        private String getAlpha(String str) 
        {
            try 
            {
                String sortStr = str.trim().substring(0, 1).toUpperCase();
                if (sortStr.matches("[A-Z]")) 
                {
                    return sortStr;
                } else 
                {
                    return "#";
                }
            } 
            catch (Exception e) 
            {
                return "#";
            }
        }
        
        /**
         * Rows are recycled, so every control a later step may turn on is cleared or hidden here
         * first; otherwise a header or icon from the previous item would stay on the new one.
         */
        private void resetControls(ViewHolder holder,View view){
            holder.tvName.setText("");
            holder.tvCatalog.setText("");
            holder.tvCatalog.setVisibility(View.GONE);
            holder.ivSelectedIcon.setVisibility(View.GONE);
            holder.ivImage.setVisibility(View.GONE);
            holder.ivContactorSelectMore.setVisibility(View.GONE);
        }
        
        /**
         * Shows the divider and converts 5 dp horizontal and 10 dp vertical padding to pixels for
         * the current density.
         */
        private void setBackgoundColor(ViewHolder holder,View view,SortModel model){
        	holder.vDivider.setVisibility(View.VISIBLE);
            
            holder.rlContactorListItem.setPadding(DensityUtil.dip2px(appContext, 5), DensityUtil.dip2px(appContext, 10), DensityUtil.dip2px(appContext, 5), DensityUtil.dip2px(appContext, 10));
        }
        
        /**
         * The header shows only when this position is the first with the same section code. For
         * example, sort letters A, A, B show headers at positions 0 and 2.
         */
        private void setCalalog(ViewHolder holder,View view,int position,SortModel model){
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) 
            {
                holder.tvCatalog.setText(model.getSortLetters());
                holder.tvCatalog.setVisibility(View.VISIBLE);
            }
        }
        
        private void setContactorImage(ViewHolder holder,View view,SortModel model){
                holder.ivImage.setVisibility(View.VISIBLE);
                // Sex equal to "女" uses the woman placeholder drawable while the avatar loads; any
                // other value uses the p2p placeholder.
                if("女".equals(model.getSex()))
                	ImageLoaderManager.getInstance().displayWithLoading(ToastUtil.getAvatarUrl(model.getId()), holder.ivImage, R.drawable.contactor_image_head_woman);
                else
                	ImageLoaderManager.getInstance().displayWithLoading(ToastUtil.getAvatarUrl(model.getId()), holder.ivImage, R.drawable.message_chat_image_p2p_normal);
        }
        
        private void setName(ViewHolder holder,View view,SortModel model){
                holder.tvName.setText(model.getName());
                // The two label backgrounds are the resource ids that OnLinePerson.onLineType
                // returns for the model id with arguments 1 and 2.
                holder.tvLabel_1.setBackgroundResource(OnLinePerson.onLineType(appContext, model.getId(), 1));
                holder.tvLabel_2.setBackgroundResource(OnLinePerson.onLineType(appContext, model.getId(), 2));
        }
        
        private void setSelectorState(ViewHolder holder,View view,SortModel model){
            // A type of "display" hides the icon; any other type shows the checked icon only when
            // selectedStatus is the string "true".
            if("display".equals(type))
            {
                    holder.ivSelectedIcon.setVisibility(View.GONE);
            }
            else
            {
                    if("true".equals(model.getSelectedStatus()))
                    {
                            holder.ivSelectedIcon.setBackgroundResource(R.drawable.newchecked);
                    }
                    else
                    {
                            holder.ivSelectedIcon.setBackgroundResource(R.drawable.unchecked);
                    }
                    
                    holder.ivSelectedIcon.setVisibility(View.VISIBLE);
            }
        }
        
        @Override
        public int getCount() 
        {
            // A null list counts as empty, so the ListView asks for no rows.
            return this.list == null ? 0 : this.list.size();
        }
    
        @Override
        public Object getItem(int position) 
        {
            return list.get(position);
        }
    
        @Override
        public long getItemId(int position) 
        {
            return position;
        }
    
        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
        	
            SortModel model = (SortModel) list.get(position);
            
            ViewHolder holder = null;
            
    		// Inflates and looks up child views only for a new row; recycled rows reuse the holder
    		// kept in the tag.
    		if (convertView == null) 
    		{
    			holder = new ViewHolder();
    			
                convertView = LayoutInflater.from(appContext).inflate(R.layout.contactor_chooser_item, null);
                
    			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
    			holder.tvCatalog = (TextView) convertView.findViewById(R.id.tvCatalog);
    			holder.ivSelectedIcon = (ImageView) convertView.findViewById(R.id.ivSelectedIcon);
    			holder.ivImage = (CircleImageView)convertView.findViewById(R.id.ivContactorImage);
    			holder.vDivider = convertView.findViewById(R.id.vDivider);
    			holder.rlContactorListItem = (RelativeLayout)convertView.findViewById(R.id.rlContactorListItem);
    			holder.ivContactorSelectMore = (ImageView)convertView.findViewById(R.id.ivContactorSelectMore);
    			holder.tvLabel_1 = (TextView)convertView.findViewById(R.id.tv_label1);
    			holder.tvLabel_2 = (TextView)convertView.findViewById(R.id.tv_label2);
    			
    			convertView.setTag(holder);
    		}
    		else
    		{
    			holder = (ViewHolder) convertView.getTag();
    		}
            
    		// The order matters: resetControls must run before the steps that make controls
    		// visible. Any exception is swallowed, and the row is returned as far as it was
    		// filled.
    		try {
    			resetControls(holder,convertView);
    			setCalalog(holder,convertView,position,model);
    			setSelectorState(holder,convertView,model);
    			setBackgoundColor(holder,convertView,model);
    			setName(holder,convertView,model);
    			setContactorImage(holder,convertView,model);
			} catch (Exception e) {
			}
            
            return convertView;
        }
        
        //根据ListView的当前位置获取分类的首字母的Char ascii值
        @Override
        public int getSectionForPosition(int position) 
        {
                int section = -1;
                try
                {
                        // The section is the character code of the first sort letter, or -1 when
                        // the letters are null or empty or an exception occurs. For example, "B"
                        // gives 66.
                        section = ((SortModel) list.get(position)).getSortLetters() != null && !((SortModel) list.get(position)).getSortLetters().equals("") ? ((SortModel) list.get(position)).getSortLetters().charAt(0) : -1;
                }
                catch (Exception e) 
                {
                }
                return section;
        }
    
        //根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
        @Override
        public int getPositionForSection(int section) 
        {
                // -1 stands for no section, so the scan is skipped.
                if(section==-1) return -1;
                
                try
                {
                        // Scans linearly from the start and returns the first index whose
                        // upper-cased first sort letter equals the section code; it runs once per
                        // row drawn, through setCalalog.
                        for (int i = 0; i < getCount(); i++) 
                        {
                                String sortStr = ((SortModel) list.get(i)).getSortLetters();
                                if(sortStr != null && !sortStr.equals(""))
                                {
                                        char firstChar = sortStr.toUpperCase().charAt(0);
                                        
                                        if (firstChar == section) 
                                        {
                                                return i;
                                        }
                                }
                        }
                        
                        return -1;
                }
                catch (Exception e) 
                {
                }
                
                return -1;
        }
        
        @Override
        public Object[] getSections()
        {
                return null;
        }
        
        /**
         * Replaces the list reference rather than copying it, then notifies the ListView to
         * redraw.
         */
        public void updateListView(List list)
        {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * Holds the child views of one inflated row so that recycled rows skip findViewById.
         */
        static final class ViewHolder
        {
        	TextView tvCatalog;
        	TextView tvName;
        	TextView tvLabel_1;
        	TextView tvLabel_2;
        	ImageView ivSelectedIcon;
        	ImageView ivContactorSelectMore;
        	CircleImageView ivImage;
        	View vDivider;
        	RelativeLayout rlContactorListItem;
        }
   
}
