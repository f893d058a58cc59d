/*
 * Pairs a byte sequence with the Parser that handles it; both are stored by reference and can be
 * replaced through the public setters.
 */
package app.transport;

class ParserEntry {
    private Parser parser;
    private byte[] bytes;
    
    public Parser getParser() {
        return this.parser;
    }
    
    public byte[] getBytes() {
        return this.bytes;
    }
    
    public void setParser(Parser parser) {
        this.parser = parser;
    }
    
    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public ParserEntry(byte[] bytes, Parser parser) {
        this.setBytes(bytes);
        this.setParser(parser);
    }
}
