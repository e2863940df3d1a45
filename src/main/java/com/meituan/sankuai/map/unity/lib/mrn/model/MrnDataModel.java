package com.meituan.sankuai.map.unity.lib.mrn.model;

import android.support.annotation.Keep;

/**
 * The data an RN page hands back in its "resultData" JSON (read through ResultWrapper); no field of
 * it is read yet.
 */
@Keep
public class MrnDataModel {
}
