/*
 * FormatProvider with no members of its own; create returns a new instance on each call.
 */
package app.network;

public class NodeFactory implements FormatProvider {

    // Public
    public static NodeFactory create() {
        return new NodeFactory();
    }

}
