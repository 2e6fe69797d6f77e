// Stand-in for the Facebook Audience Network SDK's ad type (not served here).
package com.facebook.ads;

/**
 * Declares no members here; the SDK's Ad interface has members such as getPlacementId and destroy.
 */
public interface Ad {
}
