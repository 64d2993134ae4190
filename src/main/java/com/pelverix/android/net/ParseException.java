package com.pelverix.android.net;

/**
 * A server reply that lacks a field or does not parse.
 */
public final class ParseException extends Exception {

    private static final long serialVersionUID = 1L;

    public ParseException(String message) {
        super(message);
    }
}
