/*
 * Lazily created shared instance whose report method passes one throwable to
 * InputValidator.reportException in three argument positions.
 */
package app.ext.report.crash;

import app.util.InputValidator;

/**
 * Reports a caught error to the crash services.
 */
public class ErrorReporter {

    public static ErrorReporter instance;

    public static synchronized ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    public void report(Throwable e) {
        InputValidator.reportException(e, e, e, null, null);
    }
}
