/*
 * Fixed paths and names for rn files: zip and unzip folders inside an rn folder under the app
 * root, the bundle file name and a chapter id key.
 */
package app.rn.config;

import app.config.AppConstants;

import java.io.File;

public class RnPaths {

    public static final String RN_DIR    = AppConstants.ROOT_DIR + File.separator + "rn";

    public static final String ZIP_DIR   = RN_DIR + File.separator + "zip";

    public static final String UNZIP_DIR = RN_DIR + File.separator + "unzip";

    public static final String BUNDLE_FILE_NAME = "index.android.bundle";

    public static final String CHAPTER_ID_KEY = "chapterId";

    /**
     * Parsing the literal always gives true.
     */
    public static final boolean ENABLED = Boolean.parseBoolean("true");

}
