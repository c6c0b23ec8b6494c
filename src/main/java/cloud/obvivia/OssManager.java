/*
 * Runs OSS downloads and uploads through one shared client held by a process-wide singleton. Each
 * request object carries STS credentials, and each call wraps them in a credential provider.
 * ensureClient either builds the client on first use or swaps that provider into the existing
 * client, so the most recent request's credentials serve later transfers. Started tasks are kept
 * in maps, downloads by object key and uploads by file path, so they can be cancelled one by one
 * or all together. Download results always go to a fresh DownloadCallback; upload results go to
 * whatever callback the request carries.
 */
package cloud.obvivia;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.garletix.qsbase.common.utils.QsHelper;

import app.config2.AppConfig;
import app.oss.OssUploadRequest;
import cloud.melsatia.DownloadCallback;
import cloud.rentarex.DownloadRequest;
import cloud.rentarex.UploadRequest;

import java.io.IOException;
import java.util.HashMap;

public class OssManager {
    private static OssManager instance = new OssManager();

    private OSSClient ossClient;
    /**
     * Keyed by object key; a second download of the same key replaces the earlier entry, so
     * cancelDownload then reaches only the latest task.
     */
    private HashMap<String, OSSAsyncTask<GetObjectResult>> downloadTasks = new HashMap<>();
    /**
     * Keyed by local file path rather than object key, so cancelUpload takes the path that was
     * uploaded.
     */
    private HashMap<String, OSSAsyncTask<PutObjectResult>> uploadTasks   = new HashMap<>();

    public static OssManager getInstance() {
        return instance;
    }

    public DownloadRequest newDownloadRequest() {
        return new DownloadRequest();
    }

    public UploadRequest newUploadRequest() {
        return new UploadRequest();
    }

    public void download(DownloadRequest request) {
        GetObjectRequest get = new GetObjectRequest(request.getBucket(), request.getObjectKey());
        OSSStsTokenCredentialProvider credential = new OSSStsTokenCredentialProvider(request.getAccessKeyId(), request.getAccessKeySecret(), request.getStsToken());
        ensureClient(credential);
        // Each download gets its own callback object, since DownloadCallback keeps the open file
        // stream in a field.
        OSSAsyncTask<GetObjectResult> task = ossClient.asyncGetObject(get, new DownloadCallback());
        downloadTasks.put(request.getObjectKey(), task);
    }

    /**
     * Endpoint and configuration are fixed by the first call. After that only the credential
     * provider changes, and it changes for the one client shared by every transfer.
     */
    private void ensureClient(OSSStsTokenCredentialProvider credential) {
        if (ossClient == null) {
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000);   // 连接超时，15秒
            conf.setSocketTimeout(15 * 1000);       // socket超时，15秒
            conf.setMaxConcurrentRequest(5);        // 最大并发请求数，5个
            conf.setMaxErrorRetry(2);               // 失败后最大重试次数，2次
            // The endpoint comes from AppConfig in the app.config2 package, not from app.config.
            ossClient = new OSSClient(QsHelper.getInstance().getApplication(), AppConfig.ossEndpoint, credential, conf);
        } else {
            ossClient.updateCredentialProvider(credential);
        }
    }

    public void cancelDownload(String objectKey) {
        OSSAsyncTask<GetObjectResult> task = downloadTasks.get(objectKey);
        if (task != null) {
            task.cancel();
        }
    }

    public void upload(UploadRequest request) {
        OssUploadRequest ossUploadRequest = new OssUploadRequest(request.getBucket(), request.getObjectKey(), request.getFilePath(), request.getRegion());
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType(request.getContentType());
        // If the file's MD5 cannot be computed, the error is printed and the upload goes ahead
        // without a Content-MD5 value.
        if (request.isVerifyMd5()) {
            try {
                metadata.setContentMD5(BinaryUtil.calculateBase64Md5(request.getFilePath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ossUploadRequest.setMetadata(metadata);
        if (request.getProgressListener() != null) {
            ossUploadRequest.setProgressCallback(request.getProgressListener());
        }
        OSSStsTokenCredentialProvider credential = new OSSStsTokenCredentialProvider(request.getAccessKeyId(), request.getAccessKeySecret(), request.getStsToken());
        ensureClient(credential);
        OSSAsyncTask<PutObjectResult> task = ossClient.asyncPutObject(ossUploadRequest, request.getCompletedCallback());
        uploadTasks.put(request.getFilePath(), task);
    }

    public void cancelUpload(String key) {
        OSSAsyncTask<PutObjectResult> task = uploadTasks.get(key);
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Cancels each stored task but leaves every entry in the map.
     */
    public void cancelAllUploads() {
        for (String key : uploadTasks.keySet()) {
            OSSAsyncTask<PutObjectResult> task = uploadTasks.get(key);
            if (task != null) {
                task.cancel();
            }
        }
    }

    public void cancelAllDownloads() {
        for (String key : downloadTasks.keySet()) {
            OSSAsyncTask<GetObjectResult> task = downloadTasks.get(key);
            if (task != null) {
                task.cancel();
            }
        }
    }
}
