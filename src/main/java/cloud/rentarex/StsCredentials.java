/*
 * Holds the three STS values behind public getters; the fields are protected and have no setters,
 * so only subclasses or code in this package can fill them.
 */
package cloud.rentarex;

/**
 * The temporary (STS) credentials a transfer request carries; OssManager hands them to the
 * client before the request starts.
 */
public class StsCredentials {
    protected String accessKeyId;
    protected String accessKeySecret;
    protected String stsToken;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getStsToken() {
        return stsToken;
    }
}
