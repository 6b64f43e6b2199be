/*
 * Reports an explanation load: the loaded ExpanationBean, or a failure message.
 */
package com.zenvelix.chinese.model;

import com.zenvelix.chinese.model.bean.ExpanationBean;

public interface IExplanationModelListener {
    void onLoadSucess(ExpanationBean data);
    void onLoadFailed(String msg);
}
