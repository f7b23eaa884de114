/*
 * Holds one shared set of integer position and size values (x, y, width, height), reached through
 * a lazily created singleton, with setters that take decimal strings.
 */
package torsavan.work.com.admodel.AdStyleBean;

public class AdStyleBean {

    public AdStyleBean() {

    }

    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private volatile static AdStyleBean instance;


    public static AdStyleBean getInstance() {
        if (instance == null) {
            synchronized (AdStyleBean.class) {
                if (instance == null) {
                    instance = new AdStyleBean();
                }
            }
        }
        return instance;
    }


    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Each setter uses Integer.parseInt, so null or non-numeric text throws NumberFormatException
     * and leaves the old value unchanged.
     */
    public void setX(String x_s) {
        this.x = Integer.parseInt(x_s);
    }

    public void setY(String y_s) {
        this.y = Integer.parseInt(y_s);
    }

    public void setWidth(String width_s) {
        this.width = Integer.parseInt(width_s);
    }

    public void setHeight(String height_s) {
        this.height = Integer.parseInt(height_s);
    }
}
