/*
 * Stand-in for the Facebook Audience Network SDK: no network, no ad is ever served.
 */
package com.facebook.ads;

public interface Ad {
}
