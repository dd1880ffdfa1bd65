/*
 * Runs database callbacks one after another on a single background thread that is started lazily.
 * Callers add tasks to pendingTasks under lock and post an empty message, and the worker's handler
 * drains the whole queue in one batch between beginWork and endWork, then closes the database.
 * Delayed tasks and timeouts are timers on the worker's looper that enqueue their task when they
 * fire, and cancel or unregister can withdraw them before that.
 */
package com.calravik.retail.android.internal.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.calravik.retail.android.internal.DatabaseRunner;
import com.calravik.retail.android.internal.db.DatabaseHelper;
import com.calravik.retail.android.internal.util.ErrorLogger;
import com.calravik.retail.android.internal.util.LogLevel;
import com.calravik.retail.android.internal.util.Preconditions;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Asynchronous runner for database work.
 *
 */
public final class BasicDatabaseRunner implements DatabaseRunner {
    final Context context;
    final DatabaseHelper databaseHelper;

    /**
     * Created on the worker thread once its looper is ready, so it stays null until a first
     * enqueue or register has started that thread.
     */
    Handler handler;
    private HandlerThread workerThread;
    /**
     * FIFO queue of tasks awaiting the next drain; every read or change is made while holding
     * lock.
     */
    final LinkedList<SimpleCallback> pendingTasks = new LinkedList<>();
    final Object lock = new Object();
    /**
     * Maps each delayed task to the timer runnable posted for it; it is only read or changed on
     * the worker thread, through postTask and the drain loop.
     */
    final HashMap<SimpleCallback, Runnable> delayedTasks = new HashMap<>();

    public BasicDatabaseRunner(DatabaseHelper databaseHelper, Context context) {
        this.context = context;
        this.databaseHelper = databaseHelper;
    }

    /**
     * While the handler is still null nothing is sent, and the first drain is started by
     * onLooperPrepared instead.
     */
    private void notifyWorker() {
        if (this.handler != null) {
            this.handler.sendEmptyMessage(0);
        }
    }

    /**
     * The runnable runs on the worker thread, and any Exception it throws is logged, not
     * propagated; without a handler it is dropped after a log entry.
     */
    private void postTask(final Runnable runnable) {
        Preconditions.checkNotNull(runnable);

        if (this.handler != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } catch (Exception e) {
                        ErrorLogger.log(context, "BasicDatabaseThreadRunner", "Failed to perform operation", e);
                    }
                }
            });
        } else {
            ErrorLogger.log(this.context, LogLevel.absent(), "BasicDatabaseThreadRunner", "Failed to run work");
        }
    }

    @Override
    public void enqueue(SimpleCallback task) {
        Preconditions.checkNotNull(task);

        synchronized (lock) {
            // The first enqueue or register starts the worker, inside lock so two callers cannot
            // both start one.
            if (this.workerThread == null) {
                this.workerThread = new WorkerThread();
                this.workerThread.start();
            }

            pendingTasks.add(task);
        }

        notifyWorker();
    }

    @Override
    public void enqueueDelayed(final SimpleCallback task, final int delayMillis) {
        Preconditions.checkNotNull(task);

        // Delayed scheduling needs the handler; before the worker has set it up, the task is only
        // logged and never runs.
        if (this.handler != null) {
            final Runnable delayedRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        enqueue(task);
                    } catch (Exception e) {
                        ErrorLogger.log(context, "BasicDatabaseThreadRunner", "Failed to perform delayed operation", e);
                    }
                }
            };

            // The map entry is posted first and the timer second on the same looper, so the entry
            // exists before the timer can call enqueue.
            postTask(new Runnable() {
                @Override
                public void run() {
                    delayedTasks.put(task, delayedRunnable);
                }
            });
            this.handler.postDelayed(delayedRunnable, delayMillis);
        } else {
            ErrorLogger.log(this.context, LogLevel.absent(), "BasicDatabaseThreadRunner", "Failed to schedule work: %s", task);
        }
    }

    @Override
    public void addPendingTask(SimpleCallback task) {
        Preconditions.checkNotNull(task);

        // Unlike enqueue, this never starts the worker, so the task waits until some enqueue or
        // register has started it.
        synchronized (lock) {
            pendingTasks.add(task);
        }

        notifyWorker();
    }

    @Override
    public void cancel(final SimpleCallback task) {
        postTask(new Runnable() {
            @Override
            public void run() {
                // Only a timer still waiting is withdrawn; a task whose timer already fired stays
                // in pendingTasks and still runs.
                Runnable runnable = delayedTasks.remove(task);
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                }
            }
        });

    }

    /**
     * Timeouts wait on the worker's looper, which is started for them, and are then queued like any
     * task. Guarded by lock.
     */
    private final HashMap<SimpleCallback, Runnable> timeouts = new HashMap<>();
    private Handler timeoutHandler;

    @Override
    public void register(final SimpleCallback task, int timeoutMillis) {
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    timeouts.remove(task);
                }
                enqueue(task);
            }
        };
        synchronized (lock) {
            if (this.workerThread == null) {
                this.workerThread = new WorkerThread();
                this.workerThread.start();
            }
            if (timeoutHandler == null) {
                // getLooper blocks until the new thread has prepared its looper, so timeouts run
                // on the worker's looper.
                timeoutHandler = new Handler(workerThread.getLooper());
            }
            timeouts.put(task, timeout);
        }
        // When the timeout fires it removes its own entry before queueing the task, so a later
        // unregister finds nothing to cancel.
        timeoutHandler.postDelayed(timeout, timeoutMillis);
    }

    @Override
    public void unregister(SimpleCallback task) {
        Runnable timeout;
        synchronized (lock) {
            timeout = timeouts.remove(task);
        }
        if (timeout != null) {
            timeoutHandler.removeCallbacks(timeout);
        }
    }

    @Override
    public void schedule(SimpleCallback task, int delayMillis) {
        register(task, delayMillis);
    }

    private final class WorkerThread extends HandlerThread {
        WorkerThread() {
            super("plot");
        }

        @Override
        protected void onLooperPrepared() {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    synchronized (lock) {
                        // A wakeup that finds the queue empty returns before the database is
                        // opened.
                        if (pendingTasks.isEmpty()) {
                            return;
                        }
                    }

                    try {
                        SQLiteDatabase db = databaseHelper.getDatabase();

                        databaseHelper.beginWork();
                        try {
                            // Tasks added while the batch is running are taken in the same batch,
                            // between one beginWork and endWork.
                            while (true) {
                                SimpleCallback task;

                                synchronized (lock) {
                                    if (pendingTasks.isEmpty()) {
                                        return;
                                    }

                                    task = pendingTasks.removeFirst();
                                }

                                String name;

                                if (task instanceof NamedCallback) {
                                    name = ((NamedCallback) task).getName();
                                } else {
                                    name = task.getClass().getName();
                                }

                                delayedTasks.remove(task);
                                try {
                                    task.onComplete();
                                } catch (Throwable t) {
                                    ErrorLogger.log(context, "BasicDatabaseThreadRunner", "Unhandled exception in onPostExecute", t);
                                }
                            }
                        } finally {
                            synchronized (lock) {
                                // endWork and close run only while the connection is still open,
                                // and their failures are logged so the looper keeps running.
                                if (db != null && db.isOpen()) {
                                    try {
                                        databaseHelper.endWork();

                                        databaseHelper.close();
                                    } catch (Exception e) {
                                        ErrorLogger.log(context, "BasicDatabaseThreadRunner", "Failed to close DB connection", e);
                                    }
                                }
                            }
                        }
                    } catch (Throwable t) {
                        ErrorLogger.log(context, "BasicDatabaseThreadRunner", "Unhandled exception in onPostExecute", t);
                    }
                }
            };

            // Drains tasks queued before the handler existed, whose notifyWorker calls found it
            // null.
            handler.sendEmptyMessage(0);
        }
    }
}
