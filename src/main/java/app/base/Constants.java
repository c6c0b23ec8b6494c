/*
 * String keys and labels used across the app, plus MajorType, whose display names come from string
 * resources. fromName maps a stored enum name back to a MajorType, and fromBeautyName maps a shown
 * label back to one. Both fall back to MAJOR_ALL, so callers never receive null.
 */
package app.base;

import android.text.TextUtils;

import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.utils.QsHelper;

public class Constants {
    public static final String LEVEL_PROVINCE = "PROVINCE";
    public static final String LEVEL_CITY = "CITY";
    public static final String LEVEL_DISTRICT = "DISTRICT";

    public static final String REGION_TYPE_ALL = "REGION_TYPE_ALL";

    public static final String SYNC_TYPE = "SYNC";
    public static final String NCEE_TYPE = "NCEE";

    /**
     * Each display label is read through QsHelper once, when the enum class is first loaded, and
     * stays fixed for the rest of the process.
     */
    public enum MajorType {
        OBLIGATORY(QsHelper.getInstance().getString(R.string.major_obligatory_beauty)),
        LIBERAL_ARTS(QsHelper.getInstance().getString(R.string.major_liberal_arts_beauty)),
        SCIENCE(QsHelper.getInstance().getString(R.string.major_science_beauty)),
        MAJOR_ALL(QsHelper.getInstance().getString(R.string.major_all_beauty));

        private final String beautyName;

        MajorType(String beautyName) {
            this.beautyName = beautyName;
        }

        public String getBeautyName() {
            return beautyName;
        }
    }

    /**
     * Null or empty input becomes a non-null string, so equals cannot throw. Any name that matches
     * none of the three, including "MAJOR_ALL" itself, reaches the MAJOR_ALL fallback:
     * fromName("SCIENCE") gives SCIENCE and fromName(null) gives MAJOR_ALL.
     */
    public static MajorType fromName(String name) {
        if (TextUtils.isEmpty(name)) name = "";
        if (name.equals(MajorType.OBLIGATORY.name())) return MajorType.OBLIGATORY;
        if (name.equals(MajorType.LIBERAL_ARTS.name())) return MajorType.LIBERAL_ARTS;
        if (name.equals(MajorType.SCIENCE.name())) return MajorType.SCIENCE;
        return MajorType.MAJOR_ALL;
    }

    /**
     * Same matching as fromName but against the resource labels, so it needs the exact label text;
     * a label with extra spaces or from another language falls through to MAJOR_ALL.
     */
    public static MajorType fromBeautyName(String beautyName) {
        if (TextUtils.isEmpty(beautyName)) beautyName = "";
        if (beautyName.equals(MajorType.OBLIGATORY.beautyName)) return MajorType.OBLIGATORY;
        if (beautyName.equals(MajorType.LIBERAL_ARTS.beautyName)) return MajorType.LIBERAL_ARTS;
        if (beautyName.equals(MajorType.SCIENCE.beautyName)) return MajorType.SCIENCE;
        return MajorType.MAJOR_ALL;
    }

    public static final String QUESTION_TYPE_CHOICE = "CHOICE";
    public static final String QUESTION_TYPE_FILLIN = "FILLIN";
    public static final String QUESTION_TYPE_SHORT_ANSWER = "SHORTANSWER";

    public static final String ABILITY_LEVEL_BASIS = "BASIS";
    public static final String ABILITY_LEVEL_IMPROVED = "IMPROVED";
    public static final String QUESTION_TYPE_TOPIC = "TOPIC";
    public static final String CONTENT_TYPE_QUESTION = "QUESTION";

    public static final String COURSE_TYPE_ALL = "COURSE_TYPE_ALL";
    public static final String COURSE_TYPE_TEACHER = "course_type_teacher";

    public static final String CODE_01 = "01";
    public static final String CODE_02 = "02";

    public static final String HTTP_BAD_REQUEST = "400";

    public static final String LOGIN_TAG_KEY = "http_login_tag";
    public static final String USER_TAG_KEY = "http_user_tag";

    public static final String UNAUTHORIZED_KEY = "errro_401_key";
    public static final String UNAUTHORIZED_VALUE = "errro_401_value";

    public static final String HAS_ACCOUNT_KEY = "has_account_key";
    public static final String HAS_ACCOUNT_VALUE = "has_account_value";

}
