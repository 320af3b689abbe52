package edu.rendanor.xop.component.persistence;

import static org.junit.Assert.assertEquals;

import core.*;
import edu.rendanor.xop.component.ComponentBase;
import edu.rendanor.xop.core.ClientProxy;
import java.util.List;
import java.util.concurrent.*;
import org.junit.*;
import org.xmpp.packet.*;

public class PersistenceListenerTest {

    private static List<String> handedOn = new CopyOnWriteArrayList<String>();

    @BeforeClass
    public static void startEngine() throws Exception {
        // No engine yet: this node keeps no adapter.
        new PersistenceListener().initialize();
        ForkJoinPool.commonPool().submit(() -> {
            PersistenceEngine.main(new String[] {"5800"});
            return null;
        });
        Thread.sleep(500);
        new ComponentBase() {
            public boolean accept(Packet packet) { return true; }
            public void processPacket(Packet packet) { handedOn.add(packet.getID()); }
        }.initialize();
    }

    @Test
    public void laterNodeReceivesEachStoredMessageOnce() throws Exception {
        new PersistenceListener().initialize();
        for (String from : List.of("alice@xop/phone", "alice@xop/phone", "alice@xop")) {
            Message message = new Message();
            message.setFrom(from);
            message.setID("m1");
            ClientProxy.getInstance().processPacket(message);
        }
        ClientProxy.getInstance().processPacket(new Presence());
        handedOn.clear();
        new PersistenceListener().initialize();
        Thread.sleep(1000);
        assertEquals(List.of("m1"), handedOn);
    }

    @Test
    public void unparseableDataIsNotHandedOn() throws Exception {
        PersistenceListener node = new PersistenceListener();
        node.initialize();
        Thread.sleep(1000);
        handedOn.clear();
        node.onDataReceived(new PersistentObject("m3", "phone", "xop", 1, QoS.Guaranteed, 0, "<![CDATA[<message>]]>".getBytes()));
        assertEquals(List.of(), handedOn);
    }
}
