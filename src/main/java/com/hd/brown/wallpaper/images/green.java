package com.hd.brown.wallpaper.images;

/**
 * One ad slot's settings, parsed from a yuvarajNN string of eight comma-separated values in this
 * order: network type, ad unit id, delay in ms, daily impression cap, daily click cap, allowed
 * opens, repeat and maxItem. Missing or empty values give "" and 0, so the empty string of the
 * default config shows no ad.
 */
public class green {
    public String adequacy;
    public String clamp;
    public long deutsch;
    public long niket;
    public long theses;
    public long madhuk;
    public long friday;
    public long pendants;

    public green(String value) {
        String[] parts = (value + ",,,,,,,").split(",", -1);
        adequacy = parts[0].trim();
        clamp = parts[1].trim();
        deutsch = number(parts[2]);
        niket = number(parts[3]);
        theses = number(parts[4]);
        madhuk = number(parts[5]);
        friday = number(parts[6]);
        pendants = number(parts[7]);
    }

    private static long number(String part) {
        return part.trim().isEmpty() ? 0 : Long.parseLong(part.trim());
    }
}
