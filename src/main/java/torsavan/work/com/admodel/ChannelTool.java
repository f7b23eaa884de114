package torsavan.work.com.admodel;

/**
 * The Xiaomi ad unit ids of this build.
 */
public class ChannelTool {

    /**
     * The ad unit id for a slot at a location (0 unless a slot has several).
     */
    public static String getADID(String id, int location) {
        // For id "155" at location 0 this gives "YOUR_MI_AD_TAG_155_0", the form the ad titles
        // carry.
        return "YOUR_MI_AD_TAG_" + id + "_" + location;
    }
}
