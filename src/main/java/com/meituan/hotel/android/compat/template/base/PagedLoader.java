package com.meituan.hotel.android.compat.template.base;

/**
 * A loader that loads page by page: each load() brings the next page, reload() starts again from
 * the first page, and hasMore() says whether another page is left.
 */
public interface PagedLoader<D> extends DataLoader<D> {

    void reload();

    boolean hasMore();
}
