package app.transport;

import app.network.Callback2;

class SendHandler extends Callback2 {
    final ConnectivityChecker outer;
    final ConnectivityChecker outerRef;

    SendHandler(ConnectivityChecker outer, ConnectivityChecker outerRef) {
        this.outer = outer;
        this.outerRef = outerRef;
    }

    @Override
    public void invoke(Object payload) {
        this.onSent((RefreshResponse) payload);
    }
    public void onSent(RefreshResponse refreshResponse1) {
        try {
            ConnectivityChecker.dispatchSent(this.outerRef, refreshResponse1);
        } catch (Exception e) {
        }
    }
}
