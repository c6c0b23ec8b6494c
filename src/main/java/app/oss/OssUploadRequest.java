package app.oss;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;

public class OssUploadRequest extends PutObjectRequest {
    /**
     * Kept apart from uploadFilePath, which goes to the superclass. getFilePath returns only this
     * second path.
     */
    private final String filePath;

    public OssUploadRequest(String bucketName, String objectKey, String uploadFilePath, String filePath) {
        super(bucketName, objectKey, uploadFilePath);
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
