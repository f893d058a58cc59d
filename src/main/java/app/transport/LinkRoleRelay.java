/*
 * Routes the ICE agent's started event to Link.handleRoleChange, casting the result to RoleHolder,
 * which updates the link's controlling flag.
 */
package app.transport;

import app.network.Callback2;

class LinkRoleRelay extends Callback2
{
    final Link outer;
    final Link target;

    LinkRoleRelay(Link outer, Link target)
    {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void invoke(Object result) {
        handle((RoleHolder)result);
    }

    public void handle(RoleHolder roleHolder){
        // Handler exceptions are caught and dropped here.
        try {
            target.handleRoleChange(roleHolder);
        } catch (Exception e) {

        }
    }
}
