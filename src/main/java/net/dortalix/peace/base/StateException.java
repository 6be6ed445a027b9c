/*
 * Exception that carries a numeric code alongside the usual Throwable message and cause, plus a
 * separate exceptionMessage string. The constructors that take exceptionMessage set it, and the
 * others leave it null until setExceptionMessage is called.
 */
package net.dortalix.peace.base;

import org.xutils.ex.BaseException;

public class StateException extends BaseException {
    private static final long serialVersionUID = 1L;
    /**
     * Every constructor sets it and there is no setter, so it stays fixed after construction.
     */
    private long exceptionCode;
    private String exceptionMessage;

    public StateException(long code) {
        exceptionCode = code;
    }

    public StateException(long code, String s) {
        super(s);
        exceptionCode = code;
    }


    /**
     * detailMessage becomes the Throwable message, while exceptionMessage is kept in its own field
     * and returned by getExceptionMessage.
     */
    public StateException(long exceptionCode, String exceptionMessage, String detailMessage) {
        super(detailMessage);
        this.exceptionMessage = exceptionMessage;
        this.exceptionCode = exceptionCode;
    }

    public StateException(long exceptionCode, String exceptionMessage, String detailMessage, Throwable cause) {
        super(detailMessage, cause);
        this.exceptionMessage = exceptionMessage;
        this.exceptionCode = exceptionCode;
    }


    public StateException(long code, String s, Throwable t) {
        super(s, t);
        exceptionCode = code;
    }


    public StateException(long code, Throwable t) {
        super(t);
        exceptionCode = code;
    }

    public long getExceptionCode() {
        return exceptionCode;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }

    public void setExceptionMessage(String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }
}
