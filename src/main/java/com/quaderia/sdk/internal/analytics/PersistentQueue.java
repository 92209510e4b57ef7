package com.quaderia.sdk.internal.analytics;

import com.quaderia.sdk.dependencies.c.b.n;

import java.io.File;

/**
 * Holds the file and serializer; the consumer is set later and may be null.
 */
public abstract class PersistentQueue<T extends n>
{
  protected QueueConsumer<T> consumer;
  protected File file;
  protected com.quaderia.sdk.dependencies.c.b.c<T> serializer;

  public PersistentQueue(File file, com.quaderia.sdk.dependencies.c.b.c<T> serializer)
  {
    this.file = file;
    this.serializer = serializer;
  }

  public void reset()
  {
    // With no consumer, reset does nothing; otherwise c() is called until d() returns null.
    if (this.consumer != null)
    {
      while (this.consumer.d() != null) {
        this.consumer.c();
      }

    }
  }

  public void setConsumer(QueueConsumer<T> consumer)
  {
    this.consumer = consumer;
  }
}
