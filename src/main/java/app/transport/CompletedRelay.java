/*
 * Routes the completion of a disconnect started by closeInternal to Link.handleCompleted, after
 * casting the result to ExceptionNameResult.
 */
package app.transport;

import app.network.Callback2;

class CompletedRelay extends Callback2
{
    final Link outer;
    final Link target;

    CompletedRelay(Link outer, Link target)
    {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void invoke(Object result) {
        handle((ExceptionNameResult)result);
    }

    public void handle(ExceptionNameResult exRes){
        // If handleCompleted throws, the exception is swallowed here.
        try {
            target.handleCompleted(exRes);
        } catch (Exception e) {

        }
    }
}
