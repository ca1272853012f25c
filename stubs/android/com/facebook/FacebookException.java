// Stand-in for the Facebook login SDK (it needs androidx, which is not to be had here): a sign-in service, kept plain.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
