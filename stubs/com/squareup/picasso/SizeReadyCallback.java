// Stand-in for the image loader's size callback: a target answers a(width, height) with the size it wants.
package com.squareup.picasso;

public interface SizeReadyCallback {
    void a(int width, int height);
}
