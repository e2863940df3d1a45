package com.meituan.android.common.aidata.cep.statemanager;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs from its first state once started; each event is handed to the current state, which may
 * move the machine on. Stopping returns it to the first state and ignores events until the next
 * start.
 */
public class StateMachine {
    private final Map<String, State> mStates = new HashMap<>();
    private State mInitialState;
    private State mCurrentState;
    private boolean mStarted = false;

    public synchronized void setStates(State initialState, State... states) {
        mStates.clear();
        mInitialState = initialState;
        mStates.put(initialState.getName(), initialState);
        if (states != null) {
            for (State state : states) {
                mStates.put(state.getName(), state);
            }
        }
        mCurrentState = initialState;
    }

    public synchronized void start() {
        mCurrentState = mInitialState;
        mStarted = true;
    }

    public synchronized void event(Object event) {
        if (!mStarted || mCurrentState == null) {
            return;
        }
        String to = mCurrentState.handle(event);
        if (to != null && mStates.containsKey(to)) {
            mCurrentState = mStates.get(to);
        }
    }

    public synchronized void stop() {
        mStarted = false;
        mCurrentState = mInitialState;
    }
}
