/*
 * Fluent builder for a download: the bucket and object key are set here, the STS credentials come
 * from StsCredentials, and download() passes the request to the shared OssManager.
 */
package cloud.rentarex;

import cloud.obvivia.OssManager;

public class DownloadRequest extends StsCredentials {
    private String bucket;
    private String objectKey;

    public DownloadRequest setBucket(String bucket) {
        this.bucket = bucket;
        return this;
    }

    public DownloadRequest setObjectKey(String objectKey) {
        this.objectKey = objectKey;
        return this;
    }

    public String getBucket() {
        return bucket;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void download() {
        OssManager.getInstance().download(this);
    }
}
