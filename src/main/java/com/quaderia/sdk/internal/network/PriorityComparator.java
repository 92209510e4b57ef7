package com.quaderia.sdk.internal.network;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders NetworkRequests by ascending getPriority for RequestQueue's PriorityQueue.
 */
class PriorityComparator implements Serializable, Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareRequests((NetworkRequest) lhs, (NetworkRequest) rhs);
    }

    public int compareRequests(NetworkRequest lhs, NetworkRequest rhs) {
        // Priorities 1 and 5 give -4, so priority 1 sorts first.
        return lhs.getPriority() - rhs.getPriority();
    }

}
