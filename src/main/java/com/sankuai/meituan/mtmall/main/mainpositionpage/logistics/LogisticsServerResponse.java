/*
 * Response model for the logistics float card. The nested classes hold the item list, the isMvp
 * flag and the millisecond timings that LogisticsFloatView passes to postDelayed.
 */
package com.sankuai.meituan.mtmall.main.mainpositionpage.logistics;

import android.support.annotation.Keep;

import com.google.common.base.Objects;
import com.sankuai.meituan.mtmall.main.api.user.MTMTemplateData;
import com.sankuai.meituan.mtmall.platform.network.request.MTMBaseResponse;

import java.util.List;

@Keep
public class LogisticsServerResponse
        extends MTMBaseResponse<MTMTemplateData> {
    @Keep
    public static class LogisticsBusinessData {
        public List<LogisticsBody> contentList;
        public boolean isMvp;

        /**
         * Delay in milliseconds before LogisticsFloatView narrows after show; scrollTime is the
         * pause between item slides.
         */
        public long showTime;
        public long scrollTime;

        /**
         * isMvp is left out of this text.
         */
        @Override
        public String toString() {
            return "LogisticsBusinessData{" +
                    "contentList=" + contentList +
                    ", showTime=" + showTime +
                    ", scrollTime=" + scrollTime +
                    '}';
        }
    }

    @Keep
    public static class LogisticsBody {

        public String iconUrl;
        public String title;
        public String desc;

        public int deliveryStatus;
        public long spuId;
        public String orderViewId;
        public String targetUrl;

        /**
         * Equality compares only deliveryStatus, spuId, orderViewId and targetUrl, so bodies that
         * differ just in iconUrl, title or desc are equal. The getClass check keeps subclasses
         * unequal, and Objects.equal treats two null strings as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) { return true; }
            if (o == null || getClass() != o.getClass()) { return false; }
            LogisticsBody that = (LogisticsBody) o;
            return deliveryStatus == that.deliveryStatus &&
                    spuId == that.spuId &&
                    Objects.equal(orderViewId, that.orderViewId) &&
                    Objects.equal(targetUrl, that.targetUrl);
        }

        @Override
        public int hashCode() {

            // Hashes exactly the four fields that equals compares, so equal bodies always share a
            // hash.
            return Objects.hashCode(deliveryStatus, spuId, orderViewId, targetUrl);
        }

        @Override
        public String toString() {
            return "LogisticsBody{" +
                    "iconUrl='" + iconUrl + '\'' +
                    ", title='" + title + '\'' +
                    ", desc='" + desc + '\'' +
                    ", deliveryStatus=" + deliveryStatus +
                    ", spuId=" + spuId +
                    ", orderViewId='" + orderViewId + '\'' +
                    ", targetUrl='" + targetUrl + '\'' +
                    '}';
        }
    }
}
