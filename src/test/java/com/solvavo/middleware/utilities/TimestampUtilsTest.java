/*
 * Checks incrementByOneSecIfNeeded. It returns the later of two timestamps, or the non-null one
 * when only one is given. Both null gives time zero, and two equal times give that time plus one
 * second.
 */
package com.solvavo.middleware.utilities;

import static com.solvavo.middleware.utilities.TimestampUtils.incrementByOneSecIfNeeded;
import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;

import org.junit.Test;

public class TimestampUtilsTest {
    private final Timestamp ten = Timestamp.valueOf("2026-01-01 10:00:00");
    private final Timestamp eleven = Timestamp.valueOf("2026-01-01 11:00:00");

    @Test
    public void givesTheLaterTimeOrOneSecondMoreWhenEqual() {
        assertEquals(ten, incrementByOneSecIfNeeded(null, ten));
        assertEquals(new Timestamp(0), incrementByOneSecIfNeeded(null, null));
        assertEquals(ten, incrementByOneSecIfNeeded(ten, null));
        assertEquals(eleven, incrementByOneSecIfNeeded(eleven, ten));
        assertEquals(eleven, incrementByOneSecIfNeeded(ten, eleven));
        // Ten o'clock against itself gives one second past ten.
        assertEquals(Timestamp.valueOf("2026-01-01 10:00:01"), incrementByOneSecIfNeeded(ten, ten));
    }
}
