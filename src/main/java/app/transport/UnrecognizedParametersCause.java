/*
 * Represents error cause code 8 listing parameters: encode concatenates each parameter's bytes
 * after the code and a computed length, and parse decodes parameters from offset 4 until the
 * declared length is reached.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;
import java.util.ArrayList;

class UnrecognizedParametersCause extends Cause {

    private Parameter[] parameters;

    @Override
    public byte[] toBytes() {
        return encode(this);
    }

    public static byte[] encode(UnrecognizedParametersCause chunk) {

        ByteBuffer2 ret = new ByteBuffer2();
        ret.append(ByteArrays2.fromInt16(chunk.type));

        for(int i =0;i<ByteArrays.length(chunk.getParameters());i++)
            ret.append(chunk.getParameters()[i].toBytes());

        ret.writeAt(2,
                ByteArrays2.fromInt16(ret.size() + 2));

        return ret.toByteArray();
    }

    public Parameter[] getParameters() {
        return this.parameters;
    }

    public static UnrecognizedParametersCause parse(byte[] bytes) {

        UnrecognizedParametersCause ret = null;

        try {

            int len = ByteArrays2.toUnsignedShort(bytes, 2);

            int at = 4;

            ArrayList list = new ArrayList();

            // A declared length of 4 yields an empty array; a parameter that Parameter.parse
            // cannot decode comes back null and fails on toBytes, and the swallowed exception
            // leaves the result null.
            while(at < len) {

                Parameter param = Parameter.parse(bytes, at);

                // Offsets advance by the size of the re-encoded parameter rather than by any
                // length read from the wire.
                at += (ByteArrays.length(param.toBytes()));

                list.add(param);
            }

            ret = new UnrecognizedParametersCause((Parameter[])
                    list.toArray(new Parameter[0]));
        }

        catch (Exception e1) {}

        return ret;
    }

    public UnrecognizedParametersCause(
            Parameter[] parameters) {

        super.type = 8;

        setParameters(parameters);
    }

    public void setParameters(Parameter[] parameters) {
        this.parameters = parameters;
    }
}
