/*
 * Existence check and deletion for a path that may be null; a null path counts as missing, and
 * delete does nothing with it.
 */
package file;

import java.io.File;

/**
 * File checks of the download rows, whose path stays null until the download starts.
 */
public class FileUtils {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static void delete(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
