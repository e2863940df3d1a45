/*
 * Plain record of per-type, per-date log report counters, whose fields are read and written
 * directly within the package.
 */
package com.meituan.android.common.kitefly;

public class LogStatisticsEntity {

    int id;
    int enterCount;
    int reportCount;
    long netflow;
    long maxDelay;
    int rtBlackListCount;
    int nrtBlackListCount;
    int rtSqlCount;
    int nrtSqlCount;
    int deleteCount;
    int rtReportCount;
    int rtEntercount;
    String type;

    String date;

    /**
     * The text leaves out id and date and prints rtEntercount under the label rtEnterCount.
     */
    @Override
    public String toString() {
        return "rtEnterCount:" + rtEntercount + ",enterCount:" + enterCount + ",reportCount:" +
                reportCount + ",rtReportCount:" + rtReportCount + ",rtSqlCount:" + rtSqlCount + ",nrtSqlCount:"
                + nrtSqlCount + ",rtBlackListCount:" + rtBlackListCount + ",nrtBlackListCount:" +
                nrtBlackListCount + ",deleteCount:" + deleteCount + ",netflow:" + netflow + ",maxDelay:" + maxDelay + "," +
                "type:" + type;
    }
}
