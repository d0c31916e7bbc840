package io.teldalio.common.http.download;

import io.teldalio.common.Cancelable;

import java.util.concurrent.Callable;

/**
 * A task run on an executor that can be canceled while it runs: the task checks isCanceled()
 * between steps, and its TaskController marks it stopped when it is done.
 */
public abstract class CallableTask<V> implements Callable<V>, Cancelable {

    private final TaskController taskController = new TaskController();

    public TaskController getTaskController() {
        return taskController;
    }

    @Override
    public void cancel() {
        taskController.canceled = true;
    }

    @Override
    public boolean isCanceled() {
        return taskController.canceled;
    }

    public static class TaskController {
        private volatile boolean canceled;
        private volatile boolean stopped;

        public void stop() {
            stopped = true;
        }
    }
}
