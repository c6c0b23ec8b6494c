package com.dorralin.grapecollege.rn.communication;

import com.facebook.react.ReactPackage;

/**
 * The package through which the question screens' JS talks to native code. The JS bundles that
 * would call its module are not in the project, so no module member is known yet.
 */
public class CommunicationPackage implements ReactPackage {
}
