/*
 * An unchecked exception offering the four usual RuntimeException constructors, each passing its
 * message and cause unchanged to the superclass.
 */
package com.jaltatec.frame.exception;

public class NotActivityOrFragmentException extends RuntimeException {

    public NotActivityOrFragmentException() {
    }

    public NotActivityOrFragmentException(String detailMessage) {
        super(detailMessage);
    }

    public NotActivityOrFragmentException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NotActivityOrFragmentException(Throwable throwable) {
        super(throwable);
    }
}
