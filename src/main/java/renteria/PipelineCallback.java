/*
 * Output listener for an OpusPipeline's mixer. Each invoke casts the sender to an AudioBuffer,
 * which throws for any other type, and hands it to the pipeline's receive method.
 */
package renteria;

import app.network.Callback2;
import app.media.AudioBuffer;

class PipelineCallback extends Callback2 {
    final OpusPipeline pipeline;

    PipelineCallback(OpusPipeline pipeline) {

        this.pipeline = pipeline;
    }

    @Override
    public void invoke(Object sender) {
        deliver((AudioBuffer)sender);
    }

    public void deliver(AudioBuffer sender) {

        pipeline.receive(sender);
    }
}
