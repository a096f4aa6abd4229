/*
 * Orders NewsArticle objects newest first by comparing the space-separated tokens of getDateStr as
 * strings, the first token and then the second.
 */
package com.norletor.core.news;

import java.util.Comparator;

public class ArticleDateComparator implements Comparator {

    public int compareByDate(NewsArticle article1, NewsArticle article2) {
        int ret = 0;
        try {

            // A null article1 sorts before anything, even a null article2.
            if (null == article1) {
                ret = -1;
            } else if (null == article2) {
                ret = 1;
            } else {

                String[] pulishDateCmp1 = article1.getDateStr().split(" ");
                String[] publistDateCmp2 = article2.getDateStr().split(" ");

                // Negating compareTo gives descending order, which follows time order only for
                // same-width, zero-padded tokens.
                ret = -pulishDateCmp1[0].compareTo(publistDateCmp2[0]);
                if (ret == 0) {
                    // Example: second tokens 10:30 and 09:15 give -(positive), so the 10:30
                    // article comes first.
                    ret = -pulishDateCmp1[1].compareTo(publistDateCmp2[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        NewsArticle cmp1 = (NewsArticle) lhs;
        NewsArticle cmp2 = (NewsArticle) rhs;
        return compareByDate(cmp1, cmp2);
    }
}
