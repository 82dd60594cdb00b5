package app.net;

/**
 * Base of the request callbacks.
 */
public interface Callback2 {
}
