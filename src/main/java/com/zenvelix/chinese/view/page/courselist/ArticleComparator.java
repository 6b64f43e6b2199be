/*
 * Sorts articles for display by descending post order, then unread before read, then ascending
 * order value, comparing two ArticleTable objects through compareArticles.
 */
package com.zenvelix.chinese.view.page.courselist;

import com.zenvelix.chinese.model.bean.course.ArticleTable;

import java.util.Comparator;

public class ArticleComparator implements Comparator{
    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments are cast, so an element that is not an ArticleTable throws
        // ClassCastException.
        return compareArticles((ArticleTable) o1, (ArticleTable) o2);
    }

    public int compareArticles(ArticleTable a, ArticleTable b){
        // 先判断post的顺序
       if(a.getPostOrder() < b.getPostOrder()){
           return 1;
       }else if(a.getPostOrder() > b.getPostOrder()){
           return -1;
       }else {
           // post相等，比较是否已读，未读的在前
           if(a.getIsRead() && !b.getIsRead()){
               return 1;
           }else if(!a.getIsRead() && b.getIsRead()){
               return -1;
           }else {
               // Ties fall back to ascending order; for example, orders 3 and 5 give -2, so 3
               // sorts first.
               return a.getOrder() - b.getOrder();
           }
       }
    }
}
