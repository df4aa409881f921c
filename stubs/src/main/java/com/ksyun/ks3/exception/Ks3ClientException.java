/*
 * Stand-in for the KS3 client library's Ks3ClientException (the library can't be had here).
 * An error on the client side: bad arguments, I/O, parsing.
 */
package com.ksyun.ks3.exception;

public class Ks3ClientException extends RuntimeException {

    public Ks3ClientException(String message) {
        super(message);
    }

    public Ks3ClientException(String message, Throwable cause) {
        super(message, cause);
    }

    public Ks3ClientException(Throwable cause) {
        super(cause);
    }
}
