package com.meituan.sankuai.map.unity.lib.modules.travelhome;

import com.meituan.sankuai.map.unity.lib.mrn.model.MrnDataModel;

/**
 * The JSON a React Native address page returns in its "resultData" extra: the picked address
 * under "data".
 */
class ResultWrapper {
    MrnDataModel data;
}
