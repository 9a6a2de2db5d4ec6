/*
 * COM codes for LogonType in IPrincipal and in registerTask.
 */
package com.renritor.model.win32.com;

public enum TaskLogon implements IEnumValue {
    PASSWORD(1),
    SERVICE_FOR_USER(2),
    INTERACTIVE_TOKEN(3);

    private final int value;

    TaskLogon(int value) {
        this.value = value;
    }

    @Override
    public int value() {
        return value;
    }
}
