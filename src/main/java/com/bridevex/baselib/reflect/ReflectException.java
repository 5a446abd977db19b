package com.bridevex.baselib.reflect;

/**
 * Unchecked, so callers of the reflection helpers need not declare it. The cause keeps the
 * original reflection exception.
 */
public class ReflectException extends RuntimeException
{
    private static final long serialVersionUID = 2103212302384504319L;

    /**
     * 异常
     */
    public ReflectException()
    {
        super();
    }

    /**
     * 异常
     * 
     * @param msg msg
     */
    public ReflectException(String msg)
    {
        super(msg);
    }

    /**
     * 异常
     * 
     * @param msg msg
     * @param cause cause
     */
    public ReflectException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    /**
     * 异常
     * 
     * @param throwable throwable
     */
    public ReflectException(Throwable throwable)
    {
        super(throwable);
    }

}
