/*
 * Stand-in for Google Play services tasks (com.google.android.gms:play-services-tasks), used by the
 * Firebase and Play review stand-ins, whose servers can not be reached here.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
