/*
 * Stand-in for the KS3 client library's ClientIllegalArgumentExceptionGenerator (the library
 * can't be had here): builds the client exceptions for request parameters that are wrong.
 */
package com.ksyun.ks3.exception.client;

import com.ksyun.ks3.exception.Ks3ClientException;

public final class ClientIllegalArgumentExceptionGenerator {

    private ClientIllegalArgumentExceptionGenerator() {
    }

    public static Ks3ClientException notNull(String param) {
        return new Ks3ClientException("illegal argument: " + param + " must not be null or blank");
    }

    public static Ks3ClientException between(String param, int value, int min, int max) {
        return new Ks3ClientException("illegal argument: " + param + " (" + value + ") must be between "
                + min + " and " + max);
    }

    public static Ks3ClientException notCorrect(String param, String value, String expected) {
        return new Ks3ClientException("illegal argument: " + param + " (" + value + ") is not correct: " + expected);
    }
}
