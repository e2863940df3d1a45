/*
 * Uploads a list of logs in groups. Null and blacklisted entries are dropped, and LogConvertor
 * splits the rest into a map. Each map key is passed to reportInputLog, and a group's logs are
 * cached in the database when its report fails. Successful groups update report counts and maximum
 * delay in LogStatusCacher under the first log's tag.
 */
package com.meituan.android.common.kitefly;

import android.content.Context;

import com.meituan.android.common.kitefly.utils.CommonUtils;
import com.meituan.metrics.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 实现批量LOG的处理
 *
 */
class LogBatchProcessor extends LogProcessor {
    LogBatchProcessor(Context context, LogCacher cacher, LogUploader logUploader) {
        super(context, cacher, logUploader);
    }

    @Override
    boolean process(List<Log> logs) {
        // A null list counts as success and caches nothing.
        if (logs == null) {
            return true;
        }
        boolean isSuccess = true;
        List<Log> tempLogs = new ArrayList<>();
        for (Log log : logs) {
            if (log != null && !LogUtils.isInblackList(log.tag)) {
                tempLogs.add(log);
            }
        }
        //这里分为多组上报
        Map<String, List<Log>> listMap = LogConvertor.populateLog(mContext, tempLogs);
        for (Map.Entry<String, List<Log>> entry : listMap.entrySet()) {
            boolean isReportSuccess = reportInputLog(entry.getKey());

            // The result is true only if every group succeeds, and an empty map also yields true;
            // with groups ok, failed, ok it returns false, but only the failed group is cached.
            isSuccess = isSuccess & isReportSuccess;
            //如果未上报成功，则将log信息存入数据库
            if (!isReportSuccess) {
                for (Log log : entry.getValue()) {
                    justcachingInDB(log);
                }
            } else {
                List<Log> successLogs = entry.getValue();
                if (successLogs != null && !successLogs.isEmpty()) {
                    LogStatusCacher.incrementReportCount(0, entry.getValue().size(), successLogs.get(0).getTag());
                    // Delay is the SNTP-corrected now minus the first log's ts in milliseconds;
                    // now 10000 and created 7000 records 3000 for that tag.
                    long now = TimeUtil.currentTimeMillisSNTP();
                    long createTime = CommonUtils.convertToMills(successLogs.get(0).ts);
                    LogStatusCacher.updateMaxDelay(now - createTime, successLogs.get(0).getTag());
                }
            }
        }
        return isSuccess;
    }
}
