// Stand-in for the map SDK's CameraUpdate: a camera move, worked out against the map it is applied to.
package com.sankuai.meituan.mapsdk.maps;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Move {
        CameraPosition apply(MTMap map, CameraPosition current);
    }

    private final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }

    CameraPosition apply(MTMap map, CameraPosition current) {
        return move.apply(map, current);
    }
}
