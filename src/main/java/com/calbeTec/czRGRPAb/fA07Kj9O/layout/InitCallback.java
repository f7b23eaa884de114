package com.calbeTec.czRGRPAb.fA07Kj9O.layout;

/**
 * The SDK init callback: onSuccess once the server's config is kept, onFailed otherwise.
 */
public abstract class InitCallback extends ResultCallback {
}
