/*
 * Groups the learn, choice-practice and write-practice sections of one word course, and builds one
 * question list from both practice sections ordered by each question's index. qstList stays null
 * until initQstList runs, and each run replaces it with a new list. Callers must set the practice
 * sections before calling initQstList, and must call it before reading getQstList.
 */
package com.zenvelix.chinese.model.bean.wordcourse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WordCourseBean implements Serializable {

    private WordLearnBean learn_course;

    private WordChooseBean practice_choose;

    private WordWriteBean practice_write;

    private List<BaseWordQst> qstList;

    public WordLearnBean getLearn_course() {
        return learn_course;
    }

    public void setLearn_course(WordLearnBean learn_course) {
        this.learn_course = learn_course;
    }

    public WordChooseBean getPractice_choose() {
        return practice_choose;
    }

    public void setPractice_choose(WordChooseBean practice_choose) {
        this.practice_choose = practice_choose;
    }

    public WordWriteBean getPractice_write() {
        return practice_write;
    }

    public void setPractice_write(WordWriteBean practice_write) {
        this.practice_write = practice_write;
    }

    public List<BaseWordQst> getQstList() {
        return qstList;
    }

    public void setQstList(List<BaseWordQst> qstList) {
        this.qstList = qstList;
    }

    public void initQstList() {
        if (practice_write != null) {
            if (practice_write.getQuestion_list() != null)
                Collections.sort(practice_write.getQuestion_list(), new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareByIndex((BaseWordQst) o1, ((BaseWordQst) o2));
                    }

                    public int compareByIndex(BaseWordQst lhs, BaseWordQst rhs) {
                        // A negative, zero or positive difference gives ascending index order; for
                        // indexes 3 and 1 it returns 2, so index 1 sorts first.
                        return lhs.getIndex() - rhs.getIndex();
                    }
                });
        }
        qstList = new ArrayList<>();
        // Choice questions go in first, then write questions; a missing section or null list is
        // skipped, and qstList ends up empty if both are.
        if (practice_choose != null && practice_choose.getQuestion_list() != null) {
            for (int i = 0; i < practice_choose.getQuestion_list().size(); i++) {
                qstList.add(practice_choose.getQuestion_list().get(i));
            }
        }
        if (practice_write != null && practice_write.getQuestion_list() != null) {
            for (int i = 0; i < practice_write.getQuestion_list().size(); i++) {
                qstList.add(practice_write.getQuestion_list().get(i));
            }
        }
        // Collections.sort is stable, so questions with equal index keep choice-before-write
        // order; for example, choice indexes 1 and 3 with write index 2 give 1, 2, 3.
        Collections.sort(qstList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByIndex((BaseWordQst) o1, ((BaseWordQst) o2));
            }

            public int compareByIndex(BaseWordQst lhs, BaseWordQst rhs) {
                return lhs.getIndex() - rhs.getIndex();
            }
        });
    }
}
