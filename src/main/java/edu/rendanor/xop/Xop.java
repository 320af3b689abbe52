package edu.rendanor.xop;

import edu.rendanor.xop.component.persistence.PersistenceListener;
import edu.rendanor.xop.core.ClientProxy;
import edu.rendanor.xop.util.logger.LogUtils;

import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.DocumentHelper;
import org.xmpp.packet.Message;

public class Xop {

    private final static Logger logger = LogUtils.getLogger(Xop.class.getName());

    public static void main(String[] args) {
        new PersistenceListener().initialize();
        // Standard input stands in for the local XMPP clients, a stanza a line.
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            String line = in.nextLine();
            try {
                ClientProxy.getInstance().processPacket(new Message(DocumentHelper.parseText(line).getRootElement()));
            } catch (Exception ex) {
                logger.log(Level.WARNING, line, ex);
            }
        }
    }
}
