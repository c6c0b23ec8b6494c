/*
 * Fluent builder for an upload that carries the STS credentials, target, file and options, plus
 * the progress listener and result callback. upload() passes it to the shared OssManager, which
 * reads every field through the getters.
 */
package cloud.rentarex;

import app.request.StsTokenResponse;

import app.util.DeviceInfoUtils;

import cloud.melsatia.UploadCallback;
import cloud.melsatia.UploadProgressListener;
import cloud.obvivia.OssManager;

public class UploadRequest extends StsCredentials {
    private String                  bucket;
    private String                  objectKey;
    private String                  filePath;
    private String                  contentType;
    private boolean                 verifyMd5;
    private String                  region;

    private UploadProgressListener progressListener;
    private UploadCallback         completedCallback;

    /**
     * Copies credentials, bucket, file path, content type, MD5 flag and region from the token
     * response. It then makes a fresh object key from the device id and the current time in
     * milliseconds with no separator, so device "abc" at 42 ms gives "profile/abc42". Each call
     * makes a new key.
     */
    public UploadRequest setStsInfo(StsTokenResponse config) {
        this.accessKeyId = config.accessKeyId;
        this.accessKeySecret = config.accessKeySecret;
        this.stsToken = config.stsToken;
        this.bucket = config.bucket;
        this.filePath = config.filePath;
        this.contentType = config.contentType;
        this.verifyMd5 = config.shouldVerify;
        this.region = config.region;
        this.objectKey = "profile/" + DeviceInfoUtils.getDeviceId() + System.currentTimeMillis();
        return this;
    }

    public UploadRequest setProgressListener(UploadProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    /**
     * This callback receives the client's success or failure for the upload; OssManager passes it
     * to the client exactly as set here.
     */
    public UploadRequest setCompletedCallback(UploadCallback completedCallback) {
        this.completedCallback = completedCallback;
        return this;
    }

    public String getBucket() {
        return bucket;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getContentType() {
        return contentType;
    }

    public boolean isVerifyMd5() {
        return verifyMd5;
    }

    public UploadProgressListener getProgressListener() {
        return progressListener;
    }

    public UploadCallback getCompletedCallback() {
        return completedCallback;
    }

    public String getRegion() {
        return region;
    }

    public void upload() {
        OssManager.getInstance().upload(this);
    }
}
