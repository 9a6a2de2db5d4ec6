/*
 * Checks how CrontabEditor splits a crontab into the text before the scheduler's marked block, the
 * task lines inside it keyed by their unquoted task reference, and the text after it; it also
 * checks how arguments are quoted for the shell.
 */
package com.renritor.ee.sched.system.cron;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.jkiss.dbeaver.DBException;
import org.junit.jupiter.api.Test;

class CrontabEditorTest {
    private static final String START = "##### DBEAVER CRON JOBS DO NOT MODIFY BY HAND";
    private static final String END = "##### END OF DBEAVER CRON JOBS";
    private static final String TASK = "* * * * * PATH='/bin' '/l' -data '/w' -runTask '@p:it'\\''s' -nosplash";

    @Test
    void textBeforeAndAfterTheBlockIsKept() {
        CrontabEditor editor = CrontabEditor.loadCrontab("MAILTO=me\n# mine\n" + START + "\n" + TASK + "\n" + END + "\n0 1 * * * other\n");
        assertEquals("MAILTO=me\n# mine", editor.getLeading());
        assertEquals("0 1 * * * other", editor.getTrailing());
        assertEquals(Map.of("@p:it's", TASK), editor.getTasks());
    }

    @Test
    void aLineWithoutRunTaskAndNoSplashEndsTheBlock() {
        // The first line in the block without both -runTask and -nosplash ends the block: that
        // line and the later task line become trailing text, and the end marker is dropped.
        CrontabEditor editor = CrontabEditor.loadCrontab(START + "\n" + TASK + "\n0 1 * * * other -runTask x\n" + TASK.replace("'@p", "'@q") + "\n" + END);
        assertEquals("", editor.getLeading());
        assertEquals("0 1 * * * other -runTask x\n" + TASK.replace("'@p", "'@q"), editor.getTrailing());
        assertEquals(Map.of("@p:it's", TASK), editor.getTasks());
    }

    @Test
    void argumentsAreQuotedAndLineBreaksRefused() throws DBException {
        // Each argument is wrapped in single quotes, with each embedded quote written as '\''; a
        // newline or carriage return would split the crontab line, so either one is refused.
        assertEquals("'/a b/it'\\''s'", CronSystemScheduler.escapeCrontabArgument("/a b/it's"));
        assertThrows(DBException.class, () -> CronSystemScheduler.escapeCrontabArgument("a\nb"));
        assertThrows(DBException.class, () -> CronSystemScheduler.escapeCrontabArgument("a\rb"));
    }
}
