/*
 * Starts and restarts the monitor's worker threads across eleven executors. Seven of them run a
 * single task and four are sized from Configs; each runs a directory monitor, a queue-filling
 * runner, or an upload or remove runner, and seven queues from getInstance() pass entries between
 * them. The first start() call builds queues, pools and runners; each later call tears the old set
 * down and rebuilds it. All of this is static state, so there is one set of pools per class
 * loader.
 */
package com.sylara.dicom.monitor.schedules;

import com.sylara.dicom.monitor.config.Configs;
import com.sylara.dicom.monitor.queue.CurrentRetryUploadQueue;
import com.sylara.dicom.monitor.queue.CurrentUploadQueue;
import com.sylara.dicom.monitor.queue.ErrorQueue;
import com.sylara.dicom.monitor.queue.IQueue;
import com.sylara.dicom.monitor.queue.OldRetryQueue;
import com.sylara.dicom.monitor.queue.OldUploadQueue;
import com.sylara.dicom.monitor.queue.RemoveFile2RetryQueue;
import com.sylara.dicom.monitor.queue.SuccessQueue;
import com.sylara.dicom.monitor.runner.AddHistory2QueueRunner;
import com.sylara.dicom.monitor.runner.AddRetryHistory2QueueRunner;
import com.sylara.dicom.monitor.runner.CurrentUploadRunner;
import com.sylara.dicom.monitor.runner.ErrorRunner;
import com.sylara.dicom.monitor.runner.HistoryUploadRunner;
import com.sylara.dicom.monitor.runner.RemoveFile2RetryRunner;
import com.sylara.dicom.monitor.runner.RetryCurrentUploadRunner;
import com.sylara.dicom.monitor.runner.RetryHistoryUploadRunner;
import com.sylara.dicom.monitor.runner.SuccessRunner;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class StatRunner {
    /**
     * Seconds to pause during a restart, between the old pools ending and the new runners
     * starting.
     */
    private static final int WAIT_TIME = 30;
    /**
     * Each executor field starts null; every start() replaces it through generatePools, which
     * shuts the previous pool down first.
     */
    private static ExecutorService dirMonitorPools = null;
    private static ExecutorService retryMonitorPools = null;
    private static ExecutorService addHistoryFile2QueuePools = null;
    private static ExecutorService addHistoryRetryFile2QueuePools = null;
    private static ExecutorService currentRetryPools = null;
    private static ExecutorService errorPools = null;
    private static ExecutorService remove2RetryPools = null;
    private static ExecutorService oldUploadPools = null;
    private static ExecutorService currentUploadPools = null;
    private static ExecutorService oldRetryPools = null;
    private static ExecutorService successPools = null;
    /**
     * The queues of the latest start, kept so that a restart can destroy them.
     */
    private static Set<IQueue<String>> queueSet = null;
    /**
     * Count of start() calls that ran to the end; 0 selects the first-start branch, and any higher
     * value selects the restart branch.
     */
    private static int poolsStartCount = 0;

    /**
     * On a restart, the flag is set before initPools because shutdown() does not interrupt running
     * tasks, so generatePools waits for each old runner to return on its own.
     */
    public static void start() {
        Configs.sysLog.info("call start runner count: " + poolsStartCount);
        if (poolsStartCount == 0) {
            initQueueSet();
            initPools();
            startRunner();
            poolsStartCount++;
        } else {
            Configs.poolsStartingFlag = true;
            // Destroys the queues of the previous start, then builds and initialises them again
            // before any pool is replaced.
            destroyQueueSet();
            initQueueSet();
            initPools();
            // initPools has waited for the old runners to notice the flag and end; a further
            // 30-second pause comes before the new ones start.
            waitRunningDestroy();
            // Cleared before startRunner, so the flag that ended the old runners is no longer set
            // when the new ones begin.
            Configs.poolsStartingFlag = false;
            startRunner();
            poolsStartCount++;
        }
    }

    /**
     * Submits one task to each single-thread pool, and to each of the four sized pools as many
     * runners as it has threads, using the same Math.max(length, 1) as initPools. For example,
     * currentUploadPoolsLength 0 or -2 gives one runner on a single-thread pool, and 4 gives four
     * runners on four threads.
     */
    private static void startRunner() {
        startDirMonitorRunner();
        startRetryMonitorRunner();
        startAddHistoryFile2UploadRunner();
        startAddHistoryRetryFile2UploadRunner();
        startCurrentRetryRunner();
        startRemove2RetryRunner();
        startErrorRunner();
        startSuccessRunner(Math.max(Configs.successPoolsLength, 1));
        startCurrentUploadRunner(Math.max(Configs.currentUploadPoolsLength, 1));
        // An interruption only cuts the one-second pause short, and startup goes on.
        try {
            TimeUnit.SECONDS.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //先遍历新上传文件
        //在遍历老上传文件
        startOldUploadRunner(Math.max(Configs.oldUploadPoolsLength, 1));
        startOldRetryRunner(Math.max(Configs.oldRetryPoolsLength, 1));
    }

    /**
     * All runners made here share one OldRetryQueue instance, so n threads take work from a single
     * queue.
     */
    private static void startOldRetryRunner(int oldRetryPoolsLength) {
        for (int i = 0; i < oldRetryPoolsLength; i++)
            oldRetryPools.execute(new RetryHistoryUploadRunner(OldRetryQueue.getInstance()));
    }

    private static void startOldUploadRunner(int oldUploadPoolsLength) {
        for (int i = 0; i < oldUploadPoolsLength; i++)
            oldUploadPools.execute(new HistoryUploadRunner(OldUploadQueue.getInstance()));
    }

    private static void startCurrentUploadRunner(int currentUploadPoolsLength) {
        for (int i = 0; i < currentUploadPoolsLength; i++)
            currentUploadPools.execute(new CurrentUploadRunner(CurrentUploadQueue.getInstance()));
    }

    /**
     * Each SuccessRunner gets SuccessQueue.getInstance(), the same instance it pops from in
     * getSourceFilePath.
     */
    private static void startSuccessRunner(int successPoolsLength) {
        for (int i = 0; i < successPoolsLength; i++)
            successPools.execute(new SuccessRunner(SuccessQueue.getInstance()));
    }

    private static void startErrorRunner() {
        errorPools.execute(new ErrorRunner(ErrorQueue.getInstance()));
    }

    private static void startRemove2RetryRunner() {
        remove2RetryPools.execute(new RemoveFile2RetryRunner(RemoveFile2RetryQueue.getInstance()));
    }

    private static void startCurrentRetryRunner() {
        currentRetryPools.execute(new RetryCurrentUploadRunner(CurrentRetryUploadQueue.getInstance()));
    }

    private static void startAddHistoryRetryFile2UploadRunner() {
        addHistoryRetryFile2QueuePools.execute(new AddRetryHistory2QueueRunner());
    }

    private static void startAddHistoryFile2UploadRunner() {
        addHistoryFile2QueuePools.execute(new AddHistory2QueueRunner());
    }

    private static void startRetryMonitorRunner() {
        retryMonitorPools.execute(new RetryDirMonitor());
    }

    private static void startDirMonitorRunner() {
        dirMonitorPools.execute(new DirMonitor());
    }

    private static void waitRunningDestroy() {
        try {
            TimeUnit.SECONDS.sleep(WAIT_TIME);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * On a restart, each call blocks until its old pool has terminated, so this returns only after
     * all eleven old pools are gone.
     */
    private static void initPools() {
        initDirMonitorPools();
        initRetryMonitorPools();
        initAddHistoryFile2UploadPools();
        initAddHistoryRetryFile2UploadPools();
        initCurrentRetryPools();
        initRemove2RetryPools();
        initErrorPools();
        initSuccessPools(Math.max(Configs.successPoolsLength, 1));
        initCurrentUploadPools(Math.max(Configs.currentUploadPoolsLength, 1));
        initOldUploadPools(Math.max(Configs.oldUploadPoolsLength, 1));
        initOldRetryPools(Math.max(Configs.oldRetryPoolsLength, 1));
    }


    private static void initOldRetryPools(int oldRetryPoolsLength) {
        oldRetryPools = generatePools(oldRetryPools, oldRetryPoolsLength);
    }

    private static void initOldUploadPools(int oldUploadPoolsLength) {
        oldUploadPools = generatePools(oldUploadPools, oldUploadPoolsLength);
    }

    private static void initCurrentUploadPools(int currentUploadPoolsLength) {
        currentUploadPools = generatePools(currentUploadPools, currentUploadPoolsLength);
    }

    private static void initSuccessPools(int successPoolsLength) {
        successPools = generatePools(successPools, successPoolsLength);
    }

    private static void initErrorPools() {
        errorPools = generateSinglePools(errorPools);
    }

    private static void initRemove2RetryPools() {
        remove2RetryPools = generateSinglePools(remove2RetryPools);
    }

    private static void initCurrentRetryPools() {
        currentRetryPools = generateSinglePools(currentRetryPools);
    }

    private static void initAddHistoryRetryFile2UploadPools() {
        addHistoryRetryFile2QueuePools = generateSinglePools(addHistoryRetryFile2QueuePools);
    }

    private static void initAddHistoryFile2UploadPools() {
        addHistoryFile2QueuePools = generateSinglePools(addHistoryFile2QueuePools);
    }

    private static void initRetryMonitorPools() {
        retryMonitorPools = generateSinglePools(retryMonitorPools);
    }

    private static void initDirMonitorPools() {
        dirMonitorPools = generateSinglePools(dirMonitorPools);
    }

    /**
     * Calls destroy() on each queue of the previous start; destroyQueue's null result resets
     * queueSet before initQueueSet runs.
     */
    private static void destroyQueueSet() {
        if (queueSet != null)
            queueSet = destroyQueue(queueSet);
        if (queueSet != null) {
            Configs.sysLog.info("queueSet destroy fail!");
            queueSet.clear();
            queueSet = null;
        }
    }

    /**
     * Null entries are skipped. If a destroy() throws, the loop stops and the exception leaves
     * start() before any pool is touched, with poolsStartingFlag still set.
     */
    private static Set<IQueue<String>> destroyQueue(Set<IQueue<String>> queues) {
        // Returns null so the caller's field is reset.
        for (IQueue<String> q : queues) {
            if (q == null)
                continue;
            else {
                q.destroy();
            }
        }
        return null;
    }

    /**
     * A new HashSet each time, filled with whatever getInstance() returns, so an instance returned
     * for two names is stored and initialised once.
     */
    private static void initQueueSet() {
        queueSet = new HashSet<>();
        createQueue(queueSet);
        initQueue(queueSet);
    }

    private static void createQueue(Set<IQueue<String>> queues) {
        queues.add(CurrentRetryUploadQueue.getInstance());

        queues.add(CurrentUploadQueue.getInstance());
        queues.add(ErrorQueue.getInstance());
        queues.add(OldRetryQueue.getInstance());
        queues.add(OldUploadQueue.getInstance());
        queues.add(RemoveFile2RetryQueue.getInstance());
        queues.add(SuccessQueue.getInstance());
    }

    /**
     * HashSet iteration order is unspecified, so the queues are initialised in no fixed order.
     */
    private static void initQueue(Set<IQueue<String>> queues) {
        for (IQueue<String> q : queues) {
            if (q == null)
                continue;
            else {
                q.init();
            }
        }
    }

    /**
     * A null or already terminated pool is replaced without waiting, as on the first start. A
     * running pool is shut down and awaited first. Then value 1 gives newSingleThreadExecutor and
     * any other value gives newFixedThreadPool(value), which throws IllegalArgumentException for 0
     * or less.
     */
    public static ExecutorService generatePools(ExecutorService pools, int value) {
        if (pools != null && !pools.isTerminated()) {
            pools.shutdown();
            // Waits until the old runners, which see poolsStartingFlag, have ended.
            while (!pools.isTerminated()) {
                try {
                    // Polls in 200 ms steps with no upper limit; an interruption is printed and
                    // the loop keeps waiting, so this returns only once the pool has terminated.
                    pools.awaitTermination(200, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (value == 1) {
            return Executors.newSingleThreadExecutor();
        } else {
            return Executors.newFixedThreadPool(value);
        }
    }


    /**
     * Same as generatePools(pools, 1): waits out the old pool, then returns a single-thread
     * executor.
     */
    public static ExecutorService generateSinglePools(ExecutorService pools) {
        return generatePools(pools, 1);
    }
}
