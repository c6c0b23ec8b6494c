/*
 * A Glide key built from a media item's MIME type, modification time and orientation, so a change
 * in any of the three yields a different cache key.
 */
package app.cache.key;

import com.bumptech.glide.load.Key;

import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class MediaStoreSignature implements Key {
    private final String mimeType;
    private final long dateModified;
    private final int orientation;

    public MediaStoreSignature(String mimeType, long dateModified, int orientation) {
        this.mimeType = mimeType;
        this.dateModified = dateModified;
        this.orientation = orientation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaStoreSignature that = (MediaStoreSignature) o;

        if (dateModified != that.dateModified) return false;
        if (orientation != that.orientation) return false;
        // Both MIME types may be null; two nulls count as equal.
        return Util.bothNullOrEqual(mimeType, that.mimeType);
    }

    @Override
    public int hashCode() {
        int result = mimeType != null ? mimeType.hashCode() : 0;
        // Folds the 64-bit time into 32 bits by XORing its high and low halves, which is the same
        // scheme Long.hashCode uses.
        result = 31 * result + (int) (dateModified ^ (dateModified >>> 32));
        result = 31 * result + orientation;
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The buffer holds 8 + 4 = 12 bytes: the long, then the int. A null MIME type is digested
        // as an empty string, so null and "" give the same disk key even though equals tells them
        // apart.
        messageDigest.update(ByteBuffer.allocate(Integer.SIZE / Byte.SIZE + Long.SIZE / Byte.SIZE)
                                       .putLong(dateModified)
                                       .putInt(orientation)
                                       .array());
        messageDigest.update((mimeType != null ? mimeType : "").getBytes(CHARSET));
    }
}
