/*
 * Receives, under the task name, the list of Labour items built for a finished task.
 */
package com.norletor.core.labour;

import java.util.List;

public interface LabourListCallback {
    public abstract void exec(String taskName, List labours);
}
