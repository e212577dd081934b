// Stand-in for Google Play services' tasks, which are not rebuilt here: makes finished tasks and
// waits for them.
package com.google.android.gms.tasks;

import java.util.concurrent.ExecutionException;

public final class Tasks {
    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new Task<>(null, e);
    }

    /** The stand-ins' tasks are finished when made, so nothing is waited for. */
    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException {
        if (!task.isSuccessful()) {
            throw new ExecutionException(task.getException());
        }
        return task.getResult();
    }
}
