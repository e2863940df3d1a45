package com.sankuai.meituan.shortvideo.config;

import com.sankuai.meituan.shortvideo.network.bean.CoinUserResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The coin game's settings and progress, shared by the page's views. The defaults hold until the
 * coin server's login answer replaces them (see apply): numeric settings come by id in
 * constantConfigs, texts by id in newConstantConfigs, earning speeds in coinSpeedConfigs.
 */
public class ShortVideoConfig {

    // ids of constantConfigs
    static final int ID_COUNTDOWN_LENGTH = 1;
    static final int ID_SMALL_REWARD_LOWER = 2;
    static final int ID_SMALL_REWARD_UPPER = 3;
    static final int ID_REWARD_LOWER = 4;
    static final int ID_REWARD_UPPER = 5;
    static final int ID_NEW_USER_COIN = 6;
    static final int ID_ACCELERATE_RATE = 7;
    static final int ID_ACCELERATE_DURATION = 8;
    static final int ID_NEW_USER_ACCELERATE_LOCK = 9;
    static final int ID_NEW_USER_ACCELERATE_DELAY = 10;
    static final int ID_OLD_USER_ACCELERATE_LOCK = 11;
    static final int ID_NEXT_ACCELERATE_DELAY = 12;
    static final int ID_LIKE_MULTIPLIER = 13;
    // ids of newConstantConfigs
    static final int ID_GUIDE_BUTTON_TEXT = 1;
    static final int ID_COIN_TEXT = 2;
    static final int ID_SPEED_TEXT = 3;
    static final int ID_WITHDRAW_IMAGE = 4;
    static final int ID_WITHDRAW_URL = 5;

    private static final float DEFAULT_INCOME_SPEED = 0.5f;
    /** The progress bar's length (the ProgressBar's max). */
    private static final int PROGRESS_LENGTH = 100;

    private static final ShortVideoConfig INSTANCE = new ShortVideoConfig();

    /** Seconds per turn of the countdown ring. */
    public int countdownLength = 10;
    public int smallRewardLowerLimit = 10;
    public int smallRewardUpperLimit = 20;
    public int rewardLowerLimit = 50;
    public int rewardUpperLimit = 100;
    public int newUserCoin = 10000;
    public int accelerateRate = 2;
    /** Seconds. */
    public int accelerateDuration = 60;
    public int newUserAccelerateLockTime = 30;
    public int newUserAccelerateDelay = 3;
    public int oldUserAccelerateLockTime = 60;
    public int nextAccelerateDelay = 60;
    public long likeMultiplier = 1;
    public String guideButtonText = "开心收下";
    public CharSequence coinText = "";
    public CharSequence speedText = "";
    public String withdrawImageUrl;
    public String withdrawUrl;

    /** 1 while the slide-down guide has not been shown yet. */
    public int slideDownGuideState = 1;
    public List<ExchangeQuotaItem> exchangeQuotas;
    public int watchedVideoCount;
    public int rewardCount;
    private List<CoinUserResult.CoinSpeed> coinSpeeds;

    public static ShortVideoConfig getInstance() {
        return INSTANCE;
    }

    public boolean shouldShowSlideDownGuide() {
        return slideDownGuideState == 1;
    }

    /**
     * Coins per second for a total: the speed of the highest coinSpeedConfigs step whose coin is
     * at most the total, 0.5 without steps.
     */
    public float getIncomeSpeed(double incomeTotal) {
        float speed = DEFAULT_INCOME_SPEED;
        int bestCoin = Integer.MIN_VALUE;
        if (coinSpeeds != null) {
            for (CoinUserResult.CoinSpeed step : coinSpeeds) {
                if (step.getCoin() <= incomeTotal && step.getCoin() >= bestCoin) {
                    try {
                        speed = Float.parseFloat(step.getBaseSpeed());
                        bestCoin = step.getCoin();
                    } catch (NumberFormatException | NullPointerException ignored) {
                    }
                }
            }
        }
        return speed;
    }

    /** Clears the quota progress, so the next answer starts it afresh. */
    public void reset() {
        exchangeQuotas = null;
        watchedVideoCount = 0;
        rewardCount = 0;
    }

    public void apply(CoinUserResult.GameData data) {
        if (data.getConstantConfigs() != null) {
            for (CoinUserResult.ConstantClient constant : data.getConstantConfigs()) {
                int value = constant.getValue();
                switch (constant.getId()) {
                    case ID_COUNTDOWN_LENGTH:
                        if (value > 0) {
                            countdownLength = value;
                        }
                        break;
                    case ID_SMALL_REWARD_LOWER:
                        smallRewardLowerLimit = value;
                        break;
                    case ID_SMALL_REWARD_UPPER:
                        smallRewardUpperLimit = value;
                        break;
                    case ID_REWARD_LOWER:
                        rewardLowerLimit = value;
                        break;
                    case ID_REWARD_UPPER:
                        rewardUpperLimit = value;
                        break;
                    case ID_NEW_USER_COIN:
                        newUserCoin = value;
                        break;
                    case ID_ACCELERATE_RATE:
                        accelerateRate = value;
                        break;
                    case ID_ACCELERATE_DURATION:
                        accelerateDuration = value;
                        break;
                    case ID_NEW_USER_ACCELERATE_LOCK:
                        newUserAccelerateLockTime = value;
                        break;
                    case ID_NEW_USER_ACCELERATE_DELAY:
                        newUserAccelerateDelay = value;
                        break;
                    case ID_OLD_USER_ACCELERATE_LOCK:
                        oldUserAccelerateLockTime = value;
                        break;
                    case ID_NEXT_ACCELERATE_DELAY:
                        nextAccelerateDelay = value;
                        break;
                    case ID_LIKE_MULTIPLIER:
                        likeMultiplier = value;
                        break;
                    default:
                        break;
                }
            }
        }
        if (data.getNewConstantConfigs() != null) {
            for (CoinUserResult.ConstValueClientString constant : data.getNewConstantConfigs()) {
                String value = constant.getValue();
                switch (constant.getId()) {
                    case ID_GUIDE_BUTTON_TEXT:
                        guideButtonText = value;
                        break;
                    case ID_COIN_TEXT:
                        coinText = value;
                        break;
                    case ID_SPEED_TEXT:
                        speedText = value;
                        break;
                    case ID_WITHDRAW_IMAGE:
                        withdrawImageUrl = value;
                        break;
                    case ID_WITHDRAW_URL:
                        withdrawUrl = value;
                        break;
                    default:
                        break;
                }
            }
        }
        if (data.getCoinSpeedConfigs() != null) {
            coinSpeeds = new ArrayList<>(data.getCoinSpeedConfigs());
        }
    }

    /**
     * The progress nodes for the server's quotas, in order; null for null. The nodes split the bar
     * evenly, the last one ending at its end.
     */
    public static List<ExchangeQuotaItem> buildQuotas(List<CoinUserResult.ExchangeQuotas> quotas) {
        if (quotas == null) {
            return null;
        }
        List<ExchangeQuotaItem> items = new ArrayList<>();
        for (int i = 0; i < quotas.size(); i++) {
            items.add(new ExchangeQuotaItem(i, quotas.get(i), PROGRESS_LENGTH * (i + 1) / quotas.size()));
        }
        return items;
    }

    /**
     * One node of the progress bar: a quota of videos to watch for a cash reward. Its status is
     * one of CoinUserResult.ExchangeQuotas' constants: waiting (videos left to watch), claimable,
     * received, or expired (withdrawn, no longer on offer).
     */
    public static class ExchangeQuotaItem {
        private final int index;
        private final int id;
        private final int nodeLength;
        private final int targetVideoCount;
        private int status;
        private int incomeIndex;
        private int animState;

        ExchangeQuotaItem(int index, CoinUserResult.ExchangeQuotas quota, int nodeLength) {
            this.index = index;
            this.id = quota.getId();
            this.nodeLength = nodeLength;
            this.targetVideoCount = quota.getMaxVideoNums();
            this.status = quota.getStatus();
            this.incomeIndex = quota.getVideoNums();
        }

        public int getIndex() {
            return index;
        }

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public boolean isWaiting() {
            return status == CoinUserResult.ExchangeQuotas.NCOMPLETE;
        }

        public boolean isClaimable() {
            return status == CoinUserResult.ExchangeQuotas.COMPLETE;
        }

        public boolean isReceived() {
            return status == CoinUserResult.ExchangeQuotas.REWARD;
        }

        public boolean isWithdrawn() {
            return status == CoinUserResult.ExchangeQuotas.EXPIRE;
        }

        /** Where the node sits on the bar. */
        public int getNodeLength() {
            return nodeLength;
        }

        /** How far the bar reaches when the node is done (its place on the bar). */
        public int getMaxLength() {
            return nodeLength;
        }

        /** The node's span is cut into one segment per video. */
        public int getSegmentCount() {
            return targetVideoCount;
        }

        /** Videos of the quota watched so far. */
        public int getIncomeIndex() {
            return incomeIndex;
        }

        public int getTargetVideoCount() {
            return targetVideoCount;
        }

        /**
         * A completed video was received for this node: it counts one more watched video until the
         * server's next answer replaces the node.
         */
        public void markReceived() {
            if (incomeIndex < targetVideoCount) {
                incomeIndex++;
            }
            getInstance().watchedVideoCount++;
        }

        public int getAnimState() {
            return animState;
        }

        public void setAnimState(int animState) {
            this.animState = animState;
        }
    }
}
