/*
 * Empty presenter and view interfaces for the photo grid page.
 */
package com.zenvelix.chinese.view.page.dictionary.morephoto;

public class MorePhotoContract {
    interface MorePhotoPresenter {

    }

    interface MorePhotoView {

    }
}
