/*
 * Supplies the current session key to any code that needs one.
 */
package ixrerex.core;

import com.ixrerex.core.models.AuthorizationModel;

public interface SessionKeyProvider {
    AuthorizationModel.SessionKey getSessionKey();
}
