/*
 * Callback contract for a confirm step and its outcome; as Serializable it can be placed in Intent
 * extras or Bundles.
 */
package com.calbeTec.czRGRPAb.fA07Kj9O.layout;

import java.io.Serializable;

public abstract class ConfirmCallback implements Serializable {
    public abstract void onConfirm();

    public abstract void onCanceled();

    public abstract void onSuccess();

    public abstract void onFailed();
}
