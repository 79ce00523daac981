// Stand-in for the User Messaging Platform consent information: ads may be requested.
package com.google.android.gms.internal.consent_sdk;

public final class a3_2 {

    // Can request ads: always true, so the app's ad paths run into the ad stand-ins' no fill.
    public boolean a() {
        return true;
    }
}
