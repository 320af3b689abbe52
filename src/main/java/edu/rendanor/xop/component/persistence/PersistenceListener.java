/*
 * Copies XMPP messages sent from resources into a persistence engine through an
 * XMLPersistenceAdapter, and replays messages coming back from that engine into the client proxy.
 * initialize must run first, because it creates the heard set and starts and registers the
 * adapter. Messages are keyed by a UID built from the message ID and the sender resource. The
 * heard set stops a repeated message from being stored twice and skips replaying one this
 * component has already seen. Stanzas are wrapped in CDATA before storage and unwrapped when they
 * come back.
 */
package edu.rendanor.xop.component.persistence;

import core.PersistentObject;
import core.QoS;
import core.UID;

import edu.rendanor.xop.component.ComponentBase;
import edu.rendanor.xop.core.ClientProxy;
import edu.rendanor.xop.properties.XopProperties;
import edu.rendanor.xop.util.logger.LogUtils;

import java.io.IOException;
import java.io.StringReader;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;
import org.xmpp.packet.Message;
import org.xmpp.packet.Packet;

import xml.XMLPersistenceAdapter;

public class PersistenceListener extends ComponentBase implements XMLPersistenceAdapter.ObjectReceivedCallback {

    private final static Logger logger = LogUtils.getLogger(PersistenceListener.class.getName());
    private XMLPersistenceAdapter persistenceAdapter;
    private Set<UID>              heard;
    private ClientProxy           proxy = ClientProxy.getInstance();
    private String                hostname = XopProperties.getInstance().getProperty("xop.per.host");
    /**
     * Read once per instance; Integer.parseInt throws NumberFormatException when the property is
     * absent or not numeric, so construction fails.
     */
    private int                   port = Integer.parseInt(XopProperties.getInstance().getProperty("xop.per.port"));
    private String                applicationName = XopProperties.getInstance().getProperty("xop.per.appname");
    private String                bindInterface = XopProperties.getInstance().getProperty("xop.bind.interface");

    @Override
    public void initialize() {
        super.initialize();
        heard = new HashSet<UID>();
        try {

            // If the constructor throws, the field stays null and processPacket drops every
            // packet.
            persistenceAdapter = new XMLPersistenceAdapter(applicationName, hostname, port, this);
            persistenceAdapter.start();
            persistenceAdapter.register();
            
        } catch (UnknownHostException ex) {
            logger.log(Level.SEVERE, "Persistence unable to find host.");
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Persistence encountered IOException.");
        }
    }
    
    public synchronized void processPacket (Packet packet) {
        logger.fine("Processing Packet: " + packet);
        // The cast relies on accept letting only Message packets through.
        Message message = (Message)packet;

        // Maintain the message if it was sent from a resource and the adapter is set.
        
        if (persistenceAdapter == null || message.getFrom().getResource() == null || 
            message.getFrom().getResource().length() <= 0) { 
            return;
        }

        // A second message with ID "a1" from resource "r" builds an equal UID, so it returns here
        // without being stored again.
        if (!heard.contains(new UID(message.getID(), message.getFrom().getResource()))) {
            heard.add(new UID(message.getID(), message.getFrom().getResource()));
        }
        else return;

        // Wrapping in CDATA keeps the stanza's markup opaque inside the adapter's XML;
        // onDataReceived removes it again.
        String data = "<![CDATA[" + packet.toXML() + "]]>";
        PersistentObject obj = new PersistentObject(message.getID(), 
                                                    message.getFrom().getResource(), 
                                                    applicationName,
                                                    1,
                                                    QoS.Guaranteed,
                                                    0, data.getBytes());
        logger.log(Level.INFO, "Persistence maintaining new message.");
                
        persistenceAdapter.maintain(obj, bindInterface);
    }
    
    public boolean accept(final Packet p) {
        return (p instanceof Message);
    }

    /**
     * Data whose UID is already in heard was seen locally and is not replayed.
     */
    public void onDataReceived(PersistentObject obj) {
        
        if (heard.contains(obj.getUID())) return;
        
        // Uses the platform default charset, matching the getBytes call in processPacket.
        String contents = new String(obj.getData());
        // Strip the "<![CDATA[" and "]]>" wrapper added when maintaining.
        contents = contents.substring(9, contents.length() - 3);

        try {
            SAXReader reader = new SAXReader();
            // Stanzas carry no DTDs; refusing them keeps external entities out.
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Message msg = new Message(reader.read(new StringReader(contents)).getRootElement());
            proxy.processPacket(msg);
            logger.log(Level.INFO, "Persistence received missed message:\n" + msg);
        } catch (DocumentException | SAXException ex) {
            logger.log(Level.WARNING, "Unable to parse message from Persistence Engine: \n" + contents);
        }
    }
}
