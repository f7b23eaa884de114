/*
 * Process-wide holder of two texts, both "" until OkHttpUtils stores the server's versions.
 * Readers see "" while the fetch is pending or after it has failed.
 */
package com.dorronix.sdk;

/**
 * The user agreement (yhxy) and privacy policy (yszc) texts that the consent dialogs show.
 */
public class StringBean {
    private static volatile StringBean singleton;
    private String yhxy = "";
    private String yszc = "";

    public static StringBean getSingleton() {
        if (singleton == null) {
            synchronized (StringBean.class) {
                // The second check under the lock stops two racing threads from creating two
                // instances.
                if (singleton == null) {
                    singleton = new StringBean();
                }
            }
        }
        return singleton;
    }

    public String getYhxy() {
        return yhxy;
    }

    public void setYhxy(String yhxy) {
        this.yhxy = yhxy;
    }

    public String getYszc() {
        return yszc;
    }

    public void setYszc(String yszc) {
        this.yszc = yszc;
    }
}
