/*
 * Puts the app into a known session by calling UserApi and AuthApi on the test thread against
 * ApiServer and writing the results into AppConfig and UserConfig, which persist across tests.
 * login always goes through tourist first, so it begins from a logged-out state. Recorder collects
 * the type of each login and token event posted to the default EventBus while it is registered.
 */
package com.dorralin.grapecollege.account;

import com.dorralin.grapecollege.TestSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.api.AuthApi;
import app.api.UserApi;
import app.config.AppConfig;
import app.config.UserConfig;
import app.event.AuthEvents;
import app.event.LoginEvents;
import app.request.LoginRequest;
import app.request.PhoneRequest;
import app.request.UserProfileRequest;
import app.response.LoginResponse;
import app.util.LoginUtils;

import com.garletix.qsbase.common.utils.QsHelper;

/**
 * Test sessions against the API server stand-in (AppConfig and UserConfig outlive a test), and a
 * recorder of the events the account screens post.
 */
public final class Sessions {
    private Sessions() {
    }

    /** Logged out, with a new tourist token from POST /users. */
    public static void tourist() {
        // Called first, so the base-URL property points at ApiServer before any request is built.
        TestSupport.server();
        AppConfig config = AppConfig.getInstance();
        config.userAccount = null;
        config.userToken = null;
        config.versionCode = 0;
        // The new tourist token is the accessToken of the createUser response, which is read
        // directly on the calling thread.
        config.touristToken = QsHelper.getInstance().getHttpHelper().create(UserApi.class, "http_user_tag")
                .createUser(new UserProfileRequest()).accessToken;
        config.commit();
        UserConfig.getInstance().logout();
    }

    /** Logged in as the phone through POST /authcode/send and POST /auth/login, as the login screen does. */
    public static LoginResponse login(String phone) {
        tourist();
        AuthApi api = QsHelper.getInstance().getHttpHelper().create(AuthApi.class, "http_login_tag");
        PhoneRequest phoneRequest = new PhoneRequest();
        phoneRequest.phone = phone;
        api.sendAuthCode(phoneRequest);
        LoginRequest request = new LoginRequest();
        request.phone = phone;
        // The code is taken from the Store's record of the last one sent to this phone, much as a
        // user would read it from a text message.
        request.authCode = TestSupport.server().store().lastCode(phone);
        LoginResponse response = api.login(request);
        LoginUtils.login(response);
        return response;
    }

    /** Records LoginResult and TokenEvent posts while registered. */
    public static class Recorder {
        private final List<Object> events = new ArrayList<>();

        public Recorder register() {
            EventBus.getDefault().register(this);
            return this;
        }

        public void unregister() {
            EventBus.getDefault().unregister(this);
        }

        @Subscribe public void onLogin(LoginEvents.LoginResult event) {
            add(event.type);
        }

        @Subscribe public void onToken(AuthEvents.TokenEvent event) {
            add(event.type);
        }

        /**
         * add and events are synchronized because EventBus's default mode delivers on the posting
         * thread, which may be a pool thread while the test thread reads the list.
         */
        private synchronized void add(Object value) {
            events.add(value);
        }

        public synchronized List<Object> events() {
            // Returns a copy, so later posts don't change a list the test is comparing.
            return new ArrayList<>(events);
        }
    }
}
