package xyz.taltefen.horizon.bungee.thread;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/** The proxy's queue of tasks, run a pass at a time. */
class SyncThreadTest {

    @Test
    void aTaskThatThrowsLeavesTheTasksNotYetRunForTheNextPass() {
        AtomicInteger runs = new AtomicInteger();
        // Each task throws when it runs, so whichever runs first ends the pass.
        SyncThread.submit(() -> { runs.incrementAndGet(); throw new IllegalStateException(); });
        SyncThread.submit(() -> { runs.incrementAndGet(); throw new IllegalStateException(); });
        SyncThread sync = new SyncThread();
        sync.run();
        assertEquals(1, runs.get());
        sync.run();
        assertEquals(2, runs.get());
        sync.run();
        assertEquals(2, runs.get());
    }
}
