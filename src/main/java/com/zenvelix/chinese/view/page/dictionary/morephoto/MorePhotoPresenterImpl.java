/*
 * Presenter with no behaviour; its constructor ignores the view it receives.
 */
package com.zenvelix.chinese.view.page.dictionary.morephoto;

public class MorePhotoPresenterImpl implements MorePhotoContract.MorePhotoPresenter {

    public MorePhotoPresenterImpl(MorePhotoContract.MorePhotoView mMPContractView) {
    }

}
