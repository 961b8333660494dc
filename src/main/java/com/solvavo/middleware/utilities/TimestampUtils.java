package com.solvavo.middleware.utilities;

import com.kony.mobilefabric.temenos.Logger;

import java.sql.Timestamp;

public final class TimestampUtils {

    private static final Logger LOGGER = Logger.getLogger(TimestampUtils.class);

    private TimestampUtils() {
    }

    /**
     * Returns the later of the server timestamp and the latest timestamp. If the server timestamp and the latest
     * timestamp are the same, then increments by one sec and returns.
     */
    public static Timestamp incrementByOneSecIfNeeded(Timestamp serverTimestamp,
            Timestamp latestTimestamp) {
        // A null server timestamp is treated as the epoch, so any non-null latest timestamp wins.
        if (null == serverTimestamp) {
            serverTimestamp = new Timestamp(0);
        }

        // if there is no latest timestamp, return the server timestamp
        if (null == latestTimestamp) {
            return serverTimestamp;
        }

        // compareTo includes nanoseconds. For example, equal inputs of 10:00:00.000 return
        // 10:00:01.000. The result is never earlier than either input.
        int compareTime = serverTimestamp.compareTo(latestTimestamp);

        if (compareTime > 0) {
            return serverTimestamp;
        } else if (compareTime == 0) {
            // if the timestamps are equal, increase by one second and return it
            long oneSecondInMillis = 1000;
            LOGGER.D().debugLog(Logger.T,
                    "Found latest and server timestamp as same. So incrementing by 1 second");
            // Rebuilding from getTime keeps only milliseconds, so sub-millisecond nanos are
            // dropped.
            return new Timestamp(latestTimestamp.getTime() + oneSecondInMillis);

        } else {
            return latestTimestamp;
        }

    }

}
