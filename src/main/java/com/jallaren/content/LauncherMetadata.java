package com.jallaren.content;

public final class LauncherMetadata {
    /**
     * Keys share the prefix "LauncherMetadata.", so Requirements.APIVersion is
     * "LauncherMetadata.Requirements.APIVersion".
     */
    public static final int CurrentAPIVersion = 2;
    private static final String PNAME = "LauncherMetadata.";
    	
    public static final class Requirements {

    private static final String REQPNAME = PNAME + "Requirements.";
    public static final String Scrollable = REQPNAME + "Scrollable";
    public static final String Animation = REQPNAME + "Animation";
    public static final String APIVersion = REQPNAME + "APIVersion";
    }
}
