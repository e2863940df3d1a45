package com.sankuai.meituan.shortvideo.model;

/**
 * The user's coin state as ShortVideoViewModel reports it. accelerateType says what the screen
 * does with it; SYNC marks a plain coin sync that only refreshes the coin view.
 */
public class CoinInfo {

    public enum AccelerateType {
        /** Not signed in: playback waits and the login guide is shown. */
        NO_LOGIN_SHOW_DIALOG,
        /** Not signed in and the user declined to sign in: videos play without coins. */
        NO_LOGIN,
        /** Signed in, but the coin server refused or could not be reached. */
        GAME_LOGIN_FAILED,
        /** Signed in as a returning user. */
        LOGIN,
        /** Signed in as a new user on opening the page: the new-user guide is shown. */
        LOGIN_AND_NEW_USER_SHOW_DIALOG,
        /** A new user who has just signed in from a prompt: the new-user reward dialog is shown. */
        NEW_USER_ACCELERATE_DIALOG,
        /** The new-user reward was granted. */
        NEW_USER_ACCELERATE,
        /** The new-user reward was asked for by a returning user. */
        OLD_USER_SHOW_TOAST,
        /** The earning speed-up was granted. */
        ACCELERATE,
        /** A coin count sync. */
        SYNC
    }

    public boolean loggedIn;
    /** The user is new, so the speed-up unlocks on the new-user timing. */
    public boolean accelerate;
    public AccelerateType accelerateType;
    /** Coins on the server; 0 when unknown. */
    public long coinCount;
    /** Part of coinCount not yet shown to the user. */
    public long delayedCoin;

    public CoinInfo(boolean loggedIn, AccelerateType accelerateType) {
        this.loggedIn = loggedIn;
        this.accelerateType = accelerateType;
    }
}
