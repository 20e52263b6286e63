/*
 * Carries the outcome of one CryptoHandler request to its listeners, with the handler as the event
 * source and the request ID so a listener can match the event to the call it made. Each instance
 * holds either a result string or the exception that ended the request.
 */
package com.daldadex.securityi;

import com.daldadex.security.CryptoHandler;

import java.util.EventObject;

public class CryptoHandlerEvent extends EventObject
{
    private static final long serialVersionUID = 2573774984967745556L;
    private String requestID;
    private String result;
    private Exception exception;

    /**
     * Success form: exception stays null, so a listener can check getException() for null to tell
     * the two forms apart.
     */
    public CryptoHandlerEvent(CryptoHandler source, String result, String requestID)
    {
        super(source);
        this.requestID = requestID;
        this.result = result;
    }

    /**
     * Failure form: result stays null here.
     */
    public CryptoHandlerEvent(CryptoHandler source, Exception exception, String requestID)
    {
        super(source);
        this.exception = exception;
        this.requestID = requestID;
    }

    public String getResult()
    {
        return this.result;
    }

    public String getRequestID()
    {
        return this.requestID;
    }

    public Exception getException()
    {
        return this.exception;
    }
}
