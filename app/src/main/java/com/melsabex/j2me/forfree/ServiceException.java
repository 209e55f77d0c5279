/*
 * A checked exception type that adds no fields, message or constructors of its own.
 */
package com.melsabex.j2me.forfree;

public final class ServiceException extends Exception {}
