package com.sankuai.waimai.niffler.report;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects the niffler error reports (a type and its details) and logs them.
 */
public final class ErrorReporter {

    private static final List<String> ERRORS = Collections.synchronizedList(new ArrayList<String>());

    private ErrorReporter() {
    }

    public static void reportError(String type, String details) {
        ERRORS.add(type + ":" + details);
        Log.w("NifflerError", type + " " + details);
    }

    public static List<String> getErrors() {
        synchronized (ERRORS) {
            return new ArrayList<>(ERRORS);
        }
    }
}
