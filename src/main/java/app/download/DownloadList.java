/*
 * Response type carrying a list of download entries, each with no fields of its own.
 */
package app.download;

import app.base.BaseResponse;

import java.util.List;

public class DownloadList extends BaseResponse {

    public List<DownloadItem> downList;

    public static class DownloadItem {
    }
}
