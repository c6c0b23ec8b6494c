/*
 * Reply giving access credentials and a target bucket, region, file path and content type, plus a
 * shouldVerify flag.
 */
package app.request;

import app.base.BaseResponse;

public class StsTokenResponse extends BaseResponse {

    public String bucket;
    public String region;
    public String filePath;
    public String contentType;
    public boolean shouldVerify;
    public String accessKeyId;
    public String accessKeySecret;
    public String stsToken;
}
