/*
 * Pairs an integer index with an AttributeHandler, both set at construction and replaceable
 * through setters; neither value is checked.
 */
package app.transport;

class AttributeEntry
{
    private int index_;
    public int getIndex() {
        return index_;
    }
    public void setIndex(int value) {
        index_ = value;
    }

    private AttributeHandler handler_;
    public AttributeHandler getHandler() {
        return handler_;
    }
    public void setHandler(AttributeHandler value) {
        handler_ = value;
    }

    public AttributeEntry(int index, AttributeHandler handler)
    {
        setIndex(index);
        setHandler(handler);
    }
}
