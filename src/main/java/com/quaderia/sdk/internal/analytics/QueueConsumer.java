package com.quaderia.sdk.internal.analytics;

import com.quaderia.sdk.dependencies.c.b.n;
import com.quaderia.sdk.dependencies.c.b.p;

public abstract class QueueConsumer<T extends n>
  extends p<T>
{
  public QueueConsumer(com.quaderia.sdk.dependencies.c.b.e<T> storage)
  {
    super(storage);
  }

  public QueueConsumer(com.quaderia.sdk.dependencies.c.b.b_2<T> consumer)
  {
    super(consumer);
  }

  /**
   * Processes entries until the queue is empty
   */
  public void flush()
  {
    // Calls c() on each pass; the loop ends only when a() returns 0 or less.
    while (this.a() > 0) {
      this.c();
    }
  }
}
