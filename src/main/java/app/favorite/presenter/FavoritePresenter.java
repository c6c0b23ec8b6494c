package app.favorite.presenter;

import com.dorralin.grapecollege.favorite.fragment.FavoriteFragment;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.widget.toast.QsToast;

import app.api.CourseApi;
import app.base.BaseRequest;
import app.base.BaseResponse;
import app.config.Item;
import presenter.grape.GrapeCollegePresenter;
import app.request.QuestionSearchRequest;
import response.CourseData;
import app.response.CourseListResult;
import app.util.ItemWrapper;

import java.util.List;

public class FavoritePresenter extends GrapeCollegePresenter<FavoriteFragment> {
    private CourseApi httpService;
    private int pageIndex;

    @ThreadPoint(ThreadType.HTTP) public void requestCollectionListData(final boolean isLoadingMore, final boolean isDelete) {
        if (httpService == null) httpService = createHttpRequest(CourseApi.class);
        QuestionSearchRequest request = new QuestionSearchRequest();
        if (isLoadingMore) {
            if (pageIndex >= 2) {
                request.pageInfo = new BaseRequest.PageInfo(pageIndex);
                CourseListResult response = httpService.getCollections("10", String.valueOf(pageIndex));
                if (checkResponse(response, true)) {
                    List<CourseData> list = response.courseList;
                    pageIndex++;
                    List<Item<CourseData>> courseInfoItems = ItemWrapper.wrapList(list);
                    if (isDelete) {
                        for (Item<CourseData> courseInfoItem : courseInfoItems) {
                            courseInfoItem.expanded = true;
                        }
                    }
                    getView().addData(courseInfoItems);
                    paging(response);
                }
            }
        } else {
            pageIndex = 1;
            request.pageInfo = new BaseRequest.PageInfo(pageIndex);
            CourseListResult response = httpService.getCollections("10", String.valueOf(pageIndex));
            if (checkResponse(response, true)) {
                List<CourseData> list = response.courseList;
                pageIndex = 2;
                getView().setData(ItemWrapper.wrapList(list));
                paging(response);
            }
        }
    }

    @ThreadPoint(ThreadType.HTTP) public void requestDelCollectionData(final String courseIds) {
        if (courseIds != null) {
            if (httpService == null) httpService = createHttpRequest(CourseApi.class);
            BaseResponse response = httpService.removeCollections(courseIds);
            if (checkResponse(response)) getView().delete(true);
            else if (response != null) QsToast.show(response.message);
        }
    }
}
