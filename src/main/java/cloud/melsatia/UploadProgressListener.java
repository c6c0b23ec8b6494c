package cloud.melsatia;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

/**
 * Progress of an upload (bytes sent so far and in all), as the OSS client reports it.
 */
public interface UploadProgressListener extends OSSProgressCallback<PutObjectRequest> {
}
