package edu.rendanor.xop.properties;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Properties;

public class XopProperties extends Properties {

    private static XopProperties instance = new XopProperties();

    private XopProperties() {
        try {
            load(XopProperties.class.getResourceAsStream("/xop.properties"));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public static XopProperties getInstance() {
        return instance;
    }
}
