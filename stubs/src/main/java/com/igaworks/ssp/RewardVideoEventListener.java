/* Stand-in for the ad SDK's core (not to be had here): what a reward video adapter reports to the mediation. */
package com.igaworks.ssp;

public interface RewardVideoEventListener {
    /** The ad was closed. */
    void a();

    /** The ad at waterfall index was shown. */
    void a(int index);

    /** The ad at waterfall index failed to load. */
    void a(int index, String message);

    /** The user earned the reward of the ad network with the given number. */
    void a(int network, boolean completed);

    /** The ad at waterfall index loaded. */
    void b(int index);

    /** The ad at waterfall index failed to show. */
    void c(int index);

    /** The ad was clicked. */
    void onClickAd();
}
