/*
 * Plain holder for edge-light drawing values: outer and inner radius, margin, speed, offset,
 * alpha, stroke width, repeat count and duration. The constructor sets only repeatCount, to 3, and
 * every other field starts at Java's zero value.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.tech_EgdeLight.techEdgeLight;

public class EdgeSettings {
    private int outerRadius;
    private int innerRadius;
    private int repeatCount;
    private int margin;
    private int speed;
    private int offset;
    private float alpha;

    public int getOuterRadius() {
        return outerRadius;
    }

    public int getInnerRadius() {
        return innerRadius;
    }

    public int getMargin() {
        return margin;
    }

    /**
     * Stored as an int and widened on return, so 3 comes back as 3L for callers that need a long.
     */
    public long getRepeatCount() {
        return repeatCount;
    }

    public long getDuration() {
        return duration;
    }

    public int getSpeed() {
        return speed;
    }

    public int getOffset() {
        return offset;
    }

    public float getAlpha() {

        return alpha;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Declared after the getters that read them; field order in a class does not change behavior.
     */
    private long duration;
    private int strokeWidth;

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public EdgeSettings() {
        repeatCount = 3;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setFlashRate(float flashRate) {
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setInnerRadius(int innerRadius) {
        this.innerRadius = innerRadius;
    }

    public void setOuterRadius(int outerRadius) {
        this.outerRadius = outerRadius;
    }
}
