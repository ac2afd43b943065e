/* Stand-in for the ad SDK's core (not to be had here): the ad networks its mediation knows. */
package com.igaworks.ssp;

public enum AdNetwork {
    INMOBI(1, "InMobi"),
    MAIO(2, "maio");

    private final int number;
    private final String name;

    AdNetwork(int number, String name) {
        this.number = number;
        this.name = name;
    }

    /** The network's number, as the mediation reports it (e.g. with a reward). */
    public int b() {
        return number;
    }

    /** The network's name. */
    public String d() {
        return name;
    }
}
