package com.sankuai.meituan.shortvideo.network.bean;

import java.util.List;

/**
 * The coin server's answer to a watched-video count update: the quotas' new progress and the
 * number of videos watched today.
 */
public class ProgressGuideResult {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private int videoNums;
        private List<CoinUserResult.ExchangeQuotas> exchangeQuotas;

        public int getVideoNums() {
            return videoNums;
        }

        public List<CoinUserResult.ExchangeQuotas> getExchangeQuotas() {
            return exchangeQuotas;
        }
    }
}
