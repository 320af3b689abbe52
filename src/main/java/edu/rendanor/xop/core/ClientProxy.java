package edu.rendanor.xop.core;

import edu.rendanor.xop.component.ComponentBase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xmpp.packet.Packet;

public class ClientProxy {

    private static ClientProxy  instance = new ClientProxy();
    private List<ComponentBase> components = new CopyOnWriteArrayList<ComponentBase>();

    public static ClientProxy getInstance() {
        return instance;
    }

    public void register(ComponentBase component) {
        components.add(component);
    }

    public void processPacket(Packet packet) {
        for (ComponentBase component : components) if (component.accept(packet)) component.processPacket(packet);
    }
}
