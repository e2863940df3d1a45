/*
 * Turns one feature's sequential event rule into state machines and feeds each incoming event to
 * all of them. The builder gathers the feature bean and callback, and construction builds one
 * ring-shaped machine per event flow. onStart and onStop start and stop the machines, and run
 * passes events through while the trigger is started. Each state advances when its step's matcher
 * accepts the event, and only the last step reports a completed sequence through the callback. The
 * lifecycle methods lock on the trigger, so the shared machine list is walked by one thread at a
 * time through them.
 */
package com.meituan.android.common.aidata.cep.rule.sep;

import com.meituan.android.common.aidata.cep.rule.IRuleMatcher;
import com.meituan.android.common.aidata.cep.rule.IRuleTrigger;
import com.meituan.android.common.aidata.cep.rule.IRuleTriggerCallback;
import com.meituan.android.common.aidata.cep.statemanager.State;
import com.meituan.android.common.aidata.cep.statemanager.StateMachine;
import com.meituan.android.common.aidata.data.api.IEvent;
import com.meituan.android.common.aidata.entity.EventData;
import com.meituan.android.common.aidata.resources.bean.FeatureBean;
import com.meituan.android.common.aidata.resources.bean.sep.SepEventFlow;
import com.meituan.android.common.aidata.utils.AppUtil;
import com.meituan.android.common.aidata.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SepRuleTrigger extends IRuleTrigger {
    private FeatureBean mFeatureBean = null;
    private IRuleTriggerCallback mCallback = null;
    /**
     * Null when the feature has no sequential rule; each method checks for that before iterating.
     */
    private List<StateMachine> mRuleStateMachineList = null;
    private String mFeatureKey = null;

    private SepRuleTrigger(FeatureBean featureBean, IRuleTriggerCallback callback) {
        // The base trigger is keyed by the feature name, or by an empty string when no bean is
        // given.
        super(featureBean != null ? featureBean.feature : "");
        this.mFeatureBean = featureBean;
        if (this.mFeatureBean != null) {
            this.mFeatureKey = this.mFeatureBean.feature;
        }
        this.mCallback = callback;
        this.mRuleStateMachineList = buildRuleStateMachine(this.mFeatureBean);
    }

    @Override
    public void onStart() {
        if (mRuleStateMachineList != null) {
            synchronized (this) {
                for (StateMachine sm : mRuleStateMachineList) {
                    sm.start();
                }
            }
        }
    }

    @Override
    public void run(EventData eventData) {
        // Events are ignored unless the base trigger reports that it has started.
        if (iStarted() && mRuleStateMachineList != null) {
            synchronized (this) {
                for (StateMachine sm : mRuleStateMachineList) {
                    sm.event(eventData);
                }
            }
        }
    }

    @Override
    public void onStop() {
        if (mRuleStateMachineList != null) {
            synchronized (this) {
                for (StateMachine sm : mRuleStateMachineList) {
                    sm.stop();
                }
            }
        }
    }

    /**
     * Builds one machine per event flow; flows that are null or empty are skipped, so the list may
     * be shorter than eventFlows or even empty.
     */
    private List<StateMachine> buildRuleStateMachine(FeatureBean bean) {
        if (bean == null || bean.sep == null || bean.sep.eventFlows == null) {
            return null;
        }
        List<StateMachine> list = new ArrayList<>();
        for (SepEventFlow eventFlow : bean.sep.eventFlows) {
            StateMachine sm = buildSingleStateMachine(eventFlow);
            if (sm != null) {
                list.add(sm);
            }
        }
        return list;
    }

    private StateMachine buildSingleStateMachine(SepEventFlow eventFlow) {
        if (eventFlow == null || eventFlow.events == null || eventFlow.events.size() <= 0) {
            return null;
        }
        // One id per machine, so every completion of this flow reports the same id to the
        // callback.
        final String sepUniqueId = "sep_" + AppUtil.getUniqueId();
        // All names are created first so that each state can name its successor before that state
        // is built.
        List<String> stateName = new ArrayList<>();
        int i = 0;
        while (i < eventFlow.events.size()) {
            stateName.add(State.getStateName());
            i++;
        }
        i = 0;
        ArrayList<State> states = new ArrayList<>();
        while (i < eventFlow.events.size()) {
            final IRuleMatcher ruleMatcher = new NmRuleMatcher(eventFlow.events.get(i));
            // For three events the transitions are s0 to s1, s1 to s2 and s2 to s0; with one event
            // the only state points to itself.
            String from = stateName.get(i);
            // the last state loops back to the first one
            String to = i < eventFlow.events.size() - 1 ? stateName.get(i + 1) : stateName.get(0);
            State.Handler handler;
            // Only the last step's handler reports success, so the callback fires once per full
            // pass through the sequence, not on each intermediate match.
            if (i == eventFlow.events.size() - 1) {
                handler = new State.Handler() {
                    @Override
                    public boolean handle(Object object) {
                        // Besides the type checks, the handler re-checks that the feature still
                        // has a sequential rule before matching; otherwise the event is refused.
                        if (object != null && object instanceof IEvent && mFeatureBean != null && mFeatureBean.sep != null
                                && mFeatureBean.sep.eventFlows != null) {
                            boolean ret = ruleMatcher.match((IEvent) object);
                            LogUtil.i("feature", "ruletrigger match result :" + ret + " event nm:" + ((EventData)object).nm + " event bid:" + ((EventData) object).val_bid);
                            if (ret && mCallback != null) {
                                // The feature name is passed twice, and null, null and zero fill
                                // the middle arguments before the machine's id.
                                mCallback.ruleMatchSucceed(mFeatureBean.biz, mFeatureBean.feature, mFeatureBean.feature, null, null, 0, sepUniqueId);
                            }
                            return ret;
                        }
                        return false;
                    }
                };
            } else {
                handler = new State.Handler() {
                    @Override
                    public boolean handle(Object object) {
                        if (object != null && object instanceof IEvent && mFeatureBean != null && mFeatureBean.sep != null
                                && mFeatureBean.sep.eventFlows != null) {
                            boolean ret = ruleMatcher.match((IEvent) object);
                            LogUtil.i("feature", "ruletrigger match result :" + ret + " event nm:" + ((EventData)object).nm + " event bid:" + ((EventData) object).val_bid);
                            return ret;
                        }
                        return false;
                    }
                };
            }
            State state = new State(from).bindEventHandler(ruleMatcher, to, handler);
            states.add(state);
            i++;
        }

        StateMachine machine = new StateMachine();
        // The first state is taken out of the list and passed separately; when the flow had one
        // event nothing remains, so the single-argument form is used.
        State firstState = states.remove(0);
        if(states.size() == 0) {
            machine.setStates(firstState);
        }else {
            machine.setStates(firstState, states.toArray(new State[states.size()]));
        }
        return machine;
    }

    /**
     * Collects the feature config and callback; either may be left null, in which case the trigger
     * builds no machines or reports no matches.
     */
    public static class RuleTriggerBuilder {
        private FeatureBean mFeatureBean = null;
        private IRuleTriggerCallback mCallback = null;

        public RuleTriggerBuilder addFeatureConfig(FeatureBean featureBean) {
            this.mFeatureBean = featureBean;
            return this;
        }

        public RuleTriggerBuilder addRuleTriggerCallback(IRuleTriggerCallback callback) {
            this.mCallback = callback;
            return this;
        }

        public SepRuleTrigger build() {
            return new SepRuleTrigger(this.mFeatureBean, this.mCallback);
        }
    }
}
