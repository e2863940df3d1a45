package com.sankuai.meituan.mtmall.main.mainpositionpage.title.view;

import java.util.ArrayList;
import java.util.List;

/**
 * The title bar icons whose badges follow outside counts (the message icon).
 */
public class ItemHolderRegistry {

    private final List<ItemHolder> holders = new ArrayList<>();

    public void add(ItemHolder holder) {
        holders.add(holder);
    }

    public void clear() {
        holders.clear();
    }

    public List<ItemHolder> getHolders() {
        return new ArrayList<>(holders);
    }
}
