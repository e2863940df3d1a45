package com.sankuai.waimai.niffler.view;

import android.view.View;
import android.view.ViewGroup;

import com.sankuai.waimai.niffler.model.WMNFADVideoMaterial;

/**
 * The host's UI plugin for the rewarded video cover: a() the loading view, a(container, material)
 * the download info view, b(container, material) the end card. Each may give null.
 */
public interface AlertDialogDelegate {

    View a();

    View a(ViewGroup container, WMNFADVideoMaterial material);

    View b(ViewGroup container, WMNFADVideoMaterial material);
}
