/*
 * Plain holder for one stored log row, with its status, versions, tags, thread and process fields
 * and no behavior.
 */
package com.meituan.android.common.kitefly;

class LogEntity {

    int _id;
    int _status;
    String _raw;
    String _details;
    String _sversion;
    String _oversion;
    String _aversion;
    String _category;
    String _tags;
    String _value;
    String _type;
    String _token;
    String _logUUId;
    String _uploaded;
    String _env;
    String _threadId;
    String _threadName;
    long _time;
    String _networkType;
    int _isMainThread;
    String _processName;

}
