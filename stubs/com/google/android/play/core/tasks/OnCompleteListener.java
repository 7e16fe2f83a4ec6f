/*
 * Stand-in for the tasks of Play Core 1.x (com.google.android.play:core). The Play review stand-in
 * answers with Google Play services tasks (review 2.x), so these only let the 1.x review path
 * compile; nothing here makes such a task.
 */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
