/*
 * Stand-in for the Xiaomi channel pay SDK's result callback (not served here).
 */
package pay.com.sns.myapplication;

public interface PayInterface {
    void success();

    void fail();

    void cancel();
}
