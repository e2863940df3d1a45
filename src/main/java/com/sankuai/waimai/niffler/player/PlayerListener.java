/*
 * Events arrive through a single callback that pairs a state with an untyped data payload, which
 * listeners must cast themselves.
 */
package com.sankuai.waimai.niffler.player;

/**
 * Hears the ad video's player events.
 */
public interface PlayerListener {

    void onPlayerEvent(PlayerEvent event);

    class PlayerEvent {

        public enum State {
            STATE_FIRST_FRAME_PLAYED, STATE_COMPLETED, STATE_ERROR
        }

        public final State state;
        public final Object data;

        public PlayerEvent(State state, Object data) {
            this.state = state;
            this.data = data;
        }
    }
}
