package com.valvilio.utils;

import android.os.AsyncTask;

public abstract class ThreadBlockingTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
}
