/*
 * Holds the arguments of one Tauri invoke. url starts as an empty string and setUrl refuses null.
 * The numeric fields start at zero: left, top, width and height are doubles, while the two
 * viewport sizes are whole numbers.
 */
package com.lantabex.tv;

import java.util.Objects;

import app.tauri.annotation.InvokeArg;

// One page request: the URL, its placement and the viewport size.
@InvokeArg
public final class WebPageArgs {
    /**
     * getUrl returns the empty string until setUrl is called, and setUrl throws on null, so no
     * null is stored through the setter.
     */
    private String url = "";
    private double left;
    private double top;
    private double width;
    private double height;
    /**
     * Kept as int, unlike the four placement values, so fractional viewport sizes cannot be held.
     */
    private int viewportWidth;
    private int viewportHeight;

    public final double getHeight() { return height; }

    public final double getLeft() { return left; }

    public final double getTop() { return top; }

    public final String getUrl() { return url; }

    public final int getViewportHeight() { return viewportHeight; }

    public final int getViewportWidth() { return viewportWidth; }

    public final double getWidth() { return width; }

    public final void setHeight(double height) { this.height = height; }

    public final void setLeft(double left) { this.left = left; }

    public final void setTop(double top) { this.top = top; }

    public final void setUrl(String url) { this.url = Objects.requireNonNull(url); }

    public final void setViewportHeight(int viewportHeight) { this.viewportHeight = viewportHeight; }

    public final void setViewportWidth(int viewportWidth) { this.viewportWidth = viewportWidth; }

    public final void setWidth(double width) { this.width = width; }
}
