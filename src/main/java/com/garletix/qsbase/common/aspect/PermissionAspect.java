/*
 * Holds back a woven method body until its permissions are granted. onPermissionExecute checks
 * each named permission against the application; when all are held it proceeds inline. Otherwise
 * it posts to the main thread and hands the join point, the annotation and only the missing names
 * to a headless PermissionFragment added to the current activity. The fragment asks for them in
 * onCreate, proceeds in onRequestPermissionsResult when all are granted or forceGoOn is set, and
 * removes itself either way, so the original caller gets null whenever a request was needed.
 */
package com.garletix.qsbase.common.aspect;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.garletix.qsbase.common.utils.QsHelper;

import org.aspectj.lang.ProceedingJoinPoint;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Runs a woven {@link Permission} body once its permissions are granted: at once when they already
 * are, else after asking the user from the current activity (also on denial when forceGoOn).
 */
public class PermissionAspect {

    private static final String           TAG      = "PermissionAspect";
    private static final PermissionAspect INSTANCE = new PermissionAspect();

    public static PermissionAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * Returns the body's value when it runs now, else null (the body then runs on the main thread
     * when the user answers).
     */
    public Object onPermissionExecute(final ProceedingJoinPoint joinPoint, final Permission permission) throws Throwable {
        // The LinkedHashSet keeps the annotation's order and drops a name listed twice, so each
        // permission is asked for once.
        final Set<String> missing = new LinkedHashSet<>();
        for (String name : permission.value()) {
            if (ContextCompat.checkSelfPermission(QsHelper.getInstance().getApplication(), name) != PackageManager.PERMISSION_GRANTED) {
                missing.add(name);
            }
        }
        if (missing.isEmpty()) return joinPoint.proceed();
        // Fragment transactions must run on the main thread, and posting also lets a background
        // caller return at once.
        QsHelper.getInstance().getThreadHelper().getMainThread().execute(new Runnable() {
            @Override public void run() {
                FragmentActivity activity = QsHelper.getInstance().getScreenHelper().currentActivity();
                if (activity == null) {
                    Log.e(TAG, "no activity to ask for " + missing + ", call dropped");
                    return;
                }
                PermissionFragment fragment = new PermissionFragment();
                fragment.joinPoint = joinPoint;
                fragment.permission = permission;
                fragment.permissions = missing.toArray(new String[missing.size()]);
                // commitAllowingStateLoss lets the request go ahead even after the activity has
                // saved its state; the fragment has no view and is tagged TAG.
                activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            }
        });
        return null;
    }

    /**
     * Headless fragment that asks for the permissions and proceeds with the answer.
     */
    public static class PermissionFragment extends Fragment {

        /**
         * Results that arrive with any other code are ignored.
         */
        private static final int REQUEST_CODE = 1;

        /**
         * These are assigned just before the fragment is added and are not kept in a bundle, so a
         * fragment recreated by the system finds joinPoint null.
         */
        ProceedingJoinPoint joinPoint;
        Permission          permission;
        String[]            permissions;

        @Override public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (joinPoint == null) {
                // recreated by the system: the call it carried is gone
                remove();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            if (requestCode != REQUEST_CODE) return;
            // An empty result array counts as denial, and a single denied entry makes the whole
            // request denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) granted = false;
            }
            if (granted || permission.forceGoOn()) {
                try {
                    // The body runs here on the main thread; its return value is dropped and
                    // anything it throws is only logged.
                    joinPoint.proceed();
                } catch (Throwable t) {
                    Log.e(TAG, "permission point failed", t);
                }
            }
            // Removal follows every answer, so the next call that needs permissions adds a fresh
            // fragment.
            remove();
        }

        private void remove() {
            if (getFragmentManager() != null) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
