/*
 * Supplies one cache key per application package, derived from the installed version code, and
 * keeps it in a process-wide map.
 */
package app.cache.key;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bumptech.glide.load.Key;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PackageSignatures {
    private static final ConcurrentHashMap<String, Key> signatures = new ConcurrentHashMap<>();

    public static Key getPackageSignature(Context context) {
        String packageName = context.getPackageName();
        // The get followed by putIfAbsent lets concurrent callers race to create a key, while
        // every caller returns the one that was stored first.
        Key signature = signatures.get(packageName);
        if (signature == null) {
            signature = createSignature(context);
            Key alternate = signatures.putIfAbsent(packageName, signature);
            if (alternate != null) {
                signature = alternate;
            }
        }
        return signature;
    }

    /**
     * Empties the map, so each package's key is rebuilt on its next request.
     */
    static void clearCache() {
        signatures.clear();
    }

    private static Key createSignature(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0 /*flags*/);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            info = null;
        }

        // If the package info cannot be read, a random UUID is used instead; that key matches no
        // earlier one and stays until clearCache.
        String versionCode = info != null ? String.valueOf(info.versionCode) : UUID.randomUUID().toString();
        return new ObjectKey(versionCode);
    }

    private PackageSignatures() {
        // Utility class.
    }
}
