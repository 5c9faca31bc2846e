package com.easemob.chatuidemo.video.util;

/**
 * The chat helpers' name for the platform's background task, {@link android.os.AsyncTask}.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
