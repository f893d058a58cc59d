package app.transport;

/** Holder for child elements. */
abstract class ChildrenHolder extends BerTlv {

    /**
     * Null until set. setChildren stores the array itself, so later changes by the caller show
     * through.
     */
    private BerTlv[] children;

    protected ChildrenHolder()
    {
    }

    /** Gets the children; may be null. */
    public BerTlv[] getChildren()
    {
        return children;
    }

    /** Sets the children. */
    public void setChildren(BerTlv[] value)
    {
        children = value;
    }
}
