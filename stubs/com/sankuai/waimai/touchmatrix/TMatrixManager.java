// Stand-in for the touch-matrix SDK's manager: keeps each business's config (its jump action) that the host
// registers, and gives it back by business id.
package com.sankuai.waimai.touchmatrix;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TMatrixManager {
    private static final TMatrixManager INSTANCE = new TMatrixManager();
    private final Map<String, MatrixConfig> configs = new ConcurrentHashMap<>();

    public static TMatrixManager getInstance() {
        return INSTANCE;
    }

    public void registerBizConfig(String bizId, MatrixConfig config) {
        configs.put(bizId, config);
    }

    public MatrixConfig getBizConfig(String bizId) {
        return bizId == null ? null : configs.get(bizId);
    }

    public MatrixConfig getMatrixConfig(String bizId) {
        return getBizConfig(bizId);
    }

    public static class MatrixConfig {
        private JumpAction jumpAction;

        public MatrixConfig setJumpAction(JumpAction jumpAction) {
            this.jumpAction = jumpAction;
            return this;
        }

        public JumpAction getJumpAction() {
            return jumpAction;
        }

        private com.sankuai.waimai.touchmatrix.show.DisplayConfig displayConfig;

        public MatrixConfig setDisplayConfig(com.sankuai.waimai.touchmatrix.show.DisplayConfig displayConfig) {
            this.displayConfig = displayConfig;
            return this;
        }

        public com.sankuai.waimai.touchmatrix.show.DisplayConfig getDisplayConfig() {
            return displayConfig;
        }
    }

    /** How a touched message opens its link. */
    public interface JumpAction {
        void jump(Context context, String url);

        /** Opens the url with no context of its own. */
        default void open(String url) {
            jump(null, url);
        }
    }
}
