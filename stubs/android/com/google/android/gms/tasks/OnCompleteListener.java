// Stand-in for Google Sign-In (play-services-auth; Google's Maven repository is not reachable here): a sign-in service, kept plain.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
