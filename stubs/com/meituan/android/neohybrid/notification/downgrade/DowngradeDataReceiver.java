// Stands in for the neo hybrid container's receiver of downgrade data (a delegate fragment that can take it).
package com.meituan.android.neohybrid.notification.downgrade;

public interface DowngradeDataReceiver {
    void onDowngrade(String data);
}
