/*
 * Keeps the current user id in one shared SessionStore, created on first getInstance call.
 */
package app.session;

public class SessionStore {

    private static SessionStore instance;
    /**
     * Stays null until setUserId is called; getUserId returns whatever was last set, including
     * null.
     */
    private String userId;

    private SessionStore() { }

    public static SessionStore getInstance() {
        if (instance == null) {
            synchronized (SessionStore.class) {
                if (instance == null) {
                    instance = new SessionStore();
                }
            }
        }
        return instance;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
