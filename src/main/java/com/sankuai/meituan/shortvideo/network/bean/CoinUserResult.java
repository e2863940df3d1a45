/*
 * Holds the decoded response of the coin login and sync calls as plain mutable beans with no
 * logic. The envelope carries a numeric code, a message and a GameData payload. GameData groups
 * the coin totals, exchange levels, speed configs, constant lists and quota entries as nested
 * static classes. A field the response does not fill stays at the Java default: 0, false or null.
 * Callers must therefore null-check every object and list before reading it.
 */
package com.sankuai.meituan.shortvideo.network.bean;

import java.util.List;

public class CoinUserResult {

    /**
     * Set from the response; this class gives no meaning to any value and does not check it.
     */
    private int code;
    private String msg;
    /**
     * Null if the response carried no payload.
     */
    private GameData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public GameData getData() {
        return data;
    }

    public void setData(GameData data) {
        this.data = data;
    }

    /**
     * The payload of login and sync. Every list or object field may be null when absent, and an
     * empty list is kept as is.
     */
    public static class GameData {

        private boolean newPerson;
        private long mgcId;
        private String accessToken;
        private CoinInfo coinInfo;
        private ExchangeInfo exchangeInfo;
        private List<CoinSpeed> coinSpeedConfigs;
        /**
         * An int, not a boolean. Any value mapping is left to the reader; this class does none.
         */
        private int forceUpdate;
        /**
         * Kept as one raw string; this class does not parse it.
         */
        private String backUpInfo;
        /**
         * Entries are id and int value pairs. Nothing here enforces unique ids, so a repeated id
         * is kept as a separate entry.
         */
        private List<ConstantClient> constantConfigs;
        private List<ExchangeQuotas> exchangeQuotas;
        /**
         * Same id-keyed shape as constantConfigs, but the values are strings.
         */
        private List<ConstValueClientString> newConstantConfigs;

        public List<ConstValueClientString> getNewConstantConfigs() {
            return newConstantConfigs;
        }

        public void setNewConstantConfigs(List<ConstValueClientString> newConstantConfigs) {
            this.newConstantConfigs = newConstantConfigs;
        }

        public List<ExchangeQuotas> getExchangeQuotas() {
            return exchangeQuotas;
        }

        public void setExchangeQuotas(List<ExchangeQuotas> exchangeQuotas) {
            this.exchangeQuotas = exchangeQuotas;
        }

        public boolean isNewPerson() {
            return newPerson;
        }

        public void setNewPerson(boolean newPerson) {
            this.newPerson = newPerson;
        }

        public List<ConstantClient> getConstantConfigs() {
            return constantConfigs;
        }

        public void setConstantConfigs(List<ConstantClient> constantConfigs) {
            this.constantConfigs = constantConfigs;
        }

        public String getBackUpInfo() {
            return backUpInfo;
        }

        public void setBackUpInfo(String backUpInfo) {
            this.backUpInfo = backUpInfo;
        }


        public List<CoinSpeed> getCoinSpeedConfigs() {
            return coinSpeedConfigs;
        }

        public void setCoinSpeedConfigs(List<CoinSpeed> coinSpeedConfigs) {
            this.coinSpeedConfigs = coinSpeedConfigs;
        }

        public long getMgcId() {
            return mgcId;
        }

        public void setMgcId(long mgcId) {
            this.mgcId = mgcId;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public CoinInfo getCoinInfo() {
            return coinInfo;
        }

        public void setCoinInfo(CoinInfo coinInfo) {
            this.coinInfo = coinInfo;
        }

        public ExchangeInfo getExchangeInfo() {
            return exchangeInfo;
        }

        public void setExchangeInfo(ExchangeInfo exchangeInfo) {
            this.exchangeInfo = exchangeInfo;
        }

        public int getForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(int forceUpdate) {
            this.forceUpdate = forceUpdate;
        }
    }

    /**
     * One speed config entry. The base speed is held as a String, so callers must parse it
     * themselves before doing arithmetic.
     */
    public static class CoinSpeed {

        private int id;
        private int coin;
        private String baseSpeed;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        public String getBaseSpeed() {
            return baseSpeed;
        }

        public void setBaseSpeed(String baseSpeed) {
            this.baseSpeed = baseSpeed;
        }
    }

    /**
     * Coin totals held as long, so large counts do not overflow int. The accelerator count stays
     * an int.
     */
    public static class CoinInfo {

        private long coinNum;
        private long coinChangeNum;
        private int acceleratorNum;

        public long getCoinNum() {
            return coinNum;
        }

        public void setCoinNum(long coinNum) {
            this.coinNum = coinNum;
        }

        public long getCoinChangeNum() {
            return coinChangeNum;
        }

        public void setCoinChangeNum(long coinChangeNum) {
            this.coinChangeNum = coinChangeNum;
        }

        public int getAcceleratorNum() {
            return acceleratorNum;
        }

        public void setAcceleratorNum(int acceleratorNum) {
            this.acceleratorNum = acceleratorNum;
        }
    }

    /**
     * Three separate int fields, one per exchange level, rather than a list.
     */
    public static class ExchangeInfo {

        private int exchangeNumLevelFirst;
        private int exchangeNumLevelSecond;
        private int exchangeNumLevelThird;

        public int getExchangeNumLevelFirst() {
            return exchangeNumLevelFirst;
        }

        public void setExchangeNumLevelFirst(int exchangeNumLevelFirst) {
            this.exchangeNumLevelFirst = exchangeNumLevelFirst;
        }

        public int getExchangeNumLevelSecond() {
            return exchangeNumLevelSecond;
        }

        public void setExchangeNumLevelSecond(int exchangeNumLevelSecond) {
            this.exchangeNumLevelSecond = exchangeNumLevelSecond;
        }

        public int getExchangeNumLevelThird() {
            return exchangeNumLevelThird;
        }

        public void setExchangeNumLevelThird(int exchangeNumLevelThird) {
            this.exchangeNumLevelThird = exchangeNumLevelThird;
        }
    }

    /**
     * An id with an int value. It is looked up by id from GameData.constantConfigs.
     */
    public static class ConstantClient{
        private int id;
        private int value;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * An id with a string value, used for entries of GameData.newConstantConfigs.
     */
    public static class ConstValueClientString{
        private int id;
        private String value;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public static class ExchangeQuotas{
        /**
         * Candidate values for status, from 0 to 3. The setter does not check against them, so any
         * int can be stored.
         */
        public static final int NCOMPLETE = 0;
        public static final int COMPLETE = 1;
        public static final int REWARD = 2;
        public static final int EXPIRE = 3;

        private int id;
        /**
         * Nothing here keeps videoNums at or below maxVideoNums; callers compare them if they need
         * to.
         */
        private int maxVideoNums;
        private int status;
        private int videoNums;

        public int getMaxVideoNums() {
            return maxVideoNums;
        }

        public void setMaxVideoNums(int maxVideoNums) {
            this.maxVideoNums = maxVideoNums;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getVideoNums() {
            return videoNums;
        }

        public void setVideoNums(int videoNums) {
            this.videoNums = videoNums;
        }
    }
}
