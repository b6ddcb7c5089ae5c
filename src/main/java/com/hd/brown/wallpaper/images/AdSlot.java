package com.hd.brown.wallpaper.images;

/**
 * One ad slot's settings, parsed from a yuvarajNN string of eight comma-separated values in this
 * order: network type, ad unit id, delay in ms, daily impression cap, daily click cap, allowed
 * opens, repeat and maxItem. Missing or empty values give "" and 0, so the empty string of the
 * default config shows no ad.
 */
public class AdSlot {
    public String adType;
    public String adUnitId;
    public long delay;
    public long impressionCap;
    public long clickCap;
    public long allowedOpens;
    public long repeat;
    public long maxItem;

    public AdSlot(String value) {
        String[] parts = (value + ",,,,,,,").split(",", -1);
        adType = parts[0].trim();
        adUnitId = parts[1].trim();
        delay = number(parts[2]);
        impressionCap = number(parts[3]);
        clickCap = number(parts[4]);
        allowedOpens = number(parts[5]);
        repeat = number(parts[6]);
        maxItem = number(parts[7]);
    }

    private static long number(String part) {
        return part.trim().isEmpty() ? 0 : Long.parseLong(part.trim());
    }
}
