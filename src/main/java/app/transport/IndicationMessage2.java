package app.transport;

class IndicationMessage2 extends IndicationBase
{
    public IndicationMessage2() throws Exception
    {
        super(
            MessageClass.Indication,
            generateTransactionId());
    }
}
