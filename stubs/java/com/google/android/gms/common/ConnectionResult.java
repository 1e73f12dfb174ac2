// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services base), part of
// the one stand-in set for Google Play services: the result code a connection attempt reports.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
