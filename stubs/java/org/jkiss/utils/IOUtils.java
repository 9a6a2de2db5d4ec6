/*
 * Stand-in for the host application's API: only what this plug-in calls, written from its callers.
 */
package org.jkiss.utils;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

public class IOUtils {
    public static void copyText(Reader reader, Writer writer) throws IOException {
        reader.transferTo(writer);
    }
}
