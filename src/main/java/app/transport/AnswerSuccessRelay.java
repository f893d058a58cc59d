/*
 * Adapts a callback result to Link.handleAnswerSuccess. invoke casts the result to
 * DescriptionArrayResult, so a result of any other type throws out of invoke.
 */
package app.transport;

import app.network.Callback2;

class AnswerSuccessRelay extends Callback2
{
    final Link outer;
    final Link target;

    AnswerSuccessRelay(Link outer, Link target)
    {
        super();
        this.outer = outer;
        this.target = target;
    }

    @Override
    public void invoke(Object result) {
        handle((DescriptionArrayResult)result);
    }

    public void handle(DescriptionArrayResult descArrResult){
        // Any exception thrown by the handler is swallowed here.
        try {
            target.handleAnswerSuccess(descArrResult);
        } catch (Exception e) {

        }
    }
}
