/*
 * Update-check reply with the target version, download link, title and a forced-update flag.
 */
package app.response;

import app.base.BaseResponse;

public class AppUpdateResponse extends BaseResponse {

    public String versionCode;
    public String downloadUrl;
    public String updateTitle;
    public boolean isForcedUpdate;

    /**
     * Produces text such as ModelUpdate{versionCode='x', downloadUrl='null', updateTitle='y',
     * isForcedUpdate=false}; a missing string prints as null inside the quotes.
     */
    @Override
    public String toString() {
        return "ModelUpdate{" +
                "versionCode='" + versionCode + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", updateTitle='" + updateTitle + '\'' +
                ", isForcedUpdate=" + isForcedUpdate +
                '}';
    }
}
