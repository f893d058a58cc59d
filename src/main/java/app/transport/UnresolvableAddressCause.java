/*
 * Represents error cause code 5 wrapping one parameter: encode writes the code, the parameter's
 * length plus 4 and its bytes, and parse decodes the parameter found at offset 4.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;

class UnresolvableAddressCause extends Cause {

    private Parameter parameter;

    public Parameter getParameter() {

        return this.parameter;
    }

    @Override
    public byte[] toBytes() {

        return encode(this);
    }

    public static byte[] encode(UnresolvableAddressCause chunk) {

        ByteBuffer2 ret = new ByteBuffer2();

        ret.append(ByteArrays2.fromInt16(chunk.type));

        byte[] lambda = chunk.getParameter().toBytes();

        ret.append(ByteArrays2.fromInt16(ByteArrays.length(lambda)+4));

        ret.append(lambda);

        return ret.toByteArray();
    }

    public static UnresolvableAddressCause parse(byte[] bytes) {

        UnresolvableAddressCause ret = null;

        try {

            // The length field at offset 2 is not read, and an unknown parameter type yields a
            // cause holding a null parameter rather than null.
            ret = new UnresolvableAddressCause(Parameter.parse(bytes, 4));
        }

        catch (Exception e) {}

        return ret;
    }

    public UnresolvableAddressCause(Parameter parameter1) {

        super.type = 5;

        setParameter(parameter1);
    }

    public void setParameter(Parameter parameter1) {
        this.parameter = parameter1;
    }
}
