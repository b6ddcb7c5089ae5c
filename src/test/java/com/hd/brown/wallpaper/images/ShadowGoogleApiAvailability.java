/*
 * Robolectric shadow that reports Google Play services as available for any context. AppTestBase
 * applies it through @Config; NoPlayServicesTest does not.
 */
package com.hd.brown.wallpaper.images;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part: a device that has Google Play services. */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
