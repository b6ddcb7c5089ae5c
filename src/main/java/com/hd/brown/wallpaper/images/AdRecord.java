/*
 * Holds a RemoteConfig reference alongside a long time value.
 */
package com.hd.brown.wallpaper.images;

public class AdRecord {
    public RemoteConfig ref;
    public long time;
}
