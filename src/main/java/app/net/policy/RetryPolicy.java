package app.net.policy;

/**
 * How a Request2 is retried.
 */
public interface RetryPolicy {
}
