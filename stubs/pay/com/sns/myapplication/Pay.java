/*
 * Stand-in for the Xiaomi channel pay SDK (not served here; billing is not rebuilt). Every payment
 * answers unpaid (fail), unless a test's own call sets the next result.
 */
package pay.com.sns.myapplication;

import android.app.Activity;

public class Pay {
    /** The result the next payment gives: "success", "fail" or "cancel". Only tests set it. */
    public static String nextResult = "fail";
    private final PayInterface payInterface;

    public Pay(String[] payName, PayInterface payInterface) {
        this.payInterface = payInterface;
    }

    public void pay(Activity activity, int id) {
        String result = nextResult;
        nextResult = "fail";
        if (result.equals("success")) {
            payInterface.success();
        } else if (result.equals("cancel")) {
            payInterface.cancel();
        } else {
            payInterface.fail();
        }
    }
}
