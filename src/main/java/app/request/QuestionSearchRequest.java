/*
 * Question search request; filter stays null until the caller assigns one, unlike the filter
 * requests that create theirs on construction.
 */
package app.request;

import app.base.BaseRequest;

import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class QuestionSearchRequest extends BaseRequest {
    public QuestionSearchFilter filter;

    public static class QuestionSearchFilter extends QsModel {
        public String teacherId;
        public String textbookChapterId;
        public String type;
        public String q;
        public List<String> examPointIds;
    }
}
