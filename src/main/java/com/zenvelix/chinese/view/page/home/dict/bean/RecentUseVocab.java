package com.zenvelix.chinese.view.page.home.dict.bean;

import java.util.ArrayList;

/**
 * @desc : 最近使用词表
 */

public class RecentUseVocab<T> extends ArrayList<T>{
}
