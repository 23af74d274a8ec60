package com.ironsource.adqualitysdk.sdk.network;

/** A touch: raw screen position, the time its gesture went down and the time of the event. */
public final class TouchInfo {

    public final int x;
    public final int y;
    public final long downTime;
    public final long eventTime;

    public TouchInfo(int x, int y, long downTime, long eventTime) {
        this.x = x;
        this.y = y;
        this.downTime = downTime;
        this.eventTime = eventTime;
    }
}
