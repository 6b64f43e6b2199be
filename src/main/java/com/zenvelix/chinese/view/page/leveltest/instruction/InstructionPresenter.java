/*
 * Reads the current level-test status from LevelTestStateUtil and passes it to the instruction
 * view. The fragment sets that view when the presenter is created and clears it on destroy.
 */
package com.zenvelix.chinese.view.page.leveltest.instruction;

import com.zenvelix.chinese.model.bean.leveltest.FutureData;
import com.zenvelix.chinese.view.page.AccountPresenter2;
import com.zenvelix.chinese.view.page.leveltest.audio.LevelTestStateUtil;

public class InstructionPresenter extends AccountPresenter2 implements InstructionContract.Presenter {

    protected InstructionContract.View view;

    public InstructionPresenter(InstructionContract.View view) {
        this.view = view;
    }

    public void setView(InstructionContract.View view) {
        this.view = view;
    }

    /**
     * Called from the fragment's onResume. The status and report flag from FutureData go on to
     * setButtonState.
     */
    public void loadTestStatus() {
        FutureData futureData = LevelTestStateUtil.getFutureData();
        updateView(futureData.getTestStatus(), futureData.isShowTestReport());
    }

    private void updateView(int status, boolean isShowTestReport) {
        // After the fragment's onDestroy sets the view to null, this call does nothing instead of
        // throwing.
        if (view != null) {
            view.setButtonState(status, isShowTestReport);
        }
    }
}
