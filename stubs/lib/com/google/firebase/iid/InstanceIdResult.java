// Stand-in for the push service's InstanceIdResult: holds the device token that
// FirebaseInstanceId.getInstanceId() hands out.
package com.google.firebase.iid;

public class InstanceIdResult {

    private final String mToken;

    InstanceIdResult(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
