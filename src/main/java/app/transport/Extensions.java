/*
 * Wraps an array of Extension objects. It parses each element of a sequence payload in order and
 * rebuilds the sequence from each extension's toAsn1.
 */
package app.transport;

import java.util.ArrayList;
import app.network.CastUtil;

class Extensions {

    public static Extensions parse(PayloadBase payload) {
        SequencePayload sequence = (SequencePayload) CastUtil.castOrNull(payload, SequencePayload.class);
        Extensions result;
        if (sequence == null) {
            result = null;
        } else {
            result = new Extensions();
            ArrayList<Extension> extensions = new ArrayList<>();
            for (PayloadBase item : sequence.getElements()) {
                // Extension.parse returns null for an element that is not a sequence of at least
                // two items, and that null keeps its position in the array.
                extensions.add(Extension.parse(item));
            }
            result.setExtensions(extensions.toArray(new Extension[0]));
        }
        return result;
    }

    private Extension[] extensions;

    public Extension[] getExtensions() {
        return extensions;
    }

    public void setExtensions(Extension[] extensions) {
        this.extensions = extensions;
    }

    public SequencePayload toAsn1() {
        ArrayList<PayloadBase> list = new ArrayList<>();
        // Keeps the array order, so the output sequence lists the extensions as stored.
        for (Extension extension : this.getExtensions()) {
            list.add(extension.toAsn1());
        }
        return new SequencePayload(list.toArray(new PayloadBase[0]));
    }

    public Extensions() {
    }

    public Extensions(Extension[] extensions) {
        this.setExtensions(extensions);
    }
}
