package com.meituan.android.common.aidata.cep.statemanager;

import com.meituan.android.common.aidata.cep.rule.IRuleMatcher;
import com.meituan.android.common.aidata.data.api.IEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A named state. Each bound handler moves the machine to its target state when its matcher
 * accepts the event and the handler returns true.
 */
public class State {
    private static final AtomicInteger sNameCount = new AtomicInteger(0);

    private final String mName;
    private final List<Transition> mTransitions = new ArrayList<>();

    public State(String name) {
        mName = name;
    }

    /**
     * A name no other state of this process has.
     */
    public static String getStateName() {
        return "state_" + sNameCount.getAndIncrement();
    }

    public String getName() {
        return mName;
    }

    public State bindEventHandler(IRuleMatcher matcher, String to, Handler handler) {
        mTransitions.add(new Transition(matcher, to, handler));
        return this;
    }

    /**
     * Returns the name of the state the event leads to, or null when the event leaves this state
     * as it is.
     */
    String handle(Object event) {
        for (Transition transition : mTransitions) {
            if (transition.matcher != null
                    && (!(event instanceof IEvent) || !transition.matcher.filterAccept((IEvent) event))) {
                continue;
            }
            if (transition.handler == null || transition.handler.handle(event)) {
                return transition.to;
            }
        }
        return null;
    }

    public interface Handler {
        boolean handle(Object object);
    }

    private static class Transition {
        final IRuleMatcher matcher;
        final String to;
        final Handler handler;

        Transition(IRuleMatcher matcher, String to, Handler handler) {
            this.matcher = matcher;
            this.to = to;
            this.handler = handler;
        }
    }
}
