package com.pelsaren.varzesh11v2.utils;

/**
 * Api paths class ...
 */

public class IrancellApi {

    /**
     * The %s placeholder takes the endpoint path that follows the port.
     */
    private String apiPath = "http://203.0.113.10:1035/%s";
}
