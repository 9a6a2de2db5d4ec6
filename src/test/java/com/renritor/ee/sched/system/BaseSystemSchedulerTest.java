/*
 * Checks that decodeTaskReference splits an "@project:task" reference into project and task, and
 * refuses malformed references.
 */
package com.renritor.ee.sched.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.jkiss.utils.Pair;
import org.junit.jupiter.api.Test;

class BaseSystemSchedulerTest {

    @Test
    void taskReferencesDecodeAndBadOnesAreRefused() {
        Pair<String, String> pair = BaseSystemScheduler.decodeTaskReference("@p1:a:b");
        assertEquals("p1", pair.getFirst());
        // Only the first colon after the project separates it from the task, so the task keeps
        // "a:b" whole.
        assertEquals("a:b", pair.getSecond());
        // A reference without a leading @, one with no colon, and one with text before the @ each
        // throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> BaseSystemScheduler.decodeTaskReference("p1:a"));
        assertThrows(IllegalArgumentException.class, () -> BaseSystemScheduler.decodeTaskReference("@p1"));
        assertThrows(IllegalArgumentException.class, () -> BaseSystemScheduler.decodeTaskReference("\\DBeaver\\@p1:a"));
    }
}
