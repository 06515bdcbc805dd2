// Stand-in for the Umeng SDK, written from the calls this app makes (no Umeng code or service behind it).
package com.umeng.socialize.exception;

/** Passed to UMAuthListener.onError (never raised by this stand-in). */
public class SocializeException extends RuntimeException {
}
