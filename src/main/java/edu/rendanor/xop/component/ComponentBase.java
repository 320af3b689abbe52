package edu.rendanor.xop.component;

import edu.rendanor.xop.core.ClientProxy;

import org.xmpp.packet.Packet;

public abstract class ComponentBase {

    public void initialize() {
        ClientProxy.getInstance().register(this);
    }

    public abstract boolean accept(Packet packet);

    public abstract void processPacket(Packet packet);
}
