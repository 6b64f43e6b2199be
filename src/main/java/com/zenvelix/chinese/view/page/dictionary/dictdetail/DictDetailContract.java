/*
 * Declares the two sides of the word detail screen: a view, extending LoginView, that receives a
 * score, a collect state, the loaded detail with its questions, or an error tagged by source, and
 * a presenter that takes a word id or item id and acts on it.
 */
package com.zenvelix.chinese.view.page.dictionary.dictdetail;

import com.zenvelix.chinese.model.responsedata.GetDictWordDetail;
import com.zenvelix.chinese.view.page.LoginView;
import com.zenvelix.chinese.view.page.qa.questions.QuestionItem;

import java.util.List;

public interface DictDetailContract {
    interface DictDetailView extends LoginView{

        void showScore(float score);

        void showCollectState(int state);

        /**
         * The word detail, its related questions and the source tag arrive together in a single
         * call.
         */
        void showDetail(GetDictWordDetail getDictWordDetail, List<QuestionItem> questionItems, String source);

        void showError(String source);
    }

    interface DictDetailPresenter {
        void fetchDetail(int wordId);

        void collectWord(int wordId, int collectState);

        void recordWriteWord(int wordId, String type);

        void markPracticeAudio(String objectId, String audioPath);

        void likePron(int pronId);

        void likeSentence(int sentenceId);
    }
}
