package com.hd.brown.wallpaper.images;

/**
 * The remote config, stored as JSON under "monks". Each yuvarajNN holds one ad slot's settings in
 * the form that AdSlot parses.
 */
public class RemoteConfig {
    public long attn;
    public long endeavour;
    public long originals;
    public long timothy;
    public long faction;
    public String bahuleya;
    public String distinct;
    public String reaction;
    public String operators;
    public String yuvaraj11;
    public String yuvaraj12;
    public String yuvaraj21;
    public String yuvaraj22;
    public String yuvaraj31;
    public String yuvaraj32;
    public String yuvaraj41;
    public String yuvaraj42;

    public RemoteConfig() {
    }
}
