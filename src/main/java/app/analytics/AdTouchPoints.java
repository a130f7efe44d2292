/*
 * Mutable holder of touch coordinates and sizes, read as pixel values by the reporters.
 */
package app.analytics;

public class AdTouchPoints {
    public int downX;
    public int downY;
    public int upX;
    public int upY;
    public int width;
    public int height;
    public int viewWidth;
    public int viewHeight;
}
