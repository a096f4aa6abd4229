/*
 * Orders hot words by weight v, largest first; equal weights put the longer title first.
 */
package com.rd.widget.hotView;

import java.util.Comparator;

//排序类
public class ComparatorHotBean implements Comparator<HotBean> {
    @Override
    public int compare(HotBean hotBean, HotBean hotBean2) {
        int l = hotBean.v - hotBean2.v;
        if (l == 0) {
            return  - (hotBean.getTitle().length() - hotBean2.getTitle().length());
        } else {
        	return -l;
        }
        
    }
    
}
