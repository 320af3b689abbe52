// Stand-in for the outside persistence engine's quality of service.
package core;

public enum QoS {
    Guaranteed
}
