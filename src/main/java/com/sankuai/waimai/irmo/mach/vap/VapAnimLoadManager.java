package com.sankuai.waimai.irmo.mach.vap;

import android.support.annotation.NonNull;

import java.io.File;

/**
 * Gets the VAP files of Mach templates.
 */
public class VapAnimLoadManager {

    /**
     * Hears the outcome of a load: the file to play, or a failure.
     */
    public interface LoadCallback {

        void startFile(@NonNull File file);

        void onLoadFailed();
    }
}
