/*
 * Receives the result of an OSS object download and writes the body to RnPaths.ZIP_DIR as
 * grape.zip when the response content type is "file". onSuccess and onFailure cast the generic
 * request and result to the get-object types before passing them on, so this callback only fits
 * get-object calls. Errors from the SDK and from local file writing both go to handleError, whose
 * body is empty here.
 */
package cloud.melsatia;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.garletix.qsbase.common.utils.StreamCloseUtils;

import app.rn.config.RnPaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadCallback implements OSSCompletedCallback {
    /**
     * Set by saveContent and closed at its end; a second saveContent on the same instance would
     * replace it.
     */
    private FileOutputStream outputStream;
    private String           fileName = "grape.zip";

    @Override public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
        handleError((GetObjectRequest) request, clientException, serviceException);
    }

    @Override public void onSuccess(OSSRequest request, OSSResult result) {
        saveContent((GetObjectRequest) request, (GetObjectResult) result);
    }

    public void saveContent(GetObjectRequest request, GetObjectResult getObjectResult) {
        InputStream inputStream = getObjectResult.getObjectContent();
        String fileType = getObjectResult.getMetadata().getContentType();

        byte[] buffer = new byte[2048];
        int len = 0;
        // Creates the target folder before any write; mkdirs also makes any missing parent
        // folders.
        File zipDir = new File(RnPaths.ZIP_DIR);
        if (!zipDir.exists()) {
            zipDir.mkdirs();
        }
        // Other content types, including "image", write nothing to disk and only reach the closing
        // step.
        if ("file".equals(fileType)) {
            //create file to write
            File file = new File(zipDir, fileName);
            try {
                outputStream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Nothing is read into a file that did not open; the download has failed.
                handleError(request, new ClientException(e), null);
            }
            try {
                // Copies chunks of at most 2048 bytes until read returns -1, for example reads of
                // 2048, 2048 and 904 bytes for a 5000-byte body. The null check ends the loop at
                // once when the file could not be opened.
                while (outputStream != null && (len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A cut-off zip is not kept; the download has failed.
                file.delete();
                handleError(request, new ClientException(e), null);
            }
        } else if ("image".equals(fileType)) {
        }
        // Runs on every path, after both success and failure, so the SDK input stream is released
        // even when no file was written.
        StreamCloseUtils.close(outputStream, inputStream);
    }

    public void handleError(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
    }
}
