// Replacement for the maker's helper library com.peace.help (not served by any registry):
// runs a task on a worker thread, then its follow-up on the main thread.
package com.peace.help.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ThreadManager {

    public interface ThreadManagerCallBack {
        void threadCallBack(ThreadState state);
    }

    public interface ThreadManagerUiCallBack {
        void threadUiCallBack(ThreadState state);
    }

    /** State of one task, handed to both callbacks. */
    public static class ThreadState {
        final String name;

        ThreadState(String name) {
            this.name = name;
        }
    }

    private static ThreadManager instance;

    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ThreadManager");
            t.setDaemon(true);
            return t;
        }
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    public void putShortTimeUi(ThreadManagerCallBack callBack, ThreadManagerUiCallBack uiCallBack, String name) {
        putShortTimeUiDelayed(callBack, uiCallBack, name, 0L);
    }

    public void putShortTimeUiDelayed(final ThreadManagerCallBack callBack, final ThreadManagerUiCallBack uiCallBack,
                                      String name, long delayMillis) {
        final ThreadState state = new ThreadState(name);
        worker.schedule(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.threadCallBack(state);
                }
                if (uiCallBack != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            uiCallBack.threadUiCallBack(state);
                        }
                    });
                }
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }
}
