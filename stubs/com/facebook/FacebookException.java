// Stand-in for the Facebook SDK (sign-in is not rebuilt): logging in signs a local user in at once.
package com.facebook;

public class FacebookException extends RuntimeException {
}
