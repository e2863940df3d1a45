package com.meituan.mmp;

/**
 * The host's city controller handed to the mini-program engine.
 */
class CityController {
}
