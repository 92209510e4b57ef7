/*
 * Base for file-backed queues of tape Task items: it keeps the file and converter it was built
 * with and a QueueConsumer set through setConsumer, which reset drains.
 */
package com.quaderia.sdk.internal.analytics;

import com.squareup.tape.FileObjectQueue;
import com.squareup.tape.Task;

import java.io.File;

public abstract class PersistentQueue<T extends Task>
{
  protected QueueConsumer<T> consumer;
  protected File file;
  protected FileObjectQueue.Converter<T> serializer;

  public PersistentQueue(File file, FileObjectQueue.Converter<T> serializer)
  {
    this.file = file;
    this.serializer = serializer;
  }

  public void reset()
  {
    // With no consumer, reset does nothing; otherwise remove() is called until peek() returns null.
    if (this.consumer != null)
    {
      while (this.consumer.peek() != null) {
        this.consumer.remove();
      }

    }
  }

  public void setConsumer(QueueConsumer<T> consumer)
  {
    // Passing null makes reset a no-op again.
    this.consumer = consumer;
  }
}
