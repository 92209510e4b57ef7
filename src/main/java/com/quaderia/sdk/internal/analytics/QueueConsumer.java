package com.quaderia.sdk.internal.analytics;

import com.squareup.tape.FileObjectQueue;
import com.squareup.tape.InMemoryObjectQueue;
import com.squareup.tape.Task;
import com.squareup.tape.TaskQueue;

public abstract class QueueConsumer<T extends Task>
  extends TaskQueue<T>
{
  public QueueConsumer(InMemoryObjectQueue<T> storage)
  {
    super(storage);
  }

  public QueueConsumer(FileObjectQueue<T> consumer)
  {
    super(consumer);
  }

  /**
   * Processes entries until the queue is empty
   */
  public void flush()
  {
    // Calls remove() on each pass; the loop ends only when size() returns 0 or less.
    while (this.size() > 0) {
      this.remove();
    }
  }
}
