// Stand-in for the Xiaomi push SDK's command result class, MiPushCommandMessage: getCommand() is
// the command, getCommandArguments() its arguments, getResultCode() the result code (0 = success).
// Nothing sends commands to the stand-in, so none is ever made.
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {
    private final String command;
    private final List<String> arguments;
    private final long resultCode;

    public MiPushCommandMessage(String command, List<String> arguments, long resultCode) {
        this.command = command;
        this.arguments = arguments;
        this.resultCode = resultCode;
    }

    /** The command. */
    public String getCommand() {
        return command;
    }

    /** The command's arguments. */
    public List<String> getCommandArguments() {
        return arguments;
    }

    /** The result code. */
    public long getResultCode() {
        return resultCode;
    }
}
