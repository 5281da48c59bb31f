/*
 * Holds a server reply: status text, numeric status code, source URL and, for the STRING type, the
 * body read fully into a String. The three-argument constructor reads the given stream to its end
 * and closes it at once.
 */
package com.w3i.common;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Client side format for a response from a server.
 *
 */
public class Response {
    protected enum TYPE {
        STRING,
        OTHER
    }

    ;

    /**
     * Field initializers run before any constructor body, so the three-argument constructor always
     * converts the stream; setting OTHER only affects later setResponse calls.
     */
    private TYPE responseType = TYPE.STRING;
    private String status = "Unknown";
    private int statusCode;
    private String response;
    private String url;

    public Response() {
    }

    public Response(int statusCode, String status, InputStream response) {
        this.statusCode = statusCode;
        this.status = status;
        this.setResponse(response);
    }

    public String getResponse() {
        return this.response;
    }

    private String convertInputStreamToString(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        String responseString = "";
        Scanner sc = new Scanner(inputStream);
        // Lines are joined with no separator, so a body of a, newline, b becomes ab; once only
        // whitespace remains hasNext is false, so trailing blank lines are dropped.
        while (sc.hasNext())
            responseString += sc.nextLine();
        sc.close();
        return responseString;
    }

    public void setResponse(InputStream response) {
        if (this.responseType == TYPE.STRING) {
            this.response = this.convertInputStreamToString(response);
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    protected void setResponseType(TYPE responseType) {
        this.responseType = responseType;
    }

    protected TYPE getResponseType() {
        return this.responseType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
