// Stand-in for the Xiaomi push SDK's command result class, under the short name `c` that the app
// imports: a() is the command, b() its arguments, c() the result code (0 = success). Nothing sends
// commands to the stand-in, so none is ever made.
package com.xiaomi.mipush.sdk;

import java.util.List;

public class c {
    private final String command;
    private final List<String> arguments;
    private final long resultCode;

    public c(String command, List<String> arguments, long resultCode) {
        this.command = command;
        this.arguments = arguments;
        this.resultCode = resultCode;
    }

    /** The command. */
    public String a() {
        return command;
    }

    /** The command's arguments. */
    public List<String> b() {
        return arguments;
    }

    /** The result code. */
    public long c() {
        return resultCode;
    }
}
