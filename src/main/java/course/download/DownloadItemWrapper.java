/*
 * Keeps a local course record in step with the download SDK's media info. Each download callback
 * checks that the SDK item's vid matches the wrapped record, copies the relevant fields and state
 * onto it and saves it through the DAO. toMediaInfo goes the other way, rebuilding an SDK media
 * info from the stored record so a download can be handed back to the SDK. Wrappers compare and
 * hash by the course record's id, so collections treat two wrappers of the same course as one
 * entry.
 */
package course.download;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.dorralin.grapecollege.common.greendao.model.CourseInfo;
import com.dorralin.grapecollege.common.greendao.model.DownloadState;
import app.db.DaoManager;

/**
 * 文件下载列表 数据转换类
 * 表面为CourseInfo，其关键点在于CourseInfo和阿里SDK的数据同步操作；
 * 好比有两个仓库，入库，出库有一个货单，出入库的时候，需要和货单核对，同时确保数据同步。
 * <p>
 * DownloadItemWrapper 作用则相当于 货单；
 * AliyunDownloadMediaInfo 类似于阿里SDK下载器的仓库；
 * CourseInfo 则相当于本地仓库
 */

public class DownloadItemWrapper {

    /**
     * The wrapper keeps the caller's CourseInfo instance, so every callback below mutates that
     * same object.
     */
    DownloadItemWrapper(CourseInfo info) {
        this.item = info;
    }

    @Override
    public boolean equals(Object o) {
        // Equality looks only at the course id: two wrappers whose records share id 5 are equal
        // even if their progress or state differ.
        return o != null && this.item != null && o instanceof DownloadItemWrapper && ((DownloadItemWrapper) o).item != null && ((DownloadItemWrapper) o).item.getId() != null && ((DownloadItemWrapper) o).item.getId().equals(this.item.getId());
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, so equal wrappers land in the same bucket; a
        // missing record or id hashes to 0.
        return item == null || item.getId() == null ? 0 : item.getId().hashCode();
    }


    /**
     * Every callback first checks the vid, so a wrapper can receive events for all downloads and
     * changes only its own record.
     */
    public void onDownloadWaiting(AliyunDownloadMediaInfo mediaInfo) {
        if (mediaInfo.getVid().equals(item.getVid())) {
            item.setSavePath(mediaInfo.getSavePath());
            item.setDownloadState(DownloadState.STATE_WAIT);
            persistItem();
        }
    }

    /**
     * The only callback that copies duration, cover URL and size from the SDK onto the record.
     */
    public void onDownloadStarted(AliyunDownloadMediaInfo mediaInfo) {
        if (mediaInfo.getVid().equals(item.getVid())) {
            item.setDuration(mediaInfo.getDuration());
            item.setCoverUrl(mediaInfo.getCoverUrl());
            item.setSavePath(mediaInfo.getSavePath());
            item.setSize(mediaInfo.getSize());
            item.setDownloadState(DownloadState.STATE_START);
            persistItem();
        }
    }

    /**
     * Saves on every progress call, so each tick costs one database write.
     */
    public void onDownloadProgress(AliyunDownloadMediaInfo mediaInfo, int progress) {
        if (mediaInfo.getVid().equals(item.getVid())) {
            item.setDownloadState(DownloadState.STATE_DOWNLOADING);
            item.setProgress(progress);
            persistItem();
        }
    }

    public void onDownloadPaused(AliyunDownloadMediaInfo mediaInfo) {
        if (mediaInfo.getVid().equals(item.getVid())) {
            item.setDownloadState(DownloadState.STATE_PAUSE);
            persistItem();
        }
    }

    /**
     * Progress is forced to 100 whatever the last progress tick reported.
     */
    public void onDownloadCompleted(AliyunDownloadMediaInfo mediaInfo) {
        if (mediaInfo.getVid().equals(item.getVid())) {
            item.setDownloadState(DownloadState.STATE_COMPLETE);
            item.setProgress(100);
            persistItem();
        }
    }

    public void onDownloadError(AliyunDownloadMediaInfo mediaInfo) {
        if (mediaInfo.getVid().equals(item.getVid())) {
            item.setDownloadState(DownloadState.STATE_ERROR);
            persistItem();
        }
    }

    /**
     * Writes the record's current fields; each callback calls this after it has changed the
     * record.
     */
    private void persistItem() {
        DaoManager.getInstance().getDownloadManager().save(item);
    }

    /**
     * With a null record the result is a fresh media info with none of these fields set.
     */
    public AliyunDownloadMediaInfo toMediaInfo() {
        AliyunDownloadMediaInfo mediaInfo = new AliyunDownloadMediaInfo();
        if (item != null) {
            mediaInfo.setSavePath(item.getSavePath());
            mediaInfo.setQuality(item.getQuality());
            mediaInfo.setVid(item.getVid());
            mediaInfo.setFormat(item.getFormat());
            mediaInfo.setStatus(toDownloadStatus(item.getDownloadState()));
            mediaInfo.setProgress(item.getProgress());
        }
        return mediaInfo;
    }

    /**
     * Both STATE_START and STATE_DOWNLOADING become Start, and pause becomes Stop; any other
     * value, null included, falls back to Idle.
     */
    private AliyunDownloadMediaInfo.Status toDownloadStatus(DownloadState state) {
        if (state == DownloadState.STATE_WAIT) {
            return AliyunDownloadMediaInfo.Status.Wait;
        } else if (state == DownloadState.STATE_START || state == DownloadState.STATE_DOWNLOADING) {
            return AliyunDownloadMediaInfo.Status.Start;
        } else if (state == DownloadState.STATE_COMPLETE) {
            return AliyunDownloadMediaInfo.Status.Complete;
        } else if (state == DownloadState.STATE_ERROR) {
            return AliyunDownloadMediaInfo.Status.Error;
        } else if (state == DownloadState.STATE_PAUSE) {
            return AliyunDownloadMediaInfo.Status.Stop;
        } else {
            return AliyunDownloadMediaInfo.Status.Idle;
        }
    }

    /**
     * Public and mutable; the equality and hash key is this record's id.
     */
    public CourseInfo item;
}
