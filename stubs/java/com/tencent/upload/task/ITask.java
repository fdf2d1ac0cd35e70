// Stand-in for Tencent COS upload SDK task (com.tencent.upload.task.ITask).
package com.tencent.upload.task;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class ITask {

    /** The states an upload goes through, in order: SENDING, then SUCCEED or FAILED. */
    public enum TaskState {
        SENDING, SUCCEED, FAILED
    }

    private static final AtomicInteger ids = new AtomicInteger();
    private final int taskId = ids.incrementAndGet();

    public int getTaskId() {
        return taskId;
    }
}
