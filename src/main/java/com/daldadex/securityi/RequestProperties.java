/*
 * Bundles the JSON body, operation name and user agent of one request into a value object. The
 * setters are private, so code outside this class cannot change an instance after it is built.
 */
package com.daldadex.securityi;

public class RequestProperties
{
    private String json;
    private String operation;
    private String userAgent;

    public RequestProperties(String aJson, String aOperation, String aUserAgent)
    {
        this.json = aJson;
        this.operation = aOperation;
        this.userAgent = aUserAgent;
    }

    /**
     * Copies the three references from another instance; Strings are immutable, so sharing them is
     * enough. A null argument throws NullPointerException.
     */
    public RequestProperties(RequestProperties requestProperties)
    {
        this.json = requestProperties.json;
        this.operation = requestProperties.operation;
        this.userAgent = requestProperties.userAgent;
    }

    public final String getJson()
    {
        return this.json;
    }

    private void setJson(String aJson)
    {
        this.json = aJson;
    }

    public final String getOperation()
    {
        return this.operation;
    }

    private void setOperation(String aOperation)
    {
        this.operation = aOperation;
    }

    public final String getUserAgent()
    {
        return this.userAgent;
    }

    private void setUserAgent(String aUserAgent)
    {
        this.userAgent = aUserAgent;
    }
}
