/*
 * Completion handler for each DnsResolver lookup in Link.initInternal: sender is the address
 * array, and result is the Endpoint state passed to resolve.
 */
package app.transport;

import app.network.CompositeHandler;

class ResolveRelay extends CompositeHandler
{
    final Link outer;
    final Link target;

    ResolveRelay(Link outer, Link target)
    {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void handle(Object sender, Object result) {
        handle((String[]) sender, result);
    }

    public void handle(String[] sender, Object state){
        // If handleServerResolved throws, the exception stops here.
        try {
            target.handleServerResolved(sender, state);
        } catch (Exception e) {

        }
    }
}
