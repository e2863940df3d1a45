// Stand-in for the payment SDK's cashier screen. It is a payment service that takes no payment here: on start it
// answers unpaid (onPayCancel: RESULT_CANCELED, "pay_result"="cancel") unless a test's own call set another outcome
// for the next start (setNextOutcome).
package com.meituan.android.cashier.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MTCashierActivity extends Activity {
    public static final String OUTCOME_SUCCESS = "success";
    public static final String OUTCOME_FAIL = "fail";
    private static volatile String nextOutcome;

    public static void setNextOutcome(String outcome) {
        nextOutcome = outcome;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String outcome = nextOutcome;
        nextOutcome = null;
        if (OUTCOME_SUCCESS.equals(outcome)) {
            onPaySuccess();
        } else if (OUTCOME_FAIL.equals(outcome)) {
            onPayFail("pay failed");
        } else {
            onPayCancel();
        }
    }

    public void onPaySuccess() {
        finishWith(RESULT_OK, "success", null);
    }

    public void onPayFail(String msg) {
        finishWith(RESULT_CANCELED, "fail", msg);
    }

    public void onPayCancel() {
        finishWith(RESULT_CANCELED, "cancel", null);
    }

    private void finishWith(int resultCode, String payResult, String msg) {
        Intent data = new Intent();
        data.putExtra("pay_result", payResult);
        if (msg != null) {
            data.putExtra("pay_msg", msg);
        }
        setResult(resultCode, data);
        finish();
    }
}
