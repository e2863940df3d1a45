// Stand-in for the image loader's disk cache strategy option (kept on the request; nothing is cached).
package com.squareup.picasso;

public enum DiskCacheStrategy {
    ALL, NONE, SOURCE, RESULT
}
