package app.oss;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

public class OssUploadRequest extends PutObjectRequest {
    /**
     * The region of the bucket (e.g. "oss-cn-beijing"), kept for the object's URL; the file to
     * upload goes to the superclass as uploadFilePath.
     */
    private final String region;

    public OssUploadRequest(String bucketName, String objectKey, String uploadFilePath, String region) {
        super(bucketName, objectKey, uploadFilePath);
        this.region = region;
    }

    public String getRegion() {
        return region;
    }
}
