/*
 * Statistics for one NCEE type over yearsNum years. The stats are split per exam point, and each
 * point carries its own list of question-type counts.
 */
package app.response;

import app.base.BaseResponse;

import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class NceeStatsResult extends BaseResponse {

    public String nceeTypeId;
    public String nceeTypeName;
    public int yearsNum;
    public List<ExamPointStat> stats;

    public static class ExamPointStat extends QsModel {
        public String pointId;
        public String pointName;
        public int avgValue;
        /**
         * The probability is a string, not a number, so it must be parsed before any arithmetic.
         */
        public String probability;
        public List<QuestionTypeStat> questionTypes;
    }

    public static class QuestionTypeStat extends QsModel {
        public String qtype;
        public int qcount;
    }
}
