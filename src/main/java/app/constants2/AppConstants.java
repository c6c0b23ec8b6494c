/*
 * Holds shared constants: a bundle key for request codes and the user agreement address.
 */
package app.constants2;

public class AppConstants {
    public static final String REQUEST_CODE_KEY  = "bundle_key_request_code";
    public static final String USER_AGREEMENT_URL = "http://static.company.example/others/userAgreement.html";

}
