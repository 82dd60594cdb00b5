/*
 * Describes a request by its retry policy, description and status code.
 */
package app.net;

import app.net.policy.RetryPolicy;

public interface Request2 {
    RetryPolicy getPolicy();
    String getDesc();
    int getStatusCode();
}
