/* Stand-in for the Facebook SDK's failure type (the callbacks' onError argument). */
package com.facebook;

/**
 * Only a no-argument constructor here, while the SDK's exception also takes a message or a cause.
 */
public class FacebookException extends RuntimeException {
}
