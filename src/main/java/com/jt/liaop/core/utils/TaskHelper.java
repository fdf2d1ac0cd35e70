/*
 * Runs background work on a set of shared static executors and reports back through one Handler. A
 * Task is wrapped in a Holder and scheduled on the executor its ConcurrencyType picks. execute
 * runs on a worker thread, and then a message with what = 1 is posted to the handler, which calls
 * onError with the captured exception or null. Cancellation is a done flag checked before execute,
 * after it and again in the handler, so a cancelled task gets no onError. The NamedRunnable and
 * Runnable methods skip this callback path, hand work straight to an executor and drop rejections
 * silently.
 */
package com.jt.liaop.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 使用 NamedExecutor{@link NamedExecutor} 做线程执行器
 */
public final class TaskHelper {
    private static final String TAG = "TaskHelper";

    /**
     * Pool sizes and queue caps for the executors below; oloaderQueueLimit also sets the initial
     * cap of limitedSingleExecutor.
     */
    private static final int singlePoolSize = 1;
    private static final int backgroundPoolSize = 5;
    private static final int ploaderPoolSize = 2;
    private static final int ploaderQueueLimit = 24;
    private static final int oloaderPoolSize = 2;
    private static final int oloaderQueueLimit = 48;

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * first initializes TaskHelper. onError runs on the main thread only if that thread is the
     * main thread, and a thread without a Looper makes class initialization fail.
     */
    private static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    super.handleMessage(msg);
                    break;
                case 1:
                    // The holder is cleared after reading, so the queued message no longer keeps
                    // the task reachable.
                    Holder<?> h = (Holder<?>) msg.obj;
                    Task task = (Task) h.get();
                    h.clear();
                    // onError runs for both success and failure, with error null on success. A
                    // task cancelled after its message was queued is skipped here.
                    if (!task.isDone()) {
                        try {
                            task.onError(task.error);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Throwable e) {
                        }
                        // isSingle picks which executor's tag map to release; this only matters
                        // when debugEnabled is on.
                        NamedExecutor executor = task.isSingle ? singleScheduler : multiScheduler;
                        if (NamedExecutor.debugEnabled)
                            executor.releaseTag(task.taskId, task.error);
                    }
                    break;
            }
        }
    };

    private static NamedExecutor singleScheduler = new NamedExecutor(singlePoolSize);
    private static NamedExecutor multiScheduler = new NamedExecutor(backgroundPoolSize);
    private static ExecutorService cachedExecutorOne = Executors.newCachedThreadPool();
    private static ExecutorService cachedExecutorTwo = Executors.newCachedThreadPool();
    private static ExecutorService cachedExecutorThree = Executors.newCachedThreadPool();
    private static ExecutorService cachedExecutorFour = Executors.newCachedThreadPool();

    /**
     * The two loader executors and limitedSingleExecutor drop their oldest queued entry once the
     * queue passes its cap; see LimitedQueueExecutor.
     */
    private static LimitedQueueExecutor ploaderExecutor = new LimitedQueueExecutor(ploaderPoolSize, ploaderQueueLimit);
    private static LimitedQueueExecutor oloaderExecutor = new LimitedQueueExecutor(oloaderPoolSize, oloaderQueueLimit);
    private static LimitedQueueExecutor limitedSingleExecutor = new LimitedQueueExecutor(singlePoolSize, oloaderQueueLimit);
    private static NamedExecutor singleSubmitExecutor = new NamedExecutor(singlePoolSize);

    private static NamedExecutor multiSubmitScheduler = new NamedExecutor(backgroundPoolSize);

    public static enum ConcurrencyType {
        SINGLE, MULTIPLE, PLOADER, OLOADER
    }

    private TaskHelper() {
    }

    /**
     * Only the ploader cap and the limited single cap change. For example, setQueueLimit(10) sets
     * them to 10 and 20, and oloaderExecutor keeps its cap of 48.
     */
    public static void setQueueLimit(int limit) {
        ploaderExecutor.setQueueLimit(limit);
        limitedSingleExecutor.setQueueLimit(limit * 2);
    }

    public static void clearQueues() {
        // Queued entries are removed without running, so their Tasks never get onError. Work that
        // is already running is not affected.
        ploaderExecutor.clearQueue();
        oloaderExecutor.clearQueue();
    }

    public static void clearSingleQueue() {
        limitedSingleExecutor.clearQueue();
    }

    /**
     * Most executors use shutdownNow, which drops queued entries and tries to interrupt running
     * work, while multiSubmitScheduler uses shutdown and lets queued work finish. The four cached
     * pools keep running. Removing all handler messages drops pending onError callbacks.
     * Afterwards the shut-down executors reject new work, so runTask returns null for tasks that
     * are not SimpleTask.
     */
    public static void shutdownAll() {
        singleScheduler.shutdownNow();
        multiScheduler.shutdownNow();
        ploaderExecutor.shutdownNow();
        oloaderExecutor.shutdownNow();
        limitedSingleExecutor.shutdownNow();
        singleSubmitExecutor.shutdownNow();
        multiSubmitScheduler.shutdown();
        handler.removeCallbacksAndMessages(null);
    }

    /******************************/
    /*                            */
    /* runTask，以下一系列函数     */
    /*                            */
    /*****************************/

    /*
   指定延时事件，结构比较复杂，可以看最具代表性的函数：
   public static Task runTask(ConcurrencyType type, Task task, long delay, long extraDelay, String name)
    */

    /**
     * @param task 执行的任务
     * @return 提交的Task，被拒绝时为{@code null}
     */
    public static Task runTask(Task task) {
        return runTask(ConcurrencyType.MULTIPLE, task, 0, 0, null);
    }

    /**
     * @param type 类型
     * @param task 执行的任务
     * @return 提交的Task，被拒绝时为{@code null}
     */
    public static Task runTask(ConcurrencyType type, Task task) {
        return runTask(type, task, 0, 0, null);
    }

    /**
     * @param type 类型
     * @param task 执行的任务
     * @param name 线程名称
     * @return 提交的Task，被拒绝时为{@code null}
     */
    public static Task runTask(ConcurrencyType type, Task task, String name) {
        return runTask(type, task, 0, 0, name);
    }

    /**
     * @param task 执行的任务
     * @param name 线程名称
     * @return 提交的Task，被拒绝时为{@code null}
     */
    public static Task runTask(Task task, String name) {
        return runTask(ConcurrencyType.MULTIPLE, task, 0, 0, name);
    }


    /**
     * @param task  执行的任务
     * @param delay 延迟执行时间，毫秒为单位
     * @return 提交的Task，被拒绝时为{@code null}
     */
    public static Task runTaskDelayed(Task task, long delay) {
        return runTask(ConcurrencyType.MULTIPLE, task, delay, 0, null);
    }

    /**
     * @param type  类型
     * @param task  执行的任务
     * @param delay 延迟执行时间，毫秒为单位
     * @return 提交的Task，被拒绝时为{@code null}
     */
    public static Task runTaskDelayed(ConcurrencyType type, Task task, long delay) {
        return runTask(type, task, delay, 0, null);
    }

    /**
     * @param task  执行的任务
     * @param delay 延迟执行时间，毫秒为单位
     * @param name  线程名称
     * @return 提交的Task，被拒绝时为{@code null}
     */
    public static Task runTaskDelayed(Task task, long delay, String name) {
        return runTask(ConcurrencyType.MULTIPLE, task, delay, 0, name);
    }

    /**
     * @param type  类型
     * @param task  执行的任务
     * @param delay 延迟执行时间，毫秒为单位
     * @param name  线程名称
     * @return 提交的Task，被拒绝时为{@code null}
     */
    public static Task runTaskDelayed(ConcurrencyType type, Task task, long delay, String name) {
        return runTask(type, task, delay, 0, name);
    }

    /**
     * @param task       执行的任务
     * @param delay      延迟执行时间，毫秒为单位
     * @param extraDelay 额外的延迟，毫秒为单位
     * @return 提交的Task，被拒绝时为{@code null}
     */
    public static Task runTaskDelayed(Task task, long delay, long extraDelay) {
        return runTask(ConcurrencyType.MULTIPLE, task, delay, extraDelay, null);
    }

    /**
     * @param type       类型
     * @param task       执行的任务
     * @param delay      延迟执行时间，毫秒为单位
     * @param extraDelay 额外的延迟，毫秒为单位
     * @return 提交的Task，被拒绝时为{@code null}
     */
    public static Task runTaskDelayed(ConcurrencyType type, Task task, long delay, long extraDelay) {
        return runTask(type, task, delay, extraDelay, null);
    }

    /**
     * @param type       并发类型：类型为SINGLE的任务在单线程执行器中依次执行；
     *                   类型为MULTIPLE的任务可以与其它线程同时执行；
     *                   类型为PLOADER、OLOADER的任务使用有队列上限的执行器
     * @param task       执行的任务
     * @param delay      延迟执行时间，毫秒为单位
     * @param extraDelay 任务执行完成后通知主线程的额外延迟，毫秒为单位
     * @param name       线程名称
     * @return 提交的Task，被拒绝时为{@code null}
     */
    public static Task runTask(final ConcurrencyType type, Task task, long delay, final long extraDelay, String name) {
        // The worker Runnable and the handler message share this holder, so both see the same Task
        // instance.
        final Holder<Task> holder = new Holder<Task>(task);
        // isSingle is set before any dispatch because the handler uses it later to choose the
        // executor.
        task.isSingle = type == ConcurrencyType.SINGLE;
        // SimpleTask never runs on a worker. Its onError is called straight away with null when on
        // the main thread with no delay and no extraDelay, otherwise it is posted after delay+extraDelay.
        if (task instanceof SimpleTask) {
            if (!task.isDone()) {
                if (delay <= 0 && extraDelay == 0 && Looper.myLooper() == Looper.getMainLooper()) {
                    try {
                        task.onError(null);
                    } catch (Exception e) {
                    } catch (Throwable e) {
                    }
                } else {
                    Message msg = handler.obtainMessage(1, holder);
                    handler.sendMessageDelayed(msg, delay + extraDelay);
                }
            }
            return task;
        }
        try {
            // SINGLE goes to the one-thread scheduler, PLOADER and OLOADER go to the capped
            // two-thread executors, and MULTIPLE goes to the five-thread scheduler.
            final NamedExecutor executor = task.isSingle ? singleScheduler : (type == ConcurrencyType.PLOADER ? ploaderExecutor :
                    (type == ConcurrencyType.OLOADER ? oloaderExecutor : multiScheduler));
            final NamedExecutor runner = executor;
            // 在runTask里，调用了execute
            task.future = executor.scheduleNamed(new Runnable() {
                @Override
                public void run() {
                    Task task = holder.get();
                    if (NamedExecutor.debugEnabled)
                        runner.checkTag(task.taskId);
                    // Task已经完成
                    if (task.isDone()) return;
                    try {
                        task.execute();
                    } catch (Exception e1) {
                        // A checked or runtime exception is kept as it is. Any other Throwable,
                        // such as an Error, is wrapped in a RuntimeException so it fits the
                        // Exception-typed error field.
                        task.error = e1;
                    } catch (Throwable e1) {
                        task.error = new RuntimeException(e1);
                    }
                    // 如果异步执行过程中Task被取消，就不再调用onError了
                    if (task.isDone()) return;
                    Message msg = handler.obtainMessage(1, holder);
                    // 延迟 extraDelay 后通知主线程
                    handler.sendMessageDelayed(msg, extraDelay);
                }
            }, delay, task.taskId, name);
        } catch (RejectedExecutionException e) {
            // On rejection, for example after shutdownAll, null is returned and future stays
            // unset.
            task = null;
        }
        return task;
    }
    /*****************************/

    /*
   增加runnable，以下一系列函数：
     */
    public static void executeRunnable(Runnable runnable) {
        executeRunnableDelayed(runnable, 0);
    }

    public static void executeRunnableDelayed(Runnable runnable, long delay) {
        try {
            // Plain runnables get no callback. taskId 0 and a null name mean nothing is tagged,
            // and a rejected runnable is dropped without notice.
            multiScheduler.scheduleNamed(runnable, delay, 0, null);
        } catch (RejectedExecutionException re) {
        }
    }

    /*
    增加NamedRunnable，以下一系列函数：
    其实和Runnable没啥区别
     */
    public static void executeNamed(NamedRunnable task) {
        executeNamedDelayed(task, 0);
    }

    public static void executeNamedDelayed(NamedRunnable task, long delay) {
        try {
            // Named runnables share one thread with a capped queue, so when the backlog passes the
            // cap the oldest pending one is discarded.
            limitedSingleExecutor.scheduleNamed(task.getRunnable(), delay, 0, null);
        } catch (RejectedExecutionException re) {
        }
    }

    public static void submitCachedOne(NamedRunnable task) {
        try {
            // submit wraps the runnable in a Future that is not kept, so an exception thrown by
            // doWork is captured there and never reported.
            cachedExecutorOne.submit(task.getRunnable());
        } catch (RejectedExecutionException re) {
        }
    }

    public static void submitCachedTwo(NamedRunnable task) {
        try {
            // cachedExecutorTwo also runs the work from runTaskAsyncAfterDelay, so both share that
            // pool.
            cachedExecutorTwo.submit(task.getRunnable());
        } catch (RejectedExecutionException re) {
        }
    }

    /**
     * 异步执行任务
     *
     * @param task 执行的任务
     * @return 提交的Task，被拒绝时为{@code null}
     */
    public static Task runTaskAsync(Task task) {
        return runTaskAsyncAfterDelay(task, 0);
    }

    public static void submitSingleSubmit(NamedRunnable task) {
        try {
            // singleSubmitExecutor has one thread, so work submitted here runs one item at a time
            // in submission order.
            singleSubmitExecutor.submit(task.getRunnable());
        } catch (RejectedExecutionException re) {
        }
    }

    public static void submitCachedThree(NamedRunnable task) {
        try {
            cachedExecutorThree.submit(task.getRunnable());
        } catch (RejectedExecutionException re) {
        }
    }

    public static void submitScheduled(NamedRunnable task) {
        try {
            multiSubmitScheduler.submit(task.getRunnable());
        } catch (RejectedExecutionException re) {
        }
    }

    public static void submitCachedFour(NamedRunnable task) {
        try {
            cachedExecutorFour.submit(task.getRunnable());
        } catch (RejectedExecutionException re) {
        }
    }

    /**
     * 带有延迟时间异步执行任务
     *
     * @param task 执行的任务
     * @param delay 延迟时间（毫秒）
     * @return 提交的Task，被拒绝时为{@code null}
     */
    public static Task runTaskAsyncAfterDelay(final Task task, final long delay) {
        try {
            final Holder<Task> holder = new Holder<Task>(task);
                cachedExecutorTwo.submit(new Runnable() {
                    @Override
                    public void run() {
                        // The delay is a sleep on the cached pool thread, not a scheduled delay,
                        // so each waiting task holds a thread. An interrupt ends the sleep early,
                        // and execution then goes ahead.
                        if( delay > 0 ) {
                            try { Thread.sleep(delay); } catch ( InterruptedException ex ){ }
                        }
                        Task t = holder.get();
                        // future is never set on this path, so cancel only sets the flag, and this
                        // check is what stops a cancelled task.
                        if (t.isDone()) return;
                        try {
                            t.execute();
                        } catch (Exception e1) {
                            t.error = e1;
                        } catch (Throwable e1) {
                            t.error = new RuntimeException(e1);
                        }
                        // 如果异步执行过程中Task被取消，就不再调用onError了
                        if (t.isDone()) return;
                        // Unlike runTask there is no extraDelay here, and isSingle is left as it
                        // was, so the message is sent at once.
                        Message msg = handler.obtainMessage(1, holder);
                        handler.sendMessage(msg);
                    }
                });

        } catch (RejectedExecutionException e) {
            return null;
        }
        return task;
    }

    private static class NamedExecutor extends ScheduledThreadPoolExecutor {
        @SuppressWarnings("unused")
        private static boolean debugEnabled = false;
        static {
            // debugEnabled starts false, so tagMap stays null; each use of tagMap is guarded by
            // the flag.
            if (debugEnabled)
                tagMap = new SparseArray<String>();
            else
                tagMap = null;
        }

        /**
         * Declared without an initializer, so the value assigned by the static block above is
         * kept; adding an initializer would overwrite it.
         */
        private static SparseArray<String> tagMap;

        public NamedExecutor(int corePoolSize) {
            super(corePoolSize);
        }

        @SuppressWarnings("static-access")
        public Future<?> scheduleNamed(Runnable command, long delay, int taskId, String name) {
            if (debugEnabled && name != null)
                tagMap.put(taskId, name);
            // The name only reaches tagMap in debug mode, and thread names are not changed here. A
            // zero or negative delay runs as soon as a pool thread is free.
            return super.schedule(command, delay, TimeUnit.MILLISECONDS);
        }

        protected void checkTag(final int taskId) {
            if (debugEnabled) {
                final String name = tagMap.get(taskId);
            }
        }

        protected void releaseTag(final int taskId, final Throwable e) {
            if (debugEnabled) {
                final String name = tagMap.get(taskId);
                tagMap.delete(taskId);
            }
        }
    }

    private static class LimitedQueueExecutor extends NamedExecutor {
        private int queueLimit = 100;

        public LimitedQueueExecutor(int corePoolSize, int queueLimit) {
            super(corePoolSize);
            this.queueLimit = queueLimit;
        }

        public void setQueueLimit(int queueLimit) {
            this.queueLimit = queueLimit;
        }

        public void clearQueue() {
            getQueue().clear();
        }

        @SuppressWarnings("static-access")
        public Future<?> scheduleNamed(Runnable command, long delay, int taskId, String name) {
            // When the queue is over the limit, the head is taken out and dropped to make room.
            // One item is removed per call, so the queue can hold limit+1 entries. The removal
            // happens on the caller's thread.
            if (getQueue().size() > queueLimit) {
                // The queue orders entries by trigger time, so the head is the entry due soonest.
                // A Task dropped this way never executes and never receives onError.
                Runnable head = getQueue().peek();
                if (head != null)
                    getQueue().remove(head);
            }
            return super.scheduleNamed(command, delay, taskId, name);
        }
    }

    /**
     * 简单任务类，一个不带异步执行的类.
     *
     */
    public static abstract class SimpleTask extends Task {
        public SimpleTask() {
            super();
        }

        public SimpleTask(Object obj) {
            super(obj);
        }

        @Override
        public void execute() {
        }
    }

    /**
     * 任务类，带异步执行的类
     */
    public static abstract class Task {
        /**
         * taskId is assigned only in debug mode, so otherwise every task has id 0.
         */
        public Task() {
            if (NamedExecutor.debugEnabled)
                taskId = idCounter.incrementAndGet();
        }

        public Task(Object obj) {
            payload = obj;
            if (NamedExecutor.debugEnabled)
                taskId = idCounter.incrementAndGet();
        }

        private static AtomicInteger idCounter = new AtomicInteger(0);
        //默认不在同一个线程执行任务
        protected boolean isSingle = false;

        protected Future<?> future = null;
        protected Object payload;
        /**
         * done is only set by cancel, so isDone reports cancellation, not completion.
         */
        protected boolean done = false;
        protected Exception error = null;

        private int taskId;

        /**
         * 任务是否已取消
         *
         * @return true 任务已取消
         */
        public final boolean isDone() {
            return done;
        }

        /**
         * 任务取消
         *
         * @param notLater 是否中断正在执行的任务
         */
        public final void cancel(boolean notLater) {
            // The flag is set first, so a worker or handler that checks isDone afterwards skips
            // the task even if future.cancel cannot stop it. notLater true interrupts an execute
            // that is already running.
            done = true;
            try {
                if (future != null)
                    future.cancel(notLater);
            } catch (Exception e) {
                // Ignore exception
            }
            handler.removeMessages(1, this);
        }

        /**
         * 非UI线程执行的函数
         * <p>
         * 在耗时的操作应该放在这里进行，比如：网络数据拉取；
         * 耗时的图形计算等CUP负载较大的操作。
         * 注意：此方法是在子线程中执行，所以此处不可进行UI操作。
         * </p>
         *
         * @throws java.lang.Exception
         */
        public abstract void execute() throws Exception;

        /**
         * 任务执行结束后调用
         * <p>
         * 在UI线程中执行；error为执行中抛出的异常，没有异常时为{@code null}
         * </p>
         *
            */
        public abstract void onError(Exception error);

    }

    /**
     * 任务执行的回调类
     *
     */
    public static abstract class NamedRunnable {
        private String threadName;
        private Runnable runnable;

        public NamedRunnable(String threadNamed) {
            threadName = threadNamed;
            runnable = new Runnable() {

                @Override
                public void run() {
                    // The pool thread is renamed each time the runnable runs and the name is not
                    // restored, so it stays on the thread for later work.
                    if (threadName != null)
                        Thread.currentThread().setName(threadName);
                    doWork();
                }

            };
        }

        public abstract void doWork();

        public Runnable getRunnable() {
            return runnable;
        }
    }
}
