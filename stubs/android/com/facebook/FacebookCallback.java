// Stand-in for the Facebook login SDK (it needs androidx, which is not to be had here): a sign-in service, kept plain.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
