/*
 * Serializable callback reporting only success or failure.
 */
package com.calbeTec.czRGRPAb.fA07Kj9O.layout;

import java.io.Serializable;

public abstract class ResultCallback implements Serializable {
    public abstract void onSuccess();

    public abstract void onFailed();
}
