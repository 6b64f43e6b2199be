/*
 * Declares the presenter call that likes a pronunciation by id, and an empty view type.
 */
package com.zenvelix.chinese.view.page.dictionary.morepron;

public interface MorePronContract {

    public interface View2 {
    }

    public interface Presenter {
        void like(int id);
    }
}
