// Stand-in for the Facebook login SDK (it needs androidx, which is not to be had here): a sign-in service, kept plain.
package com.facebook;

import android.os.Bundle;

/** The token of one login, with the user id and what the login screen told of the user. */
public class AccessToken {
    private final String token;
    private final String userId;
    /**
     * Unlike the SDK token, this one carries a profile.
     */
    final Bundle profile;

    public AccessToken(String token, String userId, Bundle profile) {
        this.token = token;
        this.userId = userId;
        this.profile = profile;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
