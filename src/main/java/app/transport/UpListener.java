package app.transport;

import com.adobe.fre.FREContext;

import app.network.Callback2;

/**
 * Dispatches "onUp" to the AIR context.
 */
class UpListener extends Callback2 {
    final AdobeLinkContext owner;
    final FREContext context;

    UpListener(final AdobeLinkContext owner, final FREContext context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void invoke(Object arg1) {
        handleUp((InfoList) arg1);
    }

    public void handleUp(InfoList sender) {
        // The level is the text that MediaStream.describeStreams builds from getInfos.
        context.dispatchStatusEventAsync("onUp", MediaStream.describeStreams(sender.getInfos()));
    }
}
