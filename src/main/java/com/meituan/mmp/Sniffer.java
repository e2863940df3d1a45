package com.meituan.mmp;

/**
 * The host's error sniffer handed to the mini-program engine.
 */
class Sniffer {
}
