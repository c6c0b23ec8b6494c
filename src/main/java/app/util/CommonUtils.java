/*
 * All methods are static; the display and version helpers read from the application that QsHelper
 * holds, and isWithinInterval keeps one app-wide tap timestamp guarded by the class lock, so every
 * caller shares the same throttle.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.garletix.qsbase.common.utils.QsHelper;

/**
 * Small helpers for screen size, app version, storage state and tap throttling.
 */
public class CommonUtils {

    /**
     * Channel sent in the "channel" request header.
     */
    private static final String DEFAULT_CHANNEL = "official";

    /**
     * Time of the last tap that isWithinInterval let through; 0 until the first one.
     */
    private static long lastTapTime;

    /**
     * Converts dp to whole pixels, rounded to the nearest pixel.
     */
    public static int dpToPx(float dp) {
        // Adding 0.5 before the cast rounds: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dp * getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /**
     * Always the fixed constant; nothing from the build or manifest is read.
     */
    public static String getUmengChannel() {
        return DEFAULT_CHANNEL;
    }

    /**
     * The versionCode of the installed package, 0 when the package can't be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The versionName of the installed package, "" when the package can't be read.
     */
    public static String getVersionName() {
        // Uses the application context from QsHelper, unlike getVersionCode, which takes one.
        PackageInfo info = getPackageInfo(QsHelper.getInstance().getApplication());
        return info == null ? "" : info.versionName;
    }

    /**
     * True for a non-empty string of digits only.
     */
    public static boolean isNumeric(String str) {
        // isEmpty also covers null; "123" gives true, while "" and "-1" give false, since the
        // minus sign is not a digit.
        return !TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str);
    }

    public static boolean isSdCardMounted() {
        // Only MEDIA_MOUNTED counts; a card mounted read-only reports a different state and gives
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Tap guard: true when the previous let-through tap came less than interval ms ago (the caller
     * then ignores this tap); otherwise this tap is recorded and false is returned.
     */
    public static synchronized boolean isWithinInterval(long interval) {
        // elapsedRealtime counts from boot and is not moved by wall-clock changes.
        long now = SystemClock.elapsedRealtime();
        // Example with interval 500: a tap at 1000 is recorded; one at 1300 gives true and keeps
        // 1000; one at 1600 is 600 later, so it is recorded and gives false.
        if (lastTapTime != 0 && now - lastTapTime < interval) {
            return true;
        }
        lastTapTime = now;
        return false;
    }

    private static DisplayMetrics getDisplayMetrics() {
        return QsHelper.getInstance().getApplication().getResources().getDisplayMetrics();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for no extra package details.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
