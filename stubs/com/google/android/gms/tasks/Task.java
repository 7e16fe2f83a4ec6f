/*
 * Stand-in for Google Play services tasks (com.google.android.gms:play-services-tasks), used by the
 * Firebase and Play review stand-ins, whose servers can not be reached here.
 */
package com.google.android.gms.tasks;

/**
 * The outcome of an asynchronous call, made by a TaskCompletionSource.
 */
public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    /** The listener runs on the main thread once the task is complete. */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
