package app.transport;

/** Holder for child elements. */
abstract class ChildrenHolder extends PayloadBase {

    /**
     * Null until set. setChildren stores the array itself, so later changes by the caller show
     * through.
     */
    private PayloadBase[] children;

    protected ChildrenHolder()
    {
    }

    /** Gets the children; may be null. */
    public PayloadBase[] getChildren()
    {
        return children;
    }

    /** Sets the children. */
    public void setChildren(PayloadBase[] value)
    {
        children = value;
    }
}
