/*
 * Single-method callback with no arguments and no result.
 */
package com.calbeTec.czRGRPAb.fA07Kj9O.layout;

public interface FiveCallBack {
    void fiveCallback();
}
