/*
 * A plain TextureView that also carries an AnimPlayer reference, which callers set and read; the
 * view itself never uses the player.
 */
package com.sankuai.waimai.irmo.vapcore.textureview;

import android.content.Context;
import android.view.TextureView;

import com.sankuai.waimai.irmo.vapcore.AnimPlayer;

/**
 * The texture view the player draws into.
 */
public class InnerTextureView extends TextureView {

    private AnimPlayer player;

    public InnerTextureView(Context context) {
        super(context);
    }

    public void setPlayer(AnimPlayer player) {
        this.player = player;
    }

    public AnimPlayer getPlayer() {
        return player;
    }
}
