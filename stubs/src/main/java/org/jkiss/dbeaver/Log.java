/* Stand-in for the host platform's logger: writes to java.util.logging under the class's name. */
package org.jkiss.dbeaver;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {

    private final String name;
    private final Logger logger;

    private Log(String name) {
        this.name = name;
        this.logger = Logger.getLogger(name);
    }

    public static Log getLog(Class<?> forClass) {
        return new Log(forClass.getName());
    }

    public void debug(Object message) {
        write(Level.FINE, message, null);
    }

    public void debug(Object message, Throwable t) {
        write(Level.FINE, message, t);
    }

    public void info(Object message) {
        write(Level.INFO, message, null);
    }

    public void warn(Object message) {
        write(Level.WARNING, message, null);
    }

    public void warn(Object message, Throwable t) {
        write(Level.WARNING, message, t);
    }

    public void error(Object message) {
        write(Level.SEVERE, message, null);
    }

    public void error(Object message, Throwable t) {
        write(Level.SEVERE, message, t);
    }

    private void write(Level level, Object message, Throwable t) {
        if (message instanceof Throwable && t == null) {
            t = (Throwable) message;
            message = t.getMessage();
        }
        logger.logp(level, name, null, String.valueOf(message), t);
    }
}
