/*
 * Plain value holder whose constructor stores its four arguments as given, so callers must pass
 * alpha already within 0 to 255.
 */
package models;

/**
 * How a stroke is painted: color, width in pixels, alpha from 0 to 255 and whether it erases.
 */
public class PaintOptions {
    public int color;
    public float strokeWidth;
    public int alpha;
    public boolean isEraserOn;

    public PaintOptions(int color, float strokeWidth, int alpha, boolean isEraserOn) {
        this.color = color;
        this.strokeWidth = strokeWidth;
        this.alpha = alpha;
        this.isEraserOn = isEraserOn;
    }
}
