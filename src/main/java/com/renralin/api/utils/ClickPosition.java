/*
 * Plain mutable holder of one click's down and up coordinates, copied by VideoTracker when it
 * handles a click.
 */
package com.renralin.api.utils;

/**
 * Where a click went down and came up. x/y are pixels (screen or view-local, see VideoAct); the
 * rel values are per-mille of the view size.
 */
public class ClickPosition {
    public int downX;
    public int downY;
    public int downRelX;
    public int downRelY;
    public int upX;
    public int upY;
    public int upRelX;
    public int upRelY;
}
