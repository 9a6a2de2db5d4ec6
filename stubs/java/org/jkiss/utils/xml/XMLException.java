/*
 * Stand-in for the host application's API: only what this plug-in calls, written from its callers.
 */
package org.jkiss.utils.xml;

public class XMLException extends Exception {
    public XMLException(String message, Throwable cause) {
        super(message, cause);
    }
}
