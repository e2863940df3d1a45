// Stand-in for the image loader's request listener: a(exception, ...) on failure, a(resource, ...) when ready.
// Returning true means the listener handled the result and the target is not updated.
package com.squareup.picasso;

public interface RequestListener<T, R> {
    boolean a(Exception e, T model, boolean isFirstResource);

    boolean a(R resource, T model, boolean isFirstResource, boolean isFromMemoryCache);
}
