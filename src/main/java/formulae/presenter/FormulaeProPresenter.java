/*
 * Supplies the formula screen with four fixed category titles and, for each title, a fixed list of
 * sub-titles, and starts a list request through ThreadAspect. requestListData wraps this presenter
 * and its flag in a RequestListDataClosure and hands it to ThreadAspect's HTTP executor, and the
 * closure then calls doRequestListData. The static join-point part must exist before the first
 * request, which the static initializer ensures.
 */
package formulae.presenter;

import com.dorralin.grapecollege.formula.FormulaeProActivity;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.utils.QsHelper;

import app.api.AuthApi;
import app.response.DataSetResult;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import presenter.grape.GrapeCollegePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：公式
 */
public class FormulaeProPresenter extends GrapeCollegePresenter<FormulaeProActivity> {
    /**
     * Built once in the static initializer and reused for every join point that requestListData
     * creates.
     */
    private static JoinPoint.StaticPart requestListDataPart = null;
    //变量声明
    private List<String> setDefinitions=new ArrayList<>();//集合的定义
    private List<String> languages=new ArrayList<>();//语言
    private List<String> historyEras=new ArrayList<>();//年代
    private List<String> scenery=new ArrayList<>();//风景
    private Map<String, List<String>> categoryMap=new HashMap<>();
    /**
     * Index order matters: initCategoryMap pairs each index with one of the lists below.
     */
    private String[] categoryNames={"集合","函数及表示","函数的基本性质","三角函数以及定义"};

    static {
        initStaticParts();
    }

    //为requestListData的切面调用准备静态连接点
    private static void initStaticParts() {
        Factory factory = new Factory("FormulaeProActivityParsenter.java", FormulaeProPresenter.class);
        requestListDataPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestListData", "com.dorralin.grapecollege.formula.presenter.FormulaeProActivityParsenter",
                "boolean", "isLoadingMore", "", "void"), 32);
    }

    //一级标题
    public String[] getCategoryNames() {

        return categoryNames;
    }
    //初始化二级标题
    public Map<String, List<String>> initCategoryMap() {
        // Appends to the field lists on every call and never clears them, so a second call doubles
        // each list. After one call, categoryNames[1] maps to four strings: HTML, JAVA, Python,
        // Python.
        setDefinitions.add("集合的定义");
        setDefinitions.add("集合间基本关系");
        setDefinitions.add("集合的生活运用");
        setDefinitions.add("集合的生活运用");

        languages.add("HTML");
        languages.add("JAVA");
        languages.add("Python");
        languages.add("Python");

        historyEras.add("比尔盖茨的时代");
        historyEras.add("比尔盖茨的时代");
        historyEras.add("乔布斯的时代");
        historyEras.add("图灵的时代");

        scenery.add("一直在等你");
        scenery.add("下雪的季节");
        scenery.add("你在看孤独的风景");
        scenery.add("你在看孤独的风景");

        // Each title string becomes the key for one list, and a later put under the same title
        // replaces the earlier list.
        categoryMap.put(categoryNames[0],setDefinitions);
        categoryMap.put(categoryNames[1],languages);
        categoryMap.put(categoryNames[2],historyEras);
        categoryMap.put(categoryNames[3],scenery);

        return categoryMap;
    }

    //requestListData的实际执行体，由切面在HTTP线程中调用
    static final void doRequestListData(FormulaeProPresenter presenter, boolean isLoadingMore, JoinPoint joinPoint) {
        // Builds an AuthApi through QsHelper's HTTP helper, then asks the presenter for a new
        // DataSetResult through createService.
        AuthApi authApi = QsHelper.getInstance().getHttpHelper().create(AuthApi.class);
        presenter.createService();
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestListData(boolean isLoadingMore) {//加载更多
        try {
            // The join point records this presenter as both this and target, plus the boxed flag,
            // matching the single boolean parameter in the static part.
            JoinPoint joinPoint = Factory.makeJP(requestListDataPart, this, this, org.aspectj.runtime.internal.Conversions.booleanObject(isLoadingMore));
            ThreadAspect aspect = ThreadAspect.aspectOf();
            // RequestListDataClosure.run reads this array by position, so the order presenter,
            // boxed flag, join point must stay in step with it.
            Object[] state = {this, org.aspectj.runtime.internal.Conversions.booleanObject(isLoadingMore), joinPoint};
            aspect.onHttpExecutor(new RequestListDataClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable, checked or not, escapes unchanged rather than wrapped; rethrow's
            // return type only lets this line be written as a throw.
            throw rethrow(throwable);
        }
    }

    private DataSetResult createService() {
        return new DataSetResult();
    }

    /**
     * The unchecked cast to T lets a checked Throwable be thrown without the method declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
