package com.lorranix.android.data;

/**
 * The log provider the crash reporter holds. The reporter only constructs it: the log a report
 * carries is the reporter's own.
 */
public class LogProvider {
}
