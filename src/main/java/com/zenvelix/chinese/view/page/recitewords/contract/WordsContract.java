/*
 * Declares the view and action interfaces for the word-recitation screens. Each View interface
 * extends ResponseCallback and receives results from a presenter. VocabListPresenter,
 * NewVocabPresenter and VocabPresenter each implement one Actions interface and forward it to a
 * repository. ReciteWordsPresenter implements ReciteModelCallback and drives a ReciteView.
 */
package com.zenvelix.chinese.view.page.recitewords.contract;

import com.zenvelix.chinese.base.ResponseCallback;
import com.zenvelix.chinese.view.page.home.dict.bean.NewVocabBean;
import com.zenvelix.chinese.view.page.home.dict.bean.VocabBean;
import com.zenvelix.chinese.view.page.home.dict.bean.VocabListBean;

import java.util.List;

public interface WordsContract {

    /**
     * VocabListView extends what VocabView offers with a whole-bean callback, showVocabList, and a
     * toast channel.
     */
    interface VocabListView extends ResponseCallback {

        void showVocabs(List<VocabBean> vocabs);

        void showVocabList(VocabListBean bean);

        void showError(String msg);

        void showToast(String msg);

    }

    interface VocabView extends ResponseCallback{

        void showVocabs(List<VocabBean> vocabs);

        void showError(String msg);

    }

    interface VocabListActions {
        /**
         * VocabListPresenter passes these three ints unchanged to WordListRepository.loadWordList,
         * with itself as the callback.
         */
        void loadVocabList(int categoryId,int schedule,int isMore);

        /**
         * VocabListPresenter posts these three values as vocabulary_id, start and end through
         * Repository.saveVocabStudyTime.
         */
        void saveStudyTime(final int vocabType, final long startTime, final long endTime);

        void loadReviewList(int categoryId, int orderId,int mastered);
    }

    interface NewVocabView extends ResponseCallback{

        void showNewVocab(NewVocabBean bean);

        void showError(String errMsg);

        void showToast(String toast);

        void hideLoading();
    }

    interface NewVocabActions {
        /**
         * NewVocabPresenter packs these four ints into a map for submitRecords.
         */
        void submitVocabPlan(int remain, int category, int scheduleNum, int isReset);

        void loadNewVocab(int categoryId);
    }

    /**
     * Implemented by ReciteWordsPresenter, which passes both ints of each call on to its
     * WordRecordRepository.
     */
    interface ReciteModelCallback {
        void onComplete();

        void onWordsFetched(int mId, int mWeight);

        void onProgressSaved(int mId, int mWeight);
    }

    interface VocabActions {
        void loadVocabs(int categoryId, int page, int mastered);
    }

    interface ReciteView extends ResponseCallback{
        void showMessage(String msg);

        void showWordIndex(int indexToRepeat);

        void showWordProgress(int wordIndex, int wordWeight);
        }
}
