package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.dorralin.grapecollege.TestSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import apiserver.Store;
import app.event.AuthEvents;
import app.home.presenter.HomePresenter;

/**
 * Registration with the push service posts the device token, and the home screen's presenter sends
 * it with the device (POST /device).
 */
@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {
    /**
     * Filled by onEvent; register is called and its posts settled before the assertions read this
     * list.
     */
    private final List<String> tokens = new ArrayList<>();

    @Subscribe public void onEvent(AuthEvents.MessageEvent event) {
        tokens.add(event.message);
    }

    @Test public void tokenReachesTheDeviceRegistration() {
        TestSupport.server();
        Application app = (Application) RuntimeEnvironment.getApplication();
        // The permission and the fixed device id are set before registration so the upload can
        // read the id, and the same id then finds the stored device.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000001201");
        EventBus.getDefault().register(this);
        try {
            PushHelper.getInstance().register(app);
            TestSupport.settle();
        } finally {
            // Unregistering in finally keeps the default bus, which other tests share, from
            // holding this test object after a failure.
            EventBus.getDefault().unregister(this);
        }
        // Exactly one token event is expected from one registration.
        assertEquals(1, tokens.size());
        assertNotNull(tokens.get(0));

        // The presenter is created with no view attached; only its upload call is used.
        new HomePresenter().uploadDeviceInfo(tokens.get(0));
        TestSupport.settle();
        Store.Device device = TestSupport.server().store().device("860000000001201");
        assertEquals(tokens.get(0), device.pushToken);
        assertEquals("android", device.platform);
    }
}
