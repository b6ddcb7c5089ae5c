package com.hd.brown.wallpaper.images;

/**
 * The database node of the config: its stamp and the config itself.
 */
public class ConfigNode {
    public long chittesh;
    public RemoteConfig washer;

    public ConfigNode() {
    }
}
