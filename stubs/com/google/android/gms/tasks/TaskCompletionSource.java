/*
 * Stand-in for Google Play services tasks (com.google.android.gms:play-services-tasks), used by the
 * Firebase and Play review stand-ins, whose servers can not be reached here.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a Task and completes it once, with a result or with an exception.
 */
public class TaskCompletionSource<TResult> {

    private final TaskImpl task = new TaskImpl();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    public void setException(Exception exception) {
        task.complete(null, exception);
    }

    private final class TaskImpl extends Task<TResult> {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
        private boolean complete;
        private TResult result;
        private Exception exception;

        synchronized void complete(TResult result, Exception exception) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            for (OnCompleteListener<TResult> listener : listeners) {
                dispatch(listener);
            }
            listeners.clear();
        }

        @Override
        public synchronized boolean isSuccessful() {
            return complete && exception == null;
        }

        @Override
        public synchronized TResult getResult() {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }

        @Override
        public synchronized Exception getException() {
            return exception;
        }

        @Override
        public synchronized Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            if (complete) {
                dispatch(listener);
            } else {
                listeners.add(listener);
            }
            return this;
        }

        private void dispatch(final OnCompleteListener<TResult> listener) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(TaskImpl.this);
                }
            });
        }
    }
}
