/*
 * Collects fixed app and device values and the app's storage folders, all computed once when the
 * class is first loaded.
 */
package app.config;

import android.os.Build;
import android.os.Environment;

import com.garletix.qsbase.common.utils.QsHelper;

import app.util.CommonUtils;

import java.io.File;

public class AppConstants {
    public static final String APP_FOLDER_NAME     = "GrapeCollege";
    public static final String PLATFORM            = "android";
    /**
     * Reads the application through QsHelper during class loading, so that application must be set
     * before any constant here is first used.
     */
    public static final String PACKAGE_NAME        = QsHelper.getInstance().getApplication().getPackageName();
    public static final int    APP_VERSION_CODE    = CommonUtils.getVersionCode(QsHelper.getInstance().getApplication());
    public static final String OS_VERSION          = Build.VERSION.RELEASE;
    public static final String DEVICE_MANUFACTURER = Build.MANUFACTURER;
    public static final String DEVICE_MODEL        = Build.MODEL;

    /**
     * Built from the external storage root plus the folder name; if that root were /x, this is
     * /x/GrapeCollege, and the two folders below are /x/GrapeCollege/download and
     * /x/GrapeCollege/img.
     */
    public static final  String ROOT_DIR        = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + APP_FOLDER_NAME;
    public static final  String DOWNLOAD_DIR    = ROOT_DIR + "/download";
    public static final  String IMAGE_DIR       = ROOT_DIR + "/img";
}
