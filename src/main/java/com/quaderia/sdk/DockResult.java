package com.quaderia.sdk;

/**
 * Why a promotion was not presented (or docked) at a breakpoint.
 */
public enum DockResult {
    NO_PROMOTION,
    NETWORK_ERROR,
    INVALID_CHARACTERS,
    ALREADY_VISIBLE,
    ALL_ACTIVITIES_PAUSED,
    NOT_DOCKABLE
}
