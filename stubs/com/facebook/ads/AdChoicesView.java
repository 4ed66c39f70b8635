/*
 * Stand-in for the Facebook Audience Network SDK: no network, no ad is ever served.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty AdChoices view. */
public class AdChoicesView extends View {

    /**
     * Ignores both arguments; the SDK's view shows the ad's AdChoices icon.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
