/*
 * Maps each React Native page constant to the activity class that hosts it, so code holding a
 * constant can start the matching screen through its mClass.
 */
package app.rn.page;

import com.dorralin.grapecollege.rn.activity.CollegeEntrancePractise;
import com.dorralin.grapecollege.rn.activity.CollegeEntranceSprint;
import com.dorralin.grapecollege.rn.activity.DayChallengeQuestion;
import com.dorralin.grapecollege.rn.activity.GrapeMathQuestion;
import com.dorralin.grapecollege.rn.activity.WrongQuestionBook;

/**
 * RN页面
 */
public enum RnPageType {
    /**
     * 每日一题
     */
    DAYCHALLENGE(DayChallengeQuestion.class),
    /**
     * 错题本
     */
    WRONGBOOK(WrongQuestionBook.class),
    /**
     * 高考冲刺
     */
    SYNCHRONIZATIONREACTNATIVE(CollegeEntranceSprint.class),

    /**
     * 高考冲刺重复练习
     */
    COLLEGEENTRANCEPRACTISE(CollegeEntrancePractise.class),

    /**
     * 数学题
     */
    GRAPEMATHQUESTION(GrapeMathQuestion.class),

    ;


    /**
     * The class is set once per constant in the constructor, but the field is public and not
     * final, so anything can reassign it.
     */
    public Class mClass;

    RnPageType(Class mClass) {
        this.mClass = mClass;
    }
}
