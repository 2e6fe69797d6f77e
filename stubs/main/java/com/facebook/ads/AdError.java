// Stand-in for the Facebook Audience Network SDK's ad error (not served here).
package com.facebook.ads;

/**
 * Empty here; the SDK's AdError carries an error code and message through getErrorCode and
 * getErrorMessage.
 */
public class AdError {
}
