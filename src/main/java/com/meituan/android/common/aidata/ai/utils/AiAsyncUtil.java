/*
 * Runs work on a background executor and delivers its completion on the main thread, while keeping
 * a per-key record of running tasks and pending main-thread runnables so that they can be
 * cancelled. execute and executeSerial first move onto the main thread, then start a NormalTask.
 * That task adds itself to sRunningTasks in onPreExecute and removes itself in onPostExecute, just
 * before calling onComplete. Runnables posted to the main Handler are wrapped: each wrapper is
 * registered in sScheduledRunnables before posting and removes itself after running. cancel and
 * cancelAll empty both maps, cancelling the tasks and removing the pending callbacks.
 */
package com.meituan.android.common.aidata.ai.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.android.common.aidata.ai.bundle.AiExecutor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 异步工具类，子线程执行后，在主线程返回结果
 *
 */
public class AiAsyncUtil {
    public static final String TAG = "MachAsyncUtil";
    @NonNull
    private static final HashMap<String, List<Task>> sRunningTasks = new HashMap<>();
    @NonNull
    private static final HashMap<String, List<Runnable>> sScheduledRunnables = new HashMap<>();
    @NonNull
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Lets cancel treat every started task the same way, whatever action it carries.
     */
    interface Task {
        void run();

        void runSerial();

        void cancelAndClear();
    }

    public static <T> void execute(@NonNull final ResultAction<T> resultAction, @Nullable final String bundleKey) {
        // AsyncTask runs onPreExecute on the thread that starts it, so starting from the main
        // thread keeps addTask there. When called off the main thread, the start is posted under
        // bundleKey, and cancel(bundleKey) before it runs means the task never starts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    new NormalTask<>(resultAction, bundleKey).run();
                } catch (Exception e) {
                    handleThrowable(e);
                }
            }
        }, bundleKey);
    }

    public static <T> void execute(@NonNull final Action action, @Nullable final String bundleKey) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    new NormalTask<>(action, bundleKey).run();
                } catch (Exception e) {
                    handleThrowable(e);
                }
            }
        }, bundleKey);
    }

    /**
     * Same as the Action overload of execute, except the task is submitted to
     * AiExecutor.SERIAL_EXECUTOR instead of DOWNLOAD_EXECUTOR.
     */
    public static <T> void executeSerial(@NonNull final Action action, @Nullable final String bundleKey) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    new NormalTask<>(action, bundleKey).runSerial();
                } catch (Exception e) {
                    handleThrowable(e);
                }
            }
        }, bundleKey);
    }

    public static void runOnUiThread(@NonNull Runnable runnable, @Nullable String bundleKey) {
        runOnUiThread(runnable, false, bundleKey);
    }

    public static void runOnUiThread(@NonNull Runnable runnable, boolean atFront, @Nullable String bundleKey) {
        // On the main thread the runnable runs at once and synchronously, is never registered, and
        // atFront has no effect.
        if (isUiThread()) {
            execRunnable(runnable);
        } else {
            postToUiThread(runnable, atFront, bundleKey);
        }
    }

    public static void postToUiThread(@NonNull Runnable runnable, @Nullable String bundleKey) {
        postToUiThread(runnable, false, bundleKey);
    }

    public static void postToUiThread(@NonNull final Runnable runnable, boolean atFront, @Nullable final String bundleKey) {
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                // execRunnable catches everything the runnable throws, so the self-removal below
                // always follows. It removes this wrapper, the instance that was registered, not
                // the caller's runnable.
                execRunnable(runnable);
                removeRunnable(this, bundleKey);
            }
        };
        // Registering before posting matters: if the wrapper were posted first, it could run and
        // call removeRunnable before addRunnable, leaving a stale entry behind.
        addRunnable(wrapper, bundleKey);
        if (atFront) {
            sMainHandler.postAtFrontOfQueue(wrapper);
        } else {
            sMainHandler.post(wrapper);
        }
    }

    public static void postToUiThreadDelayed(@NonNull final Runnable runnable, int delayMillis, @Nullable final String bundleKey) {
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                execRunnable(runnable);
                removeRunnable(this, bundleKey);
            }
        };
        addRunnable(wrapper, bundleKey);
        // The int delay widens to the long millisecond delay Handler expects; the wrapper stays
        // registered until it runs or is cancelled.
        sMainHandler.postDelayed(wrapper, delayMillis);
    }

    @MainThread
    public static void cancel(@NonNull String bundleKey) {
        // Despite @NonNull, a null key is checked for and ignored, so untagged work can only be
        // cancelled through cancelAll.
        if (bundleKey == null) {
            return;
        }

        // ensureMainThread only reports through handleThrowable and does not throw, so
        // cancellation still proceeds off the main thread.
        ensureMainThread("TaskHelper.cancel");

        synchronized (sRunningTasks) {
            // The list is detached from the map before cancelling. AsyncTask calls onCancelled
            // instead of onPostExecute for a cancelled task, so removeTask would never clear these
            // entries.
            List<Task> tasks = sRunningTasks.remove(bundleKey);
            cancelTasks(tasks);
        }

        synchronized (sScheduledRunnables) {
            List<Runnable> runnables = sScheduledRunnables.remove(bundleKey);
            cancelRunnables(runnables);
        }
    }

    @MainThread
    public static void cancelAll() {
        ensureMainThread("TaskHelper.cancelAll");

        Collection<List<Task>> allTasks;
        synchronized (sRunningTasks) {
            // copy before clearing, values() is a live view of the map
            allTasks = new ArrayList<>(sRunningTasks.values());
            sRunningTasks.clear();
        }
        // Tasks are cancelled outside the lock, using the copied lists.
        for (List<Task> tasks : allTasks) {
            cancelTasks(tasks);
        }

        Collection<List<Runnable>> runnables;
        synchronized (sScheduledRunnables) {
            runnables = new ArrayList<>(sScheduledRunnables.values());
            sScheduledRunnables.clear();
        }
        for (List<Runnable> list : runnables) {
            cancelRunnables(list);
        }
    }

    /**
     * For example, "TaskHelper.cancel" produces the message "TaskHelper.cancel要在主线程调用!".
     */
    public static void ensureMainThread(String action) {
        if (!isUiThread()) {
            handleThrowable(new RuntimeException(action + "要在主线程调用!"));
        }
    }

    public static boolean isUiThread() {
        // A thread with no Looper gets null from myLooper(), so the result is false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static void ensureTagNonNull(String bundleKey) {
        if (bundleKey == null) {
            handleThrowable(new RuntimeException("Tag不能为null!"));
        }
    }

    /**
     * Throwable is caught, so Errors raised by callbacks are handled too.
     */
    private static void execRunnable(@NonNull Runnable runnable) {
        try {
            runnable.run();
        } catch (Throwable throwable) {
            handleThrowable(throwable);
        }
    }

    /**
     * The task helpers lock on the class, while the runnable helpers, cancel and cancelAll lock
     * on the map objects themselves.
     */
    private synchronized static void addTask(@NonNull Task task, @Nullable String bundleKey) {
        // The list is created lazily, and the same task can be added more than once.
        List<Task> tasks = sRunningTasks.get(bundleKey);
        if (tasks == null) {
            tasks = new ArrayList<>();
            sRunningTasks.put(bundleKey, tasks);
        }
        tasks.add(task);
    }

    private synchronized static void removeTask(@NonNull Task task, @Nullable String bundleKey) {
        // An emptied list stays in the map until cancel or cancelAll removes it.
        List<Task> tasks = sRunningTasks.get(bundleKey);
        if (tasks != null) {
            tasks.remove(task);
        }
    }

    private static void addRunnable(@NonNull Runnable runnable, @Nullable String bundleKey) {
        synchronized (sScheduledRunnables) {
            List<Runnable> runnables = sScheduledRunnables.get(bundleKey);
            if (runnables == null) {
                runnables = new ArrayList<>();
                sScheduledRunnables.put(bundleKey, runnables);
            }

            runnables.add(runnable);
        }
    }

    private static void removeRunnable(@NonNull Runnable runnable, @Nullable String bundleKey) {
        synchronized (sScheduledRunnables) {
            List<Runnable> runnables = sScheduledRunnables.get(bundleKey);
            if (runnables != null) {
                runnables.remove(runnable);
            }
        }
    }

    private static void cancelTasks(List<Task> tasks) {
        if (tasks != null) {
            for (Task task : tasks) {
                // cancelAndClear also drops each task's action, so its callbacks never fire
                // afterwards. Clearing the list then releases the task references.
                task.cancelAndClear();
            }
            tasks.clear();
        }
    }

    private static void cancelRunnables(List<Runnable> runnables) {
        if (runnables != null) {
            for (Runnable runnable : runnables) {
                // Only wrappers still waiting in the queue are removed; one that is already
                // running finishes normally.
                sMainHandler.removeCallbacks(runnable);
            }
            runnables.clear();
        }
    }

    private static void handleThrowable(Throwable throwable) {
    }

    /**
     * 异步工具类中最核心的一个子类。该子类继承于Android原生的{@link AsyncTask}，是提前定义了泛型的范型。
     *
     * @param <T> 范型，子线程中操作完成之后需要向主线程返回数据时可以指定该T类型；
     *            如果返回的数据为空，则可以指定为<code>Void</code>类型
     */
    final static class NormalTask<T> extends AsyncTask<Void, Void, T> implements Task {
        @Nullable
        private ResultAction<T> mResultAction;
        @Nullable
        private Action mAction;
        @Nullable
        private final String mKey;

        private NormalTask(@NonNull ResultAction<T> resultAction, @Nullable String key) {
            this.mResultAction = resultAction;
            this.mAction = null;
            this.mKey = key;
        }

        private NormalTask(@NonNull Action action, @Nullable String key) {
            this.mResultAction = null;
            this.mAction = action;
            this.mKey = key;
        }

        @Override
        protected void onPreExecute() {
            // This runs on the thread that calls executeOnExecutor, which is the main thread when
            // the task is started through execute or executeSerial.
            addTask(this, mKey);
        }

        @Override
        protected T doInBackground(Void... voids) {
            // ResultAction takes precedence. If cancelAndClear has already nulled both fields, the
            // task returns null without doing any work.
            if (mResultAction != null) {
                return mResultAction.onBackground();
            } else if (mAction != null) {
                mAction.onBackground();
                return null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(T result) {
            // The task is removed before the callback, so a cancel issued from inside onComplete
            // no longer finds it.
            removeTask(this, mKey);
            if (mResultAction != null) {
                try {
                    mResultAction.onComplete(result);
                } catch (Throwable throwable) {
                    handleThrowable(throwable);
                }
            } else if (mAction != null) {
                try {
                    mAction.onComplete();
                } catch (Throwable throwable) {
                    handleThrowable(throwable);
                }
            }
        }

        @Override
        public void run() {
            executeOnExecutor(AiExecutor.DOWNLOAD_EXECUTOR);
        }

        @Override
        public void runSerial() {
            executeOnExecutor(AiExecutor.SERIAL_EXECUTOR);
        }

        @Override
        public void cancelAndClear() {
            // true interrupts the worker thread if doInBackground is running. Nulling the actions
            // releases them and turns any later callback into a no-op.
            cancel(true);
            mResultAction = null;
            mAction = null;
        }
    }

    /**
     * onBackground runs on an executor thread, and its return value is passed to onComplete on the
     * main thread.
     */
    public static abstract class ResultAction<T> {
        public abstract T onBackground();

        public abstract void onComplete(T result);
    }

    public static abstract class Action {
        public abstract void onBackground();

        /**
         * Optional hook; by default, completion does nothing.
         */
        public void onComplete() {
        }
    }
}
