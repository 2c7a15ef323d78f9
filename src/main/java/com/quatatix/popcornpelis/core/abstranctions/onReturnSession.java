/*
 * Callback with one method for a session's AuthRequest and one for a failure.
 */
package com.quatatix.popcornpelis.core.abstranctions;

import com.quatatix.popcornpelis.core.model.doRequest.AuthRequest;

public interface onReturnSession {
    void onSession(AuthRequest request);
    void onSessionException(Exception e);
}
