/*
 * FormatProvider with no state of its own; create and createDefault each return a new instance.
 */
package app.network;

public class ObjectFactory implements FormatProvider {

    // Public
    public static ObjectFactory create() {
        return new ObjectFactory();
    }

    public static ObjectFactory createDefault() {
        return new ObjectFactory();
    }

}
