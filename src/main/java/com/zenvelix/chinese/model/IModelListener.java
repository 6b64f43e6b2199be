/*
 * Model callbacks for success (typed ExpanationBean or untyped object), loading and failure, with
 * untyped payloads.
 */
package com.zenvelix.chinese.model;

import com.zenvelix.chinese.model.bean.ExpanationBean;

public interface IModelListener {
    void onSucess(ExpanationBean data);

    void onSucess(Object object);

    void onLoading(Object object);

    void onFailed(Object object);
}
