// Stands in for the mini-program engine's share API implementation (nothing is shared here).
package com.meituan.mmp.lib.api.share;

public class ShareApiImpl extends AbsShareApi {
    public class MTShare extends AbsShareApi.AbsMtShare {
    }

    public class Share extends AbsShareApi.AbsShare {
    }
}
