/*
 * Stand-in for Firebase JobDispatcher (see Driver): in place of Google Play's scheduler it starts
 * the job's service at once, with the job's tag.
 */
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public class GooglePlayDriver implements Driver {

    static final String EXTRA_TAG = "tag";

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    @Override
    public void schedule(Job job) {
        context.startService(new Intent(context, job.getService()).putExtra(EXTRA_TAG, job.getTag()));
    }
}
