// Stand-in for comScore's instrumented activity: a FragmentActivity that tells comScore when it
// comes to and leaves the foreground.
package com.comscore.instrumentation;

import androidx.fragment.app.FragmentActivity;

import com.comscore.analytics.comScore;

public class InstrumentedFragmentActivity extends FragmentActivity {
    @Override
    protected void onResume() {
        super.onResume();
        comScore.onEnterForeground();
    }

    @Override
    protected void onPause() {
        super.onPause();
        comScore.onExitForeground();
    }
}
