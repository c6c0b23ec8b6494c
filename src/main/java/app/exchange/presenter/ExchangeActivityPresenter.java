package app.exchange.presenter;

import com.dorralin.grapecollege.exchange.ExchangeActivity;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;

import app.api.UserApi;
import presenter.grape.GrapeCollegePresenter;
import app.request.CodeRequest;
import app.response.VipStatusResult;

public class ExchangeActivityPresenter extends GrapeCollegePresenter<ExchangeActivity> {
    private UserApi httpService;

    @ThreadPoint(ThreadType.HTTP)
    public void getExchange(final String exchangeCode) {
        if (httpService == null) httpService = createHttpRequest(UserApi.class);
        CodeRequest codeRequest = new CodeRequest();
        codeRequest.code = exchangeCode;
        VipStatusResult response = httpService.exchange(codeRequest);
        if (checkResponse(response)) getView().setCodeMassege(response);
    }
}
