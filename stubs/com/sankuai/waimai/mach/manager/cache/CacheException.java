// Stand-in for the Mach engine's bundle load failure.
package com.sankuai.waimai.mach.manager.cache;

public class CacheException extends Exception {
    public CacheException(String message) {
        super(message);
    }
}
