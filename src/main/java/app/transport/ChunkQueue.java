/*
 * Keeps chunks in first-in, first-out order in an untyped list: offer appends at the tail and poll
 * takes and removes the head, returning null once the list is empty.
 */
package app.transport;

import app.network.ListUtils;
import java.util.ArrayList;

class ChunkQueue {

    private ArrayList chunks =
            new ArrayList();

    public Chunk poll() {

        Chunk ret = null;

        if (chunks != null &&
                ListUtils.size(chunks) > 0) {

            ret = (Chunk) chunks.get(0);
            ListUtils.removeAt(chunks, 0);
        }

        return ret;
    }

    public void offer(Chunk chunk) {
        chunks.add(chunk);
    }

    public int size() {
        return ListUtils.size(chunks);
    }

    public ChunkQueue() {
        this.chunks =
                new ArrayList();
    }
}
