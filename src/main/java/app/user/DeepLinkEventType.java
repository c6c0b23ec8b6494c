package app.user;

/**
 * Kinds of TokenEvent that DeepLinkUtils posts for home and ability links.
 */
public enum DeepLinkEventType {
    TYPE_HOME_SYNC,

    TYPE_HOME_NECC,

    TYPE_ABILITY
}
