// Stand-in for the short-video list SDK's item base (outside code): one page of the list, with its place in the
// list, its view type (0 the SDK's own video page, others the host's holders) and the play status the player
// reports for it (3 playing, 4 paused, 7 completed).
package com.sankuai.meituan.shortvideocore.adapter.item;

public class ShortVideoItem {
    public int position;
    public int playStatus;
    public int viewType;
}
