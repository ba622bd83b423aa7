// Stand-in for the platform: unique sequence numbers within a process.
package kd.ebg.aqap.common.core.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicLong;

public class Sequence {
    private static final AtomicLong COUNTER = new AtomicLong(System.nanoTime() % 100000000L);

    private static String stamp() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyMMddHHmmss"));
    }

    /** 18 digits: time to the second and a six-digit counter. */
    public static String gen18Sequence() {
        return stamp() + String.format("%06d", COUNTER.incrementAndGet() % 1000000L);
    }

    /** 8 digits from the counter. */
    public static String gen8Sequence() {
        return String.format("%08d", COUNTER.incrementAndGet() % 100000000L);
    }

    /** 14 characters: time to the second and a counter. */
    public static String genSequence() {
        return stamp() + String.format("%02d", COUNTER.incrementAndGet() % 100L);
    }
}
