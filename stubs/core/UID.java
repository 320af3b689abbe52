// Stand-in for the outside persistence engine's object key.
package core;

public record UID(String id, String source) {
}
