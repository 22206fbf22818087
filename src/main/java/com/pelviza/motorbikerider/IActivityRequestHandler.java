/*
 * Lets game code ask the platform layer to show or hide its ad banner.
 */
package com.pelviza.motorbikerider;

public interface IActivityRequestHandler {
    void showAds(boolean show);
}
