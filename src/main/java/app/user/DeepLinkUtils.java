/*
 * Turns incoming links into in-app navigation. Links with SCHEME go to dispatchPath, with values
 * taken from the query by extractLinkValues; any other link opens in the web view. dispatchPath
 * maps each path to a handler: home and ability post TokenEvents, and the rest start an activity
 * through QsHelper, mostly only when it is not already current. Five @Login handlers wrap their
 * work in a closure and pass it to LoginAspect.aroundLogin; the closure's run calls back into the
 * matching open method. Their join-point static parts are built once in the static block, and each
 * handler caches its Login annotation on first use.
 */
package app.user;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.course.playback.CourseHelper;
import app.event.AuthEvents;

import com.dorralin.grapecollege.account.AccountActivity;
import com.dorralin.grapecollege.common.aspect.Login;
import com.dorralin.grapecollege.common.aspect.LoginAspect;
import com.dorralin.grapecollege.course.CourseDetailActivity;
import com.dorralin.grapecollege.course.CourseTeacherInfoActivity;
import com.dorralin.grapecollege.exchange.ExchangeActivity;
import com.dorralin.grapecollege.qa.GaoKaoQuestionExplainActivity;
import com.dorralin.grapecollege.rn.activity.CollegeEntranceSprintText;
import com.dorralin.grapecollege.rn.activity.DayChallengeQuestion;
import com.dorralin.grapecollege.rn.activity.GrapeMathQuestion;
import com.dorralin.grapecollege.user.UserCenterActivity;
import com.dorralin.grapecollege.vip.MemberCenterActivity;
import com.dorralin.grapecollege.web.WebViewActivity;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.Arrays;

public class DeepLinkUtils {
    /**
     * The comparison is an exact equals against Uri.getScheme(), so a link with no scheme or a
     * different one is never dispatched by path and goes to the web view instead.
     */
    public static final  String SCHEME  = "grapemath";
    public static final  String TAG     = "DeepLinkUtils";
    /**
     * Query parameter names read by extractLinkValues.
     */
    private static final String TAGSTR_SVALUE_WEBURLG = "webUrl";
    private static final String TAGSTR_SVALUE_TEACHER = "teacherId";
    private static final String TAGSTR_SVALUE_ID      = "id";

    private static final String TAGSTR_SVALUE_INDEX  = "index";

    private static final String TAGSTR_SVALUE_ID1  = "id1";
    private static final String TAGSTR_SVALUE_ID2  = "id2";

    private static final String HOME_PATH             = "/homePage";
    private static final String ABILITY_PATH          = "/abilityPage";
    private static final String COURSE_DETAIL_PATH    = "/courseDetail";
    private static final String MINE_PATH             = "/minePage";
    private static final String MEMBER_CENTER_PATH    = "/memberCenter";
    private static final String EXCHANGE_CENTER_PATH  = "/exchangeCenter";
    private static final String DAILY_CHALLENGE_PATH  = "/dailyChallenge";
    private static final String COURSE_TEST_PATH      = "/courseTest";
    private static final String POINT_TEST_PATH       = "/pointTest";
    private static final String BREAK_TRAINING_PATH   = "/breakTraining";
    private static final String ZHENTI_EXPLAIN_PATH   = "/zhentiExplain";
    private static final String TEACHER_PLAYER_PATH   = "/teacherIntroducePlayer";
    private static final String WEB_ONLINE_PATH       = "/DYTWebOnline";

    /**
     * Returns false for a null uri or a SCHEME link whose path matches no case. A link with any
     * other scheme is handed to openWebView as its full string and always reported true, even when
     * openWebView opens nothing.
     */
    @SuppressWarnings("unused")
    public static boolean applyLink(Uri uri) {
        boolean success = false;
        if (uri != null) {
            L.i(TAG, "applyLink... url:" + uri.toString());
            if (SCHEME.equals(uri.getScheme())) {
                String path     = uri.getPath();
                // The values come only from the query, so the path alone chooses the handler.
                String[] values = extractLinkValues(uri);
                success = dispatchPath(path, values);
            } else {
                openWebView(uri.toString());
                success = true;
            }
        }
        return success;
    }

    /**
     * Behaves like applyLink, except that a link with another scheme also carries shareContent to
     * the web view; SCHEME links ignore shareContent.
     */
    public static boolean applyLinkWithValue(Uri uri,String shareContent) {
        boolean success = false;
        if (uri != null) {
            L.i(TAG, "applyLink... url:" + uri.toString());
            if (SCHEME.equals(uri.getScheme())) {
                String path     = uri.getPath();
                String[] values = extractLinkValues(uri);
                success = dispatchPath(path, values);
            } else {
                // A null shareContent uses the one-argument call. An empty one is passed on, but
                // openWebView's isEmpty check drops it, so both cases end up the same.
                if(shareContent!=null)
                openWebView(uri.toString(),shareContent);
                else
                openWebView(uri.toString());
                success = true;
            }
        }
        return success;
    }

    /**
     * Lets callers dispatch a path without a Uri. The values go to the handler as given, with no
     * query parsing, and a null array is treated as empty.
     */
    public static boolean openPath(String path, String... values) {
        return dispatchPath(path, values);
    }

    /**
     * Returns true whenever the path matches a case, whether or not the handler opened anything;
     * for example, /courseDetail with no values still counts as success.
     */
    private static boolean dispatchPath(String path, String... values) {
        L.i(TAG, "apply path:" + path + " value:" + Arrays.toString(values));
        if (!TextUtils.isEmpty(path)) {
            // Replacing null with an empty array lets every handler read values.length without its
            // own null check.
            if (values == null) values = new String[0];
            switch (path) {
                case HOME_PATH:
                    postHomeEvent(values);
                    break;
                case ABILITY_PATH:
                    postAbilityEvent(values);
                    break;
                case COURSE_DETAIL_PATH:
                    openCourseDetail(values);
                    break;
                case MINE_PATH:
                    userCenterWithLogin(values);
                    break;
                case MEMBER_CENTER_PATH:
                    openMemberCenter(values);
                    break;
                case EXCHANGE_CENTER_PATH:
                    openExchange(values);
                    break;
                case DAILY_CHALLENGE_PATH:
                    dayChallengeWithLogin(values);
                    break;
                // Course tests and point tests share one handler, and openGrapeMath ignores the
                // values, so both paths open GrapeMathQuestion in the same way.
                case COURSE_TEST_PATH:
                    grapeMathWithLogin(values);
                    break;
                case POINT_TEST_PATH:
                    grapeMathWithLogin(values);
                    break;
                case BREAK_TRAINING_PATH:
                    entranceSprintWithLogin(values);
                    break;
                case ZHENTI_EXPLAIN_PATH:
                    gaoKaoExplainWithLogin(values);
                    break;
                case WEB_ONLINE_PATH:
                    openWebView(values);
                    break;
                case TEACHER_PLAYER_PATH:
                    openTeacherPage(values);
                    break;
                // Unknown paths return false and cause no side effects.
                default:
                    return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Uses only values[0] as the teacher id; with no values nothing opens, and extra values are
     * ignored. Unlike most handlers here, it launches even when CourseTeacherInfoActivity is
     * already current.
     */
    private static void openTeacherPage(String[] values) {
        if (values.length > 0) {
            String teacherId = values[0];
            L.i(TAG, "TeacherPage url:" + teacherId);
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_teacher_id", teacherId);
            bundle.putInt("course_question", 8);
            QsHelper.getInstance().intent2Activity(CourseTeacherInfoActivity.class, bundle);
        }
    }

    // Each @Login method's name is looked up by reflection in its own body and must match that lookup.
    @Login
    private static void gaoKaoExplainWithLogin(String[] values) {
        // The same pattern is shared by all five @Login handlers; only the static part, the
        // closure class, the cache field and the reflected name differ.
        try {
            // Builds the per-call join point from the static part made in the static block. this
            // and target are null because the method is static, and the values array is the single
            // argument.
            JoinPoint joinPoint = Factory.makeJP(gaoKaoJoinPoint, null, null, (Object) values);
            LoginAspect aspect = LoginAspect.aspectOf();
            // The order must match what GaoKaoExplainCall.run reads back: values at index 0 and
            // the join point at index 1.
            Object[] state = {values, joinPoint};
            // Linking the closure gives a ProceedingJoinPoint; proceeding on it runs
            // GaoKaoExplainCall.run, which calls openGaoKaoExplain.
            ProceedingJoinPoint proceedingJoinPoint = new GaoKaoExplainCall(state).linkClosureAndJoinPoint(65536);
            // The annotation is looked up by reflection only while the cache field is null. After
            // that the stored value is reused, so the lookup cost is paid once per handler.
            Annotation annotation = gaoKaoLoginAnnotation;
            if (annotation == null) {
                annotation = DeepLinkUtils.class.getDeclaredMethod("gaoKaoExplainWithLogin", String[].class).getAnnotation(Login.class);
                gaoKaoLoginAnnotation = annotation;
            }
            // Whether openGaoKaoExplain runs is left to aroundLogin through the
            // ProceedingJoinPoint; this method adds nothing after it returns.
            aspect.aroundLogin(proceedingJoinPoint, (Login) annotation);
        } catch (Throwable throwable) {
            // Checked exceptions from reflection or from the aspect leave this method unchanged,
            // not wrapped, because rethrow hides them from the compiler's checks.
            throw rethrow(throwable);
        }
    }

    /**
     * Reached through GaoKaoExplainCall.run. The values and join point are accepted but not read,
     * and the screen opens without extras unless it is already the current activity.
     */
    static final void openGaoKaoExplain(String[] values, JoinPoint joinPoint) {
        if (isNotCurrentActivity(GaoKaoQuestionExplainActivity.class)) {
            QsHelper.getInstance().intent2Activity(GaoKaoQuestionExplainActivity.class);
        }
    }

    /**
     * Ignores values and launches without a login check.
     */
    private static void openExchange(String[] values) {
        if (isNotCurrentActivity(ExchangeActivity.class)) {
            QsHelper.getInstance().intent2Activity(ExchangeActivity.class);
        }
    }

    /**
     * Same flow as gaoKaoExplainWithLogin, using dayChallengeJoinPoint, DayChallengeCall and
     * dayChallengeLoginAnnotation.
     */
    @Login
    private static void dayChallengeWithLogin(String[] values) {
        try {
            JoinPoint joinPoint = Factory.makeJP(dayChallengeJoinPoint, null, null, (Object) values);
            LoginAspect aspect = LoginAspect.aspectOf();
            Object[] state = {values, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new DayChallengeCall(state).linkClosureAndJoinPoint(65536);
            Annotation annotation = dayChallengeLoginAnnotation;
            if (annotation == null) {
                annotation = DeepLinkUtils.class.getDeclaredMethod("dayChallengeWithLogin", String[].class).getAnnotation(Login.class);
                dayChallengeLoginAnnotation = annotation;
            }
            aspect.aroundLogin(proceedingJoinPoint, (Login) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Only values[0] is used, as the chapterId extra. A /dailyChallenge link with no usable query
     * parameter gives an empty array, so nothing opens even after the login step.
     */
    static final void openDayChallenge(String[] values, JoinPoint joinPoint) {
        if (values != null && values.length > 0) {
            String chapterId = values[0];
            Bundle bundle    = new Bundle();
            bundle.putString("chapterId", chapterId);
            if (isNotCurrentActivity(DayChallengeQuestion.class)) {
                QsHelper.getInstance().intent2Activity(DayChallengeQuestion.class, bundle);
            }
        }
    }

    /**
     * Opens without the login wrapper, unlike the user center and the question screens.
     */
    private static void openMemberCenter(String[] values) {
        if (isNotCurrentActivity(MemberCenterActivity.class)) {
            QsHelper.getInstance().intent2Activity(MemberCenterActivity.class);
        }
    }

    @Login
    private static void entranceSprintWithLogin(String[] values) {
        try {
            JoinPoint joinPoint = Factory.makeJP(entranceSprintJoinPoint, null, null, (Object) values);
            LoginAspect aspect = LoginAspect.aspectOf();
            Object[] state = {values, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new EntranceSprintCall(state).linkClosureAndJoinPoint(65536);
            Annotation annotation = entranceSprintLoginAnnotation;
            if (annotation == null) {
                annotation = DeepLinkUtils.class.getDeclaredMethod("entranceSprintWithLogin", String[].class).getAnnotation(Login.class);
                entranceSprintLoginAnnotation = annotation;
            }
            aspect.aroundLogin(proceedingJoinPoint, (Login) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The values reach here through EntranceSprintCall but are not passed to the screen.
     */
    static final void openEntranceSprint(String[] values, JoinPoint joinPoint) {
        if (isNotCurrentActivity(CollegeEntranceSprintText.class)) {
            QsHelper.getInstance().intent2Activity(CollegeEntranceSprintText.class);
        }
    }

    @Login
    private static void grapeMathWithLogin(String[] values) {
        try {
            JoinPoint joinPoint = Factory.makeJP(grapeMathJoinPoint, null, null, (Object) values);
            LoginAspect aspect = LoginAspect.aspectOf();
            Object[] state = {values, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new GrapeMathCall(state).linkClosureAndJoinPoint(65536);
            Annotation annotation = grapeMathLoginAnnotation;
            if (annotation == null) {
                annotation = DeepLinkUtils.class.getDeclaredMethod("grapeMathWithLogin", String[].class).getAnnotation(Login.class);
                grapeMathLoginAnnotation = annotation;
            }
            aspect.aroundLogin(proceedingJoinPoint, (Login) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Opens GrapeMathQuestion without extras, so the caller's path and values make no difference
     * to the screen shown.
     */
    static final void openGrapeMath(String[] values, JoinPoint joinPoint) {
        if (isNotCurrentActivity(GrapeMathQuestion.class)) {
            QsHelper.getInstance().intent2Activity(GrapeMathQuestion.class);
        }
    }

    @Login
    private static void userCenterWithLogin(String[] values) {
        try {
            JoinPoint joinPoint = Factory.makeJP(userCenterJoinPoint, null, null, (Object) values);
            LoginAspect aspect = LoginAspect.aspectOf();
            Object[] state = {values, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new UserCenterCall(state).linkClosureAndJoinPoint(65536);
            Annotation annotation = userCenterLoginAnnotation;
            if (annotation == null) {
                annotation = DeepLinkUtils.class.getDeclaredMethod("userCenterWithLogin", String[].class).getAnnotation(Login.class);
                userCenterLoginAnnotation = annotation;
            }
            aspect.aroundLogin(proceedingJoinPoint, (Login) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Reached through UserCenterCall.run; the values are not used.
     */
    static final void openUserCenter(String[] values, JoinPoint joinPoint) {
        if (isNotCurrentActivity(UserCenterActivity.class)) {
            QsHelper.getInstance().intent2Activity(UserCenterActivity.class);
        }
    }

    /**
     * Needs at least one value, which becomes the course id for CourseHelper.openCourse with the
     * other two arguments null. If CourseDetailActivity is already current, nothing opens, even
     * for a different course. In extractLinkValues, ?id1=7&id=42 gives {"7"}, so id1 takes
     * precedence over id.
     */
    private static void openCourseDetail(String[] values) {
        if (values.length > 0 && isNotCurrentActivity(CourseDetailActivity.class)) {
            CourseHelper.openCourse(values[0], null, null);
        }
    }

    /**
     * Posts a TYPE_ABILITY event whatever values are given, including none.
     */
    private static void postAbilityEvent(String[] values) {
        QsHelper.getInstance().eventPost(new AuthEvents.TokenEvent(DeepLinkEventType.TYPE_ABILITY));
    }

    /**
     * With no values, nothing is posted.
     */
    private static void postHomeEvent(String[] values) {
        if (values.length > 0) {
            String index = values[0];
            // "1" selects TYPE_HOME_NECC; "0" and every other string fall to TYPE_HOME_SYNC. For
            // example, ?index=1 gives {"1"} and a NECC event, while ?index=7 gives a SYNC event.
            switch (index) {
                case "0":
                    QsHelper.getInstance().eventPost(new AuthEvents.TokenEvent(DeepLinkEventType.TYPE_HOME_SYNC));
                    break;
                case "1":
                    QsHelper.getInstance().eventPost(new AuthEvents.TokenEvent(DeepLinkEventType.TYPE_HOME_NECC));
                    break;
                default:
                    QsHelper.getInstance().eventPost(new AuthEvents.TokenEvent(DeepLinkEventType.TYPE_HOME_SYNC));
                    break;
            }
        }
    }

    private static void noop(String[] values) {
    }

    /**
     * values[0] is the URL and values[1] is optional share text. No values, or an empty URL, opens
     * nothing. From dispatchPath the URL is whatever extractLinkValues picked first: ?webUrl=X
     * gives X, but an index, id1, id2 or id parameter on the same link is used instead.
     */
    private static void openWebView(String... values) {
        if (values.length > 0 && !TextUtils.isEmpty(values[0])) {
            String url = values[0];
            L.i(TAG, "intent2WebView  url:" + url);
            Bundle bundle = new Bundle();
            bundle.putString("bundle_url_key", url);
            // An empty share text is dropped, so the web view gets only the URL key.
            if(values.length > 1 && !TextUtils.isEmpty(values[1])) {
                String sharecontent = values[1];
                if(sharecontent != null)
                bundle.putString("bundle_share_content_key", sharecontent);
            }
            QsHelper.getInstance().intent2Activity(WebViewActivity.class, bundle);
        }
    }

    private static void openAccountPage(String linkUrl) {
        if (isNotCurrentActivity(AccountActivity.class)) {
            QsHelper.getInstance().intent2Activity(AccountActivity.class);
        }
    }


    /**
     * Compares exact classes, so an instance of a subclass of clazz counts as not current.
     * Handlers use this to skip launching a screen that is already in front.
     */
    private static boolean isNotCurrentActivity(Class<? extends Activity> clazz) {
        return QsHelper.getInstance().getScreenHelper().currentActivity().getClass() != clazz;
    }

    /**
     * Never returns null and never more than two values. Only the first non-empty parameter group
     * is used, in this order: index, id1/id2, id, webUrl, teacherId. Empty parameters count as
     * absent.
     */
    private static String[] extractLinkValues(Uri uri) {
        String index = uri.getQueryParameter(TAGSTR_SVALUE_INDEX);
        if(!TextUtils.isEmpty(index))
        {
            return new String[]{index};
        }

        String id1 = uri.getQueryParameter(TAGSTR_SVALUE_ID1);
        String id2 = uri.getQueryParameter(TAGSTR_SVALUE_ID2);
        // Both ids give {id1, id2}, and either one alone gives a one-element array. So ?id2=9
        // gives {"9"}, and a handler reading values[0] then gets the id2 value.
        if(!TextUtils.isEmpty(id1) && !TextUtils.isEmpty(id2))
        {
            return new String[]{id1,id2};
        }
        else if(!TextUtils.isEmpty(id1))
        {
            return new String[]{id1};
        }
        else if(!TextUtils.isEmpty(id2))
        {
            return new String[]{id2};
        }

        String id = uri.getQueryParameter(TAGSTR_SVALUE_ID);
        if (!TextUtils.isEmpty(id)) {
            return new String[]{id};
        }

        // getQueryParameter returns the decoded value, so a percent-encoded URL reaches
        // openWebView decoded.
        String url = uri.getQueryParameter(TAGSTR_SVALUE_WEBURLG);
        if (!TextUtils.isEmpty(url)) {
            return new String[]{url};
        }

        String teacherId = uri.getQueryParameter(TAGSTR_SVALUE_TEACHER);
        if (!TextUtils.isEmpty(teacherId)) {
            return new String[]{teacherId};
        }

        // An empty array, not null, so handlers that check length simply do nothing.
        return new String[0];

    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call sites T is inferred as RuntimeException, so the unchecked cast lets any
        // throwable, checked or not, leave unwrapped. The RuntimeException return type exists only
        // so that callers can write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Each static part pairs with an annotation cache field below it. The static part is final and
     * set once in the static block; the cache starts null and is filled by the first call of its
     * handler.
     */
    private static final JoinPoint.StaticPart gaoKaoJoinPoint;
    private static Annotation                 gaoKaoLoginAnnotation;

    private static final JoinPoint.StaticPart dayChallengeJoinPoint;
    private static Annotation                 dayChallengeLoginAnnotation;

    private static final JoinPoint.StaticPart entranceSprintJoinPoint;
    private static Annotation                 entranceSprintLoginAnnotation;

    private static final JoinPoint.StaticPart grapeMathJoinPoint;
    private static Annotation                 grapeMathLoginAnnotation;

    private static final JoinPoint.StaticPart userCenterJoinPoint;
    private static Annotation                 userCenterLoginAnnotation;

    static {
        // Describes each @Login handler to the Factory as a method-execution of a void method
        // taking a single String[] named values; makeJP later combines these with the per-call
        // arguments.
        Factory factory = new Factory("DeepLinkUtils.java", DeepLinkUtils.class);
        gaoKaoJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("a", "gaoKaoExplainWithLogin", "com.dorralin.grapecollege.common.utils.deeplink.DeepLinkUtils", "[Ljava.lang.String;", "values", "", "void"), 171);
        dayChallengeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("a", "dayChallengeWithLogin", "com.dorralin.grapecollege.common.utils.deeplink.DeepLinkUtils", "[Ljava.lang.String;", "values", "", "void"), 179);
        entranceSprintJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("a", "entranceSprintWithLogin", "com.dorralin.grapecollege.common.utils.deeplink.DeepLinkUtils", "[Ljava.lang.String;", "values", "", "void"), 193);
        grapeMathJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("a", "grapeMathWithLogin", "com.dorralin.grapecollege.common.utils.deeplink.DeepLinkUtils", "[Ljava.lang.String;", "values", "", "void"), 198);
        userCenterJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("a", "userCenterWithLogin", "com.dorralin.grapecollege.common.utils.deeplink.DeepLinkUtils", "[Ljava.lang.String;", "values", "", "void"), 203);
    }

}
