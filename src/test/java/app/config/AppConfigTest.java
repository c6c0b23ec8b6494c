/*
 * Checks that committed AppConfig values are read back by a fresh instance, and that isLoggedIn
 * follows userToken.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;

/** AppConfig's @Property fields outlive the instance that committed them, and the login rule reads them. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test public void committedValuesAreReadByANewInstance() throws Exception {
        AppConfig config = AppConfig.getInstance();
        config.userAccount = "account";
        config.userToken = "token";
        config.versionCode = 42;
        config.autoLogin = true;
        config.longitude = 116.5f;
        config.commit();

        // getInstance would return the same object, so a second instance is built through the
        // private constructor; its values must then come from storage, not from memory.
        Constructor<AppConfig> ctor = AppConfig.class.getDeclaredConstructor(String.class);
        ctor.setAccessible(true);
        AppConfig reloaded = ctor.newInstance("AppConfig");
        assertEquals("account", reloaded.userAccount);
        assertEquals(42, reloaded.versionCode);
        assertTrue(reloaded.autoLogin);
        // A zero delta is enough because 116.5 is exact in a float.
        assertEquals(116.5f, reloaded.longitude, 0f);
        assertTrue(reloaded.isLoggedIn());

        // This change is not committed, and an empty userToken on its own turns isLoggedIn false
        // even though userAccount is still set.
        reloaded.userToken = "";
        assertFalse(reloaded.isLoggedIn());
    }
}
