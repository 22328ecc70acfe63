/*
 * Creates non-daemon upload threads named by pool and thread number, so the first thread of the
 * first factory is "Upload-1-thread-1". The pool counter is shared by all factories, and the
 * thread counter is separate for each factory. The Java priority is reset to normal, and the
 * Android thread priority is set when the thread starts running.
 */
package com.lzx.multiple.impl

import android.os.Process
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class UploadThreadFactory : ThreadFactory {
    private val group: ThreadGroup
    private val threadNumber = AtomicInteger(1)
    private val namePrefix: String

    override fun newThread(runnable: Runnable): Thread {
        return object : Thread(group, runnable, namePrefix + threadNumber.getAndIncrement(), 0) {
            override fun run() {
                // This runs on the new thread itself, because Process.setThreadPriority changes
                // the priority of the calling thread.
                Process.setThreadPriority(THREAD_PRIORITY)
                super.run()
            }
        }.apply {
            if (isDaemon) {
                isDaemon = false
            }
            if (priority != Thread.NORM_PRIORITY) {
                priority = Thread.NORM_PRIORITY
            }
        }
    }

    companion object {
        const val THREAD_PRIORITY = 9
        private val poolNumber = AtomicInteger(1)
    }

    init {
        group =
                System.getSecurityManager()?.threadGroup ?: Thread.currentThread().threadGroup
        namePrefix = "Upload-" + poolNumber.getAndIncrement() + "-thread-"
    }
}
