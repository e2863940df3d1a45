/*
 * Keeps logs in a process-wide map, grouped by a key built from token, report channel and tag.
 * Both addLog and clear synchronize on isRunning, which serves as the lock object. Under that
 * lock, building the key, looking it up and appending to the list cannot interleave with clearing.
 * The ArrayList values have no synchronization of their own and depend on this lock.
 */
package com.meituan.android.common.kitefly;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 整个APP过程中的LOG日志存储池
 *
 */
public class LogPool {

    /**
     * 存放所有的LOG。
     * key:token+reportChannel+标签，以 # 分割；value：log array
     */
    final static ConcurrentHashMap<String, List<Log>> concurrentHashMap = new ConcurrentHashMap<>();

    //log 消费时线程运行标志位
    final static AtomicBoolean isRunning = new AtomicBoolean(false);
    //判断是否需要post执行检测任务
    final static AtomicBoolean isNeedPostTask = new AtomicBoolean(true);

    /**
     * 将log记录按key存入pool中
     */
    static boolean addLog(Log log) {
        try {
            synchronized (isRunning) {
                String token = log.token;
                String customChannel = log.reportChannel;
                String tag = log.tag;
                // Empty parts are skipped: token "t", channel "c", tag "x" give "t#c#x"; token "t"
                // with tag "x" gives "t#x"; all empty gives an empty key.
                StringBuilder key = new StringBuilder();
                if (!TextUtils.isEmpty(token)) {
                    key.append(token).append("#");
                }
                if (!TextUtils.isEmpty(customChannel)) {
                    key.append(customChannel).append("#");
                }
                if (!TextUtils.isEmpty(tag)) {
                    key.append(tag);
                }
                // Get-then-put is atomic only because of the lock, not because the map is
                // concurrent.
                List<Log> destLogs = concurrentHashMap.get(key.toString());
                if (destLogs == null) {
                    destLogs = new ArrayList<>();
                    destLogs.add(log);
                    concurrentHashMap.put(key.toString(), destLogs);
                } else {
                    destLogs.add(log);
                }
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 清空logPool
     */
    static void clear() {
        synchronized (isRunning) {
            concurrentHashMap.clear();
        }
    }

}
