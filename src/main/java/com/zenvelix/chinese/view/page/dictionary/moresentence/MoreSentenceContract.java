/*
 * Declares the presenter call that likes a sentence by id, and an empty view type.
 */
package com.zenvelix.chinese.view.page.dictionary.moresentence;

public interface MoreSentenceContract {

    public interface View2 {
    }

    public interface Presenter {
        void like(int id);
    }
}
