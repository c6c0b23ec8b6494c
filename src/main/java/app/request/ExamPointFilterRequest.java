/*
 * Exam point query whose filter is created with the request and narrows by exam point id, exam
 * type id and a list of years.
 */
package app.request;

import app.base.BaseRequest;

import com.garletix.qsbase.common.model.QsModel;

import java.util.List;

public class ExamPointFilterRequest extends BaseRequest {

    public ExamPointFilter filter = new ExamPointFilter();

    public static class ExamPointFilter extends QsModel {
        public String examPointId;
        public String nceeTypeId;
        public List<String> years;
    }
}
