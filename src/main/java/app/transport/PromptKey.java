/*
 * An encryption key whose key string is always the fixed word prompt.
 */
package app.transport;

public class PromptKey extends EncryptionKey {
    @Override
    String toKeyString() {
        return "prompt";
    }
}
