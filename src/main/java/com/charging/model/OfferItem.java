package com.charging.model;

/**
 * One offer of the app's own ("our") channel.
 */
public final class OfferItem {
    public int id;
    public String name;
    public int type;
    public String clickUrl;
    public String packageName;
    public String source;
    public String displayInfo;
}
