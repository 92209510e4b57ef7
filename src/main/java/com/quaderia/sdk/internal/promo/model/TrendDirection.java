/*
 * Trend arrow values, matched by name from JSON and parcelled by ordinal.
 */
package com.quaderia.sdk.internal.promo.model;

public enum TrendDirection {
    up,
    down,
    none
}
