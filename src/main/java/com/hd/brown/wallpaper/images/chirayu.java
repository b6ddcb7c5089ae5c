package com.hd.brown.wallpaper.images;

/**
 * The database node of the config: its stamp and the config itself.
 */
public class chirayu {
    public long chittesh;
    public referred washer;

    public chirayu() {
    }
}
