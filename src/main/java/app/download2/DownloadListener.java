/*
 * Receives a download's progress and outcome, keyed by URL, on OkHttp callback threads.
 */
package app.download2;

public interface DownloadListener {

    void onComplete(String url);

    void onProgress(String url, int progress);

    void onError(String url, String msg);

}
