package com.mobile.shnarped.network.requests;

/**
 * Base class for NetWork Request with results.
 */
public abstract class NetworkRequestWithResults<T> extends NetworkRequest {
    /**
     * Set only on a 2xx response; it stays null after errors or exceptions.
     */
    public T results;

    /**
     * Method that returns the results
     * @param responseJson   The json to parse
     * @return               An object that contains the results of the request
     */
    protected abstract T processResults(final String responseJson);
}
