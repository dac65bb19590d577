package com.example.search.utils;

public final class TaskExecutor {
    /**
     * Runs the task on a background thread of its own.
     */
    public static void execute(Runnable task) {
        new Thread(task).start();
    }
}
