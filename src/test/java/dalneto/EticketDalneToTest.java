/*
 * Checks what starting the application through TestApp does. The eticket and eticketStatus tables
 * and both *_pushed_status entries must appear in sqlite_master, the sync server must be probed at
 * /eticket/get, a periodic job must be scheduled on Play's executor, and the CleanDataTimer thread
 * must be running.
 */
package dalneto;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import play.jobs.JobsPlugin;

import testsupport.TestApp;

public class EticketDalneToTest {

	@Test
	public void startCreatesTablesSchedulesJobsAndProbesServer() throws Exception {
		TestApp.start();
		assertNotNull(TestApp.row("sqlite_master", "name", "eticket"));
		assertNotNull(TestApp.row("sqlite_master", "name", "eticketStatus"));
		assertNotNull(TestApp.row("sqlite_master", "name", "eticket_pushed_status"));
		assertNotNull(TestApp.row("sqlite_master", "name", "eticketStatus_pushed_status"));
		assertTrue(TestApp.count("/eticket/get") > 0);
		// SyncDataServerJob every job.time (3600) seconds
		boolean scheduled = false;
		for (Runnable task : JobsPlugin.executor.getQueue()) {
			RunnableScheduledFuture<?> future = (RunnableScheduledFuture<?>) task;
			// With job.time at 3600 s, a freshly scheduled periodic sync still has more than 3000
			// s to wait, and that delay is what identifies it in the queue.
			scheduled |= future.isPeriodic() && future.getDelay(TimeUnit.SECONDS) > 3000;
		}
		assertTrue(scheduled);
		boolean timer = false;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			timer |= thread.getName().equals("CleanDataTimer");
		}
		assertTrue(timer);
	}
}
