/*
 * Question reply with id, type, difficulty as an int, analysis text and content. QuestionContent
 * holds a body, a list of options and a list of sub-question texts; each list stays null unless
 * filled.
 */
package app.response;

import app.base.BaseResponse;

import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class QuestionInfo extends BaseResponse {

    public String id;
    public String type;
    public QuestionContent content;
    public String analysis;
    public int difficult;

    public static class QuestionContent extends QsModel {
        public String body;
        public List<String> options;
        public List<String> subQuestion;
    }
}
