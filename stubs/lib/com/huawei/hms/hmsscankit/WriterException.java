// Stand-in for Huawei Scan Kit's WriterException (com.huawei.hms:scan, not served here): a code
// bitmap could not be generated.
package com.huawei.hms.hmsscankit;

public class WriterException extends Exception {
    public WriterException(String message, Throwable cause) {
        super(message, cause);
    }
}
