/*
 * Maps promotion kinds to their string values and back. fromValue matches case-insensitively, so
 * both "GRID" and "grid" give GRID, and returns null for an unmatched string.
 */
package com.quaderia.sdk.internal;

public enum PromotionType {

    INTERSTITIAL("interstitial"), GRID("grid"), RECOMMENDED_APPS(
            "recommended"), MEDIA("mediaPromotion");

    private String value;

    private PromotionType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * value must be non-null because equalsIgnoreCase is called on it; for example
     * "MediaPromotion" matches MEDIA.
     */
    public static PromotionType fromValue(String value) {

        if (value.equalsIgnoreCase(PromotionType.GRID.getValue())) {
            return PromotionType.GRID;
        } else if (value.equalsIgnoreCase(PromotionType.INTERSTITIAL.getValue())) {
            return PromotionType.INTERSTITIAL;
        } else if (value
                .equalsIgnoreCase(PromotionType.RECOMMENDED_APPS.getValue())) {
            return PromotionType.RECOMMENDED_APPS;
        } else if (value.equalsIgnoreCase(PromotionType.MEDIA.getValue())) {
            return PromotionType.MEDIA;
        }

        return null;
    }
}
