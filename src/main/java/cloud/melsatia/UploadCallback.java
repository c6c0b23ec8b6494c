/*
 * Adapts the OSS completion callback for uploads. It casts the generic request and result, logs
 * the server reply, builds the public object URL and hands it to onUploaded, or joins the error
 * messages and hands them to onUploadFailed. Subclasses supply only those two methods. The request
 * must be an OssUploadRequest, since the bucket, region and object key for the URL come from it.
 */
package cloud.melsatia;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.garletix.qsbase.common.log.L;

import app.oss.OssUploadRequest;

import java.util.Map;

public abstract class UploadCallback<T1 extends OssUploadRequest, T2 extends PutObjectResult> implements OSSCompletedCallback {
    public static final String TAG = "UpLoadCallBack";

    @Override public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
        handleFailure((OssUploadRequest) request, clientException, serviceException);
    }

    @Override public void onSuccess(OSSRequest request, OSSResult result) {
        handleSuccess((OssUploadRequest) request, (PutObjectResult) result);
    }

    public void handleSuccess(OssUploadRequest request, PutObjectResult result) {
        boolean authorizationRequired = request.isAuthorizationRequired();
        L.i(TAG, "isAuthorizationRequired=" + authorizationRequired);

        String requestId = result.getRequestId();
        int statusCode = result.getStatusCode();
        Map<String, String> responseHeader = result.getResponseHeader();
        String returnBody = result.getServerCallbackReturnBody();
        String eTag = result.getETag();

        L.i(TAG, "requestId=" + requestId);
        L.i(TAG, "statusCode=" + statusCode);
        L.i(TAG, "responseHeader=" + responseHeader.toString());
        L.i(TAG, "returnBody=" + returnBody);
        L.i(TAG, "tag=" + eTag);

        String url = "https://" + request.getBucketName() + "." + request.getRegion() + ".aliyuncs.com" + "/" + request.getObjectKey();
        onUploaded(url);
    }

    public void handleFailure(OssUploadRequest request, ClientException clientException, ServiceException serviceException) {
        // Messages are joined with no separator, client first; if both exceptions are null the
        // failure message is empty.
        StringBuilder buffer = new StringBuilder();
        if (clientException != null) {
            buffer.append(clientException.getMessage());
        }
        if (serviceException != null) {
            buffer.append(serviceException.getMessage());
        }
        L.e(TAG, buffer.toString());
        onUploadFailed(buffer.toString());
    }

    public abstract void onUploaded(String url);

    public abstract void onUploadFailed(String message);
}
