/*
 * Switches the stored session between a registered user and a guest. login and logout act only
 * when the current state allows it. Each overwrites the credential fields in AppConfig and commits
 * them, then mergeProfile copies fields from the profile held before the switch wherever the
 * current UserConfig is blank. On login the server's profile is saved first, so merging only fills
 * what the server left empty.
 */
package app.util;

import android.text.TextUtils;

import com.garletix.qsbase.common.log.L;

import app.base.Constants;
import app.base.Constants.MajorType;
import app.config.AppConfig;
import app.config.UserConfig;
import app.response.LoginResponse;
import course.download.CourseDownloadHelper;

public class LoginUtils {
    public static final String TAG = "LoginUtils";

    /**
     * Returns false and changes nothing when a user is already logged in.
     */
    public static boolean login(LoginResponse response) {
        boolean success = false;
        if (!AppConfig.getInstance().isLoggedIn()) {
            // Taken before logout() so mergeProfile can read the previous profile's fields after
            // the credentials change.
            UserConfig oldUser = UserConfig.getInstance();

            UserConfig.getInstance().logout();
            AppConfig.getInstance().userAccount = response.accessToken;
            AppConfig.getInstance().userToken = response.user.phone;
            // Stores an absolute expiry in seconds: now 1,000,000 s plus expiresIn 7,200 gives
            // 1,007,200.
            AppConfig.getInstance().versionCode = (int) (System.currentTimeMillis() / 1000) + response.expiresIn;
            AppConfig.getInstance().commit();
            success = true;

            saveUserProfile(response);
            // Runs after saveUserProfile, so the server's values win and the guest's values only
            // fill gaps.
            mergeProfile(oldUser, true);
        } else {
            L.e(TAG, "当前用户已经登录... userPhone:" + AppConfig.getInstance().userToken);
        }
        return success;
    }

    /**
     * Returns false and does nothing for a guest; otherwise clears the credentials and sets
     * versionCode to 0.
     */
    public static boolean logout() {
        boolean success = false;
        if (AppConfig.getInstance().isLoggedIn()) {
            UserConfig oldUser = UserConfig.getInstance();

            UserConfig.getInstance().logout();
            AppConfig.getInstance().userAccount = null;
            AppConfig.getInstance().userToken = null;
            AppConfig.getInstance().versionCode = 0;
            AppConfig.getInstance().commit();
            success = true;

            // Carries the registered user's filled fields into the guest profile where it is
            // blank.
            mergeProfile(oldUser, false);

            // Download state is released only after the profile switch has been committed.
            CourseDownloadHelper.getInstance().release();
        } else {
            L.e(TAG, "当前已经是游客，你还退出个啥... ");
        }

        return success;
    }

    /**
     * Copies the server profile into UserConfig and commits it; a null user skips everything. The
     * nested textbookType, textbookVolume and region.district are each read only when present, and
     * the stored ids stay as they were otherwise.
     */
    private static void saveUserProfile(LoginResponse response) {
        if (response.user != null) {
            UserConfig.getInstance().userPhone = response.user.phone;
            UserConfig.getInstance().userName = response.user.name;
            UserConfig.getInstance().userPhotoUrl = response.user.picture;

            UserConfig.getInstance().city = response.user.vipExpiredTips;
            UserConfig.getInstance().vipProductLevelText = response.user.vipProductLevelText;

            // The major is stored as the name of the MajorType that Constants.fromName returns,
            // not as the raw server string.
            MajorType majorType = Constants.fromName(response.user.major);
            UserConfig.getInstance().major = majorType.name();
            UserConfig.getInstance().nceeYear = response.user.nceeYear;

            if (response.user.textbookType != null) {
                UserConfig.getInstance().textbookTypeId = response.user.textbookType.id;
                UserConfig.getInstance().province = response.user.textbookType.name;
            }
            if (response.user.textbookVolume != null) {
                UserConfig.getInstance().textbookVolumeId = response.user.textbookVolume.id;
            }
            if (response.user.region != null && response.user.region.district != null) {
                UserConfig.getInstance().regionId = response.user.region.district.id;
            }
            UserConfig.getInstance().classId = response.user.schoolName;
            UserConfig.getInstance().gender = response.user.className;

            UserConfig.getInstance().commit();
        }
    }

    /**
     * Fills blanks in the current profile from oldUser and commits only if something was copied; a
     * null oldUser does nothing. nceeYear counts as blank at 0, strings count as blank when empty.
     */
    private static void mergeProfile(UserConfig oldUser, boolean isLogin) {
        if (oldUser != null) {
            // The log labels swap with direction: on login oldUser is the guest, on logout it is
            // the registered user.
            String tip = isLogin ? "注册用户读取游客信息" : "游客读取注册用户信息";
            L.i(TAG, (isLogin ? "游客信息：" : "注册用户信息：") + oldUser.toString());
            L.i(TAG, (isLogin ? "注册用户信息：" : "游客信息：") + UserConfig.getInstance().toString());
            boolean needSave = false;
            if (UserConfig.getInstance().nceeYear == 0 && oldUser.nceeYear > 0) {
                needSave = true;
                L.i(TAG, tip + "...高考年份：" + oldUser.nceeYear);
                UserConfig.getInstance().nceeYear = oldUser.nceeYear;
            }
            if (TextUtils.isEmpty(UserConfig.getInstance().major) && !TextUtils.isEmpty(oldUser.major)) {
                needSave = true;
                MajorType majorType = Constants.fromName(oldUser.major);
                L.i(TAG, tip + "...高考分科：" + majorType.getBeautyName());
                UserConfig.getInstance().major = majorType.name();
            }
            // Copied as a pair, only when the old profile has both values and the current one
            // lacks either, so the two never come from different profiles.
            if ((TextUtils.isEmpty(UserConfig.getInstance().textbookTypeId) || TextUtils.isEmpty(UserConfig.getInstance().province)) && !TextUtils.isEmpty(oldUser.textbookTypeId) && !TextUtils.isEmpty(oldUser.province)) {
                needSave = true;
                L.i(TAG, tip + "...教材版本id：" + oldUser.textbookTypeId);
                UserConfig.getInstance().textbookTypeId = oldUser.textbookTypeId;
                UserConfig.getInstance().province = oldUser.province;
            }
            if (TextUtils.isEmpty(UserConfig.getInstance().textbookVolumeId) && !TextUtils.isEmpty(oldUser.textbookVolumeId)) {
                needSave = true;
                L.i(TAG, tip + "...教材第几册id：" + oldUser.textbookVolumeId);
                UserConfig.getInstance().textbookVolumeId = oldUser.textbookVolumeId;
            }
            if (TextUtils.isEmpty(UserConfig.getInstance().regionId) && !TextUtils.isEmpty(oldUser.regionId)) {
                needSave = true;
                L.i(TAG, tip + "...区域id：" + oldUser.regionId);
                UserConfig.getInstance().regionId = oldUser.regionId;
            }
            // An empty classId alone decides this case, and studentId and gender move together
            // with it.
            if (TextUtils.isEmpty(UserConfig.getInstance().classId) && !TextUtils.isEmpty(oldUser.classId)) {
                needSave = true;
                L.i(TAG, tip + "...学校信息 schoolId:" + oldUser.studentId + "  schoolName:" + oldUser.classId + "  className:" + oldUser.gender);
                UserConfig.getInstance().studentId = oldUser.studentId;
                UserConfig.getInstance().classId = oldUser.classId;
                UserConfig.getInstance().gender = oldUser.gender;
            }
            if (needSave) {
                UserConfig.getInstance().commit();
            }
        }
    }
}
