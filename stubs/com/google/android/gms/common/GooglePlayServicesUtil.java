// Stand-in for Google Play services' GooglePlayServicesUtil: it reports the services present, so
// the app goes on to Play billing, whose stand-in (googlepay.IabHelper) answers "billing
// unavailable" and nothing is bought.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
