/*
 * Declares the contract for sending a request string to a URL with an optional socket factory,
 * together with a checked exception for an unavailable service.
 */
package com.common.newstatistic.utils;

import java.io.IOException;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;

public interface RemoteService {
    public String request(String request, String url, boolean needPublicParameter, SSLSocketFactory socketFactory) throws IOException, JSONException, ServiceUnavailableException;

    /**
     * A checked exception that carries only a message.
     */
    public class ServiceUnavailableException extends Exception {
        public ServiceUnavailableException(String message) {
            super(message);
        }
    }
}
