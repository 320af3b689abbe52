package edu.rendanor.xop.util.logger;

import java.util.logging.Logger;

public class LogUtils {

    public static Logger getLogger(String name) {
        return Logger.getLogger(name);
    }
}
