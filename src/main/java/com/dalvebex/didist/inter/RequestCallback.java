/*
 * Reports a finished request to a caller with an error code and result object.
 */
package com.dalvebex.didist.inter;

public interface RequestCallback {
    void done(int errorCode, Object result);
}
