/*
 * Declares the photo presenter's like and view calls; the UI interface has no methods.
 */
package com.zenvelix.chinese.view.page.photoview;

public interface PhotoViewContract {

    interface PhotoViewUi {

    }

    interface PhotoPresenter {
        void likePhoto(int id);

        void viewPhoto(int id);
    }
}
