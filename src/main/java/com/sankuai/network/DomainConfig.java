/*
 * Each service has one getter and setter pair over one fixed string key in the preferences passed
 * in. Getters default to null, so a key that was never written reads as null. Setters use apply(),
 * so a later getter in the same process sees the new value at once while the disk write runs in
 * the background. Passing null to a setter removes the key, which turns the service back to its
 * default. No domain is checked or normalised; it is stored exactly as given.
 */
package com.sankuai.network;

import android.content.SharedPreferences;

/**
 * The domain each network service is reached at; a domain set here is kept. Null means the
 * service's built-in domain.
 */
public class DomainConfig {
    /**
     * The constructor is package-private, so this class can only be constructed from inside
     * com.sankuai.network, such as by DomainConfigManager.
     */
    private final SharedPreferences preferences;

    DomainConfig(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Returns null both when the key was never set and after setApiDomain(null) removed it.
     */
    public String getApiDomain() {
        return preferences.getString("api", null);
    }

    /**
     * apply() writes asynchronously and reports no failure. Each setter opens its own editor, so
     * setting several domains queues several separate writes.
     */
    public void setApiDomain(String domain) {
        preferences.edit().putString("api", domain).apply();
    }

    public String getMapiDomain() {
        return preferences.getString("mapi", null);
    }

    public void setMapiDomain(String domain) {
        preferences.edit().putString("mapi", domain).apply();
    }

    public String getBookingDomain() {
        return preferences.getString("booking", null);
    }

    public void setBookingDomain(String domain) {
        preferences.edit().putString("booking", domain).apply();
    }

    public String getTuanDomain() {
        return preferences.getString("tuan", null);
    }

    public void setTuanDomain(String domain) {
        preferences.edit().putString("tuan", domain).apply();
    }

    public String getPayDomain() {
        return preferences.getString("pay", null);
    }

    public void setPayDomain(String domain) {
        preferences.edit().putString("pay", domain).apply();
    }

    public String getMovieDomain() {
        return preferences.getString("movie", null);
    }

    public void setMovieDomain(String domain) {
        preferences.edit().putString("movie", domain).apply();
    }

    public String getMembercardDomain() {
        return preferences.getString("membercard", null);
    }

    public void setMembercardDomain(String domain) {
        preferences.edit().putString("membercard", domain).apply();
    }

    public String getTakeawayDomain() {
        return preferences.getString("takeaway", null);
    }

    public void setTakeawayDomain(String domain) {
        preferences.edit().putString("takeaway", domain).apply();
    }

    public String getHuihuiDomain() {
        return preferences.getString("huihui", null);
    }

    public void setHuihuiDomain(String domain) {
        preferences.edit().putString("huihui", domain).apply();
    }

    public String getBeautyDomain() {
        return preferences.getString("beauty", null);
    }

    public void setBeautyDomain(String domain) {
        preferences.edit().putString("beauty", domain).apply();
    }

    public String getLocateDomain() {
        return preferences.getString("locate", null);
    }

    public void setLocateDomain(String domain) {
        preferences.edit().putString("locate", domain).apply();
    }

    public String getConfigDomain() {
        return preferences.getString("config", null);
    }

    public void setConfigDomain(String domain) {
        preferences.edit().putString("config", domain).apply();
    }

    /**
     * Like every pair here, the getter and setter use the same literal key, so renaming a key in
     * one of them alone would make the getter return null.
     */
    public String getGaDomain() {
        return preferences.getString("ga", null);
    }

    public void setGaDomain(String domain) {
        preferences.edit().putString("ga", domain).apply();
    }

    public String getMeituanDomain() {
        return preferences.getString("meituan", null);
    }

    /**
     * Writes only this service's key; the other services' stored domains are left untouched.
     */
    public void setMeituanDomain(String domain) {
        preferences.edit().putString("meituan", domain).apply();
    }
}
