/*
 * Unchecked exception whose only data is the detail message it passes up.
 */
package com.quaderia.sdk.internal.exceptions;

public class InternalException extends RuntimeException {

  public InternalException(String detailMessage) {
    super(detailMessage);
  }
}
