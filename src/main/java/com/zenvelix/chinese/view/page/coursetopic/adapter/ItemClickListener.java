/*
 * Callbacks for a tap on a topic row and on its share area.
 */
package com.zenvelix.chinese.view.page.coursetopic.adapter;

import com.zenvelix.chinese.model.bean.course.TopicBean;

public interface ItemClickListener {
    void onItemClick(TopicBean topic);
    void onShareClick(TopicBean topic);
}
