/*
 * Collects the facts of one Mach image load for logging. Callers fill it in as the load goes:
 * setters for template, bundle, url and type, mark methods for time points, retries and the
 * outcome, setError on failure, and finally logResult, which writes one debug line.
 */
package com.sankuai.meituan.mtmall.platform.container.mach.util;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The record of one Mach image load (retries included): template, bundle version, url and type, the time marks
 * (start, pre-draw, end), the outcome and whether the target still wanted this picture.
 */
public class LoadReporter {

    private String templateId;
    private String bundleVersion;
    private String url;
    private int imageType;
    /**
     * The retry flag is set on its own; retryCount only grows through markRetry.
     */
    private boolean retry;
    private int retryCount;
    /**
     * These marks use uptimeMillis, which counts from boot and stops in deep sleep, so only
     * differences between marks are meaningful.
     */
    private long loadStart;
    private long loadEnd;
    private long preDraw;
    private boolean success;
    private int errorCode;
    private Exception exception;
    private boolean stateMatched;
    /**
     * Each recordTimestamp call appends one uptime value, in call order.
     */
    private final List<Long> timestamps = new ArrayList<>();

    public static LoadReporter create() {
        return new LoadReporter();
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }

    public void recordTimestamp() {
        timestamps.add(SystemClock.uptimeMillis());
    }

    public void markPreDraw() {
        preDraw = SystemClock.uptimeMillis();
    }

    public void markLoadStart() {
        loadStart = SystemClock.uptimeMillis();
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public void markRetry() {
        retryCount++;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void markLoadEnd() {
        loadEnd = SystemClock.uptimeMillis();
    }

    public void markLoadSuccess() {
        success = true;
    }

    /**
     * This does not clear success; isSuccess reflects only whether markLoadSuccess was called.
     */
    public void setError(int errorCode, Exception exception) {
        this.errorCode = errorCode;
        this.exception = exception;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Exception getException() {
        return exception;
    }

    public void setStateMatched(boolean stateMatched) {
        this.stateMatched = stateMatched;
    }

    public boolean isStateMatched() {
        return stateMatched;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isRetry() {
        return retry;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getTemplateId() {
        return templateId;
    }

    /**
     * Logs the url and type passed in rather than the stored ones. cost is loadEnd minus
     * loadStart, so both marks must be set first; an unset mark counts as 0.
     */
    public void logResult(String url, int type, String result) {
        Log.d("MachImageLoad", "template=" + templateId + " bundle=" + bundleVersion + " type=" + type + " url=" + url
                + " result=" + result + " retry=" + retryCount + " cost=" + (loadEnd - loadStart) + "ms");
    }
}
