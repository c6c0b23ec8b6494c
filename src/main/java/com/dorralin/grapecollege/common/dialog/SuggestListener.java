/*
 * Serializable callback for the suggestion dialog: receives a tapped option's index, or the
 * submitted reasons and text.
 */
package com.dorralin.grapecollege.common.dialog;

import java.io.Serializable;
import java.util.List;

public interface SuggestListener extends Serializable {

    void onSuggestListenerCode(int code);

    void onSuggestListenerReaon(List<String> options, List<String> descriptions);

    void onSuggestListenerDescription(List<String> descriptions);
}
