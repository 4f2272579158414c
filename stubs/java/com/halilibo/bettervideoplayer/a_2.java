// Stand-in for the video player library's callback: completion comes through aj(), errors through ai().
package com.halilibo.bettervideoplayer;

public interface a_2 {

    void ad();

    void ae();

    void af();

    void ag();

    void ah();

    /** The source failed. */
    void ai();

    /** Playback completed. */
    void aj();

    void ak();

    void al();

    void am();

    void an();
}
