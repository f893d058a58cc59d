/*
 * An SDP attribute that carries a tool string verbatim. parse delegates to the constructor, which
 * rejects null, and toValueString returns the stored text.
 */
package app.transport;

public class ToolField extends SdpAttribute {
    private String tool;

    public String getTool() {
        return this.tool;
    }

    private void setTool(String tool) {
        this.tool = tool;
    }

    public static ToolField  parse(String s) throws Exception {
        String tool = s;
        ToolField _return = new ToolField(tool);
        return _return;
    }

    @Override
    String toValueString() {
        return this.getTool();
    }

    /**
     * The null check is the only validation; empty text is accepted.
     */
    public ToolField(String tool) throws Exception {
        if (tool == null) {
            throw new Exception("tool cannot be null.");
        }

        this.setTool(tool);
    }
}
