/*
 * Stand-in for the phone's messaging API (JSR 120, javax.wireless.messaging): only what the
 * program calls. See the README.
 */
package javax.wireless.messaging;

public interface Message {
}
