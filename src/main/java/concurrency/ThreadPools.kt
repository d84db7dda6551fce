package concurrency

import renberen.Err
import renberen.Ok
import renberen.Result2
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal object ThreadPools {
    /**
     * VisitorIdTask runs here and waits on the sensor tasks and app-list chunks it submits here too,
     * so the pool grows as needed instead of holding a fixed number of threads.
     */
    val executor: ExecutorService = Executors.newCachedThreadPool()

    /**
     * Runs every task on the executor and waits for all of them; a task that throws gives Err with
     * its exception.
     */
    fun <T> runInParallel(vararg tasks: () -> T): List<Result2<T>> {
        val futures = tasks.map { task -> executor.submit<T> { task() } }
        return futures.map { future ->
            try {
                Ok(future.get())
            } catch (e: ExecutionException) {
                Err(e.cause ?: e)
            } catch (e: Throwable) {
                Err(e)
            }
        }
    }
}
