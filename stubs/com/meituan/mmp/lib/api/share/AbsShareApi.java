// Stands in for the mini-program engine's share API bases.
package com.meituan.mmp.lib.api.share;

public abstract class AbsShareApi {
    public abstract static class AbsMtShare {
    }

    public abstract static class AbsShare {
    }
}
