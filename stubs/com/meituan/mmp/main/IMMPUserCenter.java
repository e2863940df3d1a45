// Stands in for the mini-program engine's user-center hook that the host provides (c(): log the user out).
package com.meituan.mmp.main;

public interface IMMPUserCenter {
    void c();
}
