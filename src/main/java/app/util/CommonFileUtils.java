/*
 * Static file-copy helpers: an NIO channel copy between two paths, a stream copy between File
 * objects that prepares the destination, a copy from the app's assets into a directory, and an
 * existence check. The methods share no state, and each closes its own streams in a finally block.
 * They differ in how they report failure: the channel copy throws IOException, the File copy
 * returns false, and the asset copy catches errors and shows a toast.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;

import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.StreamCloseUtils;
import com.garletix.qsbase.common.widget.toast.QsToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class CommonFileUtils {

    /**
     * copy file by NIO
     */
    public static void copyFileChannel(@NonNull String srcPath, @NonNull String desPath) throws IOException {
        // Paths that are equal ignoring case count as the same file, and nothing is copied.
        // Opening a FileOutputStream on the source itself would truncate it before it is read.
        if (!srcPath.equalsIgnoreCase(desPath)) {
            FileChannel fci = null;
            FileChannel fco = null;
            try {
                File srcFile = new File(srcPath);
                fci = new FileInputStream(srcFile).getChannel();// input file
                File desFile = new File(desPath);
                fco = new FileOutputStream(desFile).getChannel();// output file
                // Copies from position 0 over the source's full size straight between the two
                // channels.
                fci.transferTo(0, fci.size(), fco);// copy file
                fci.close();
            } finally {
                if (fci != null) fci.close();
                if (fco != null) fco.close();
            }
        }
    }

    /**
     * copy file
     */
    public static boolean copyFile(File fromFile, File toFile) {
        // A directory on either side is rejected with false before anything is touched.
        if (fromFile.isDirectory() || toFile.isDirectory()) return false;
        // A missing parent directory is created, and failure to create it returns false. If the
        // parent exists, an old target is deleted first. The delete result only decides whether to
        // log, because the FileOutputStream below overwrites the file anyway.
        if (!toFile.getParentFile().exists()) {
            if (!toFile.getParentFile().mkdirs()) {
                return false;
            }
        } else if (toFile.exists()) {
            if (toFile.delete()) {
                L.i("CommonFileUtils", "delete old file=" + toFile.getAbsolutePath());
            }
        }
        FileInputStream ips = null;
        FileOutputStream ops = null;
        try {
            ips = new FileInputStream(fromFile);
            ops = new FileOutputStream(toFile);
            // Uses a 4 KB buffer. Only len bytes of each read are written, because the last read
            // is usually partial.
            byte[] buffer = new byte[1024 * 4];
            int len;
            while ((len = ips.read(buffer)) != -1) {
                ops.write(buffer, 0, len);
            }
            ops.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on both success and failure, closing the output before the input.
            StreamCloseUtils.close(ops, ips);
        }
        return true;
    }

    /**
     * copy file from your asset/ dir where your applocation can see
     */
    public static void copyAssetFile(Context activity, @NonNull String fileName, @NonNull String toRouth) {
        if (activity != null) {
            AssetManager assetManager = activity.getAssets();
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = assetManager.open(fileName);
                // toRouth is used as a plain prefix. The target is toRouth + fileName with no
                // separator added, so "/data/x/" plus "a.db" gives "/data/x/a.db", while "/data/x"
                // gives "/data/xa.db". mkdir creates only the last directory level, and its result
                // is not checked.
                File f = new File(toRouth);
                if (!f.exists()) {
                    f.mkdir();
                }
                fos = new FileOutputStream(new File(toRouth + fileName));
                byte[] buffer = new byte[1024];
                int byteCount;
                while ((byteCount = is.read(buffer)) != -1) {// 循环从输入流读取 buffer字节
                    fos.write(buffer, 0, byteCount);// 将读取的输入流写入到输出流
                }
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                QsToast.show("复制失败");
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reports existence only; a directory at the path also counts as existing.
     */
    public static boolean fileExists(String filePath) {
        return new File(filePath).exists();
    }
}
