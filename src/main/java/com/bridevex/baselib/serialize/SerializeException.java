/*
 * Unchecked, so it passes through callers without throws clauses while keeping the original cause.
 */
package com.bridevex.baselib.serialize;

/**
 * 序列化或反序列化过程中的错误
 */
public class SerializeException extends RuntimeException {

    public SerializeException(String message, Throwable cause) {
        super(message, cause);
    }
}
