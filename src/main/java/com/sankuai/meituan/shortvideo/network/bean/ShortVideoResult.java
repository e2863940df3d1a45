/*
 * Holds one page of the feed as read from the server's JSON. The page carries the session and
 * global ids to send with the next request, plus the list of entries. Fields have only getters, so
 * their names must match the response keys exactly, leading underscores included.
 */
package com.sankuai.meituan.shortvideo.network.bean;

import java.util.List;

/**
 * One page of the feed. Each entry's itemStyle says what it is: "1" a video, "2" a shop article.
 */
public class ShortVideoResult {
    private String sessionId;
    private String globalId;
    /**
     * Null when the answer has no data array, so callers must check before iterating.
     */
    private List<FeedData> data;

    public String getSessionId() {
        return sessionId;
    }

    public String getGlobalId() {
        return globalId;
    }

    public List<FeedData> getData() {
        return data;
    }

    public static class FeedData {
        private String _id;
        private String _iUrl;
        /**
         * Kept as text, so the styles must be compared as the strings "1" and "2", not as numbers.
         */
        private String itemStyle;
        /**
         * A primitive, so a missing count reads as 0 rather than null.
         */
        private long likeCount;
        private String imageUrl;
        private String videoUrl;
        private String title;
        private String subTitle;
        private String subTitle1;
        private String mge;
        private String mainMessage;
        private String mainMessage2;

        public String get_id() {
            return _id;
        }

        public String get_iUrl() {
            return _iUrl;
        }

        public String getItemStyle() {
            return itemStyle;
        }

        public long getLikeCount() {
            return likeCount;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getSubTitle1() {
            return subTitle1;
        }

        public String getMge() {
            return mge;
        }

        public String getMainMessage() {
            return mainMessage;
        }

        public String getMainMessage2() {
            return mainMessage2;
        }
    }
}
