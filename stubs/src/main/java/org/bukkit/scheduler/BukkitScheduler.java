// Stand-in for the Paper server API (no reachable registry serves it): only what PortableFurnace calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * Runs tasks on the server's ticks. A task asked for with delay d between the heartbeats of ticks N and N+1
 * is due at N+d and runs at the first heartbeat at or after N+1, so a delay of 0 never runs at once.
 * Due tasks run in the order of the tick they are due at, then of their creation.
 */
public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    private int createdTasks;

    public BukkitTask runTaskLater(Plugin plugin, Runnable runnable, long delay) {
        return runTaskTimer(plugin, runnable, delay, -1);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(plugin, runnable, currentTick + Math.max(0, delay), period, createdTasks++);
        tasks.add(task);
        return task;
    }

    /** One heartbeat: runs every task that is due, as the server does once a tick. */
    public void tick() {
        currentTick++;
        List<Task> due = new ArrayList<>();
        for (Task task : tasks) {
            if (task.nextRun <= currentTick) {
                due.add(task);
            }
        }
        due.sort(Comparator.comparingLong((Task task) -> task.nextRun).thenComparingInt(task -> task.id));
        for (Task task : due) {
            if (task.cancelled) {
                continue;
            }
            task.cancelled = task.period <= 0;
            task.nextRun = currentTick + task.period;
            task.runnable.run();
        }
        tasks.removeIf(task -> task.cancelled);
    }

    public void cancelTasks(Plugin plugin) {
        tasks.forEach(task -> task.cancelled |= task.plugin == plugin);
    }

    private static final class Task implements BukkitTask {
        private final Plugin plugin;
        private final Runnable runnable;
        private final long period;
        private final int id;
        private long nextRun;
        private boolean cancelled;

        private Task(Plugin plugin, Runnable runnable, long nextRun, long period, int id) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
            this.id = id;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }
}
