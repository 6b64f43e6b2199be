/*
 * Decides, for a row view and its position, whether an item click is accepted.
 */
package com.zenvelix.chinese.view.page.coursedetail.adapter;

import android.view.View;

public interface ItemClickFilter {
    boolean accept(View viewItem, int position);
}
