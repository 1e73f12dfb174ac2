// Stand-in for com.braintreepayments.api.dropin.DropInActivity (Braintree drop-in; a billing service, not served).
// Takes no payment: it finishes at once with RESULT_CANCELED, unless a test has called
// setNextResultForTest, in which case it finishes once with RESULT_OK and that DropInResult.
package com.braintreepayments.api.dropin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DropInActivity extends Activity {

    private static DropInResult nextResult;

    /**
     * For tests: the result the next DropInActivity returns (null: cancelled, no nonce).
     */
    public static synchronized void setNextResultForTest(DropInResult result) {
        nextResult = result;
    }

    private static synchronized DropInResult takeNextResult() {
        DropInResult result = nextResult;
        nextResult = null;
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DropInResult result = takeNextResult();
        if (result != null) {
            setResult(RESULT_OK, new Intent().putExtra(DropInResult.EXTRA_DROP_IN_RESULT, result));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
