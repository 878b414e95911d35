/*
 * Keeps one process-wide listener list and runs every listener, synchronously on the calling
 * thread and in registration order, each time fireCloudConfigurationChange is called.
 */
package com.renritor.cloud.registry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jkiss.code.NotNull;

/**
 * Tells the listeners registered with it when cloud configurations change.
 */
public class CPCloudConfigurationRegistry {

    private static final CPCloudConfigurationRegistry INSTANCE = new CPCloudConfigurationRegistry();

    /**
     * Copy-on-write lets listeners be added or removed, even from inside a running listener,
     * without disturbing a fire already in progress; a listener added twice runs twice.
     */
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    @NotNull
    public static CPCloudConfigurationRegistry getInstance() {
        return INSTANCE;
    }

    public void addListener(@NotNull Runnable listener) {
        listeners.add(listener);
    }

    public void removeListener(@NotNull Runnable listener) {
        listeners.remove(listener);
    }

    public void fireCloudConfigurationChange() {
        // A listener that throws stops the remaining ones, and the exception reaches the caller.
        for (Runnable listener : listeners) {
            listener.run();
        }
    }
}
