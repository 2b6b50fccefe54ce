/*
 * Mutable holder for the arguments of a native video call, marked for the Tauri plugin argument
 * parser, which fills its fields from the call payload. It has only getters and setters, with no
 * validation or cross-field checks. Its defaults decide what an omitted argument looks like: empty
 * strings for url, track and bufferMode, 1.0 for volume, -1 for streamMs and playing, and zero or
 * false for everything else.
 */
package com.lantabex.tv;

import app.tauri.annotation.InvokeArg;

/**
 * Lets Tauri build an instance from the invoke payload; fields the payload omits keep the initial
 * values below.
 */
@InvokeArg
public final class NativeVideoArgs {
    public final String getBufferMode() { return bufferMode; }
    public final int getBufferTargetSeconds() { return bufferTargetSeconds; }
    public final double getHeight() { return height; }
    public final boolean getHls() { return hls; }
    public final double getLeft() { return left; }
    /**
     * An int rather than a boolean, and it defaults to -1, so an unset value differs from both 0
     * and 1.
     */
    public final int getPlaying() { return playing; }
    public final long getPositionMs() { return positionMs; }
    public final boolean getPublicLive() { return publicLive; }
    public final boolean getAccountLive() { return accountLive; }
    public final boolean getArchive() { return archive; }
    public final double getRate() { return rate; }
    public final long getSession() { return session; }
    public final long getStreamMs() { return streamMs; }
    public final double getTop() { return top; }
    public final String getTrack() { return track; }
    public final String getUrl() { return url; }
    public final int getViewportHeight() { return viewportHeight; }
    public final int getViewportWidth() { return viewportWidth; }
    public final double getVolume() { return volume; }
    public final double getWidth() { return width; }

    public final void setArchive(boolean archive) { this.archive = archive; }
    public final void setAccountLive(boolean accountLive) { this.accountLive = accountLive; }
    public final void setBufferMode(String bufferMode) { this.bufferMode = bufferMode; }
    /**
     * No range check is made here. NativeBufferControl.setPreference, by contrast, rejects any
     * pair other than "auto" with 0 or "manual" with 1 to 20.
     */
    public final void setBufferTargetSeconds(int bufferTargetSeconds) { this.bufferTargetSeconds = bufferTargetSeconds; }
    public final void setHeight(double height) { this.height = height; }
    public final void setHls(boolean hls) { this.hls = hls; }
    public final void setLeft(double left) { this.left = left; }
    public final void setPlaying(int playing) { this.playing = playing; }
    public final void setPositionMs(long positionMs) { this.positionMs = positionMs; }
    public final void setPublicLive(boolean publicLive) { this.publicLive = publicLive; }
    public final void setRate(double rate) { this.rate = rate; }
    public final void setSession(long session) { this.session = session; }
    public final void setStreamMs(long streamMs) { this.streamMs = streamMs; }
    public final void setTop(double top) { this.top = top; }
    public final void setTrack(String track) { this.track = track; }
    public final void setUrl(String url) { this.url = url; }
    public final void setViewportHeight(int viewportHeight) { this.viewportHeight = viewportHeight; }
    public final void setViewportWidth(int viewportWidth) { this.viewportWidth = viewportWidth; }
    public final void setVolume(double volume) { this.volume = volume; }
    public final void setWidth(double width) { this.width = width; }

    private long session;
    private double left;
    private double top;
    private double width;
    private double height;
    /**
     * Empty-string defaults mean an omitted url, track or bufferMode reads as "" rather than null.
     */
    private String url = "";
    private double volume = 1.0;
    private String track = "";
    private double rate;
    /**
     * -1 keeps an unset value apart from a real 0.
     */
    private long streamMs = -1;
    private int playing = -1;
    private boolean hls;
    private String bufferMode = "";
    private int bufferTargetSeconds;
    private long positionMs;
    private boolean publicLive;
    private boolean accountLive;
    private boolean archive;
    /**
     * Left at 0 when omitted; NativeVideoGeometry.bounds rejects device pixel sizes of 0 or below.
     */
    private int viewportWidth;
    private int viewportHeight;
}
