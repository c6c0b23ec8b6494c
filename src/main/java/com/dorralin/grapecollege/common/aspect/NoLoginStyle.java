/*
 * Chooses how LoginAspect reacts when an @Login method runs while logged out.
 */
package com.dorralin.grapecollege.common.aspect;

public enum NoLoginStyle {
    SHOW_TOAST, GO_LOGIN_VIEW, DO_NOTHING
}
