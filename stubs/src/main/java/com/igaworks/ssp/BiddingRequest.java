/* Stand-in for the ad SDK's core (not to be had here): a request for a bidding token. */
package com.igaworks.ssp;

public class BiddingRequest {
}
