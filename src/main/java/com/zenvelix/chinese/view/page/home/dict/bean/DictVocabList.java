package com.zenvelix.chinese.view.page.home.dict.bean;

import java.util.ArrayList;

/**
 * @desc:字典词句列表
 */

public class DictVocabList<VocabCategory> extends ArrayList{
}
