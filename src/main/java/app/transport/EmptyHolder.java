/*
 * A package-private class with no fields and no behaviour beyond its constructor.
 */
package app.transport;

class EmptyHolder {
    public EmptyHolder() {
        super();
    }
}
