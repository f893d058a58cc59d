/*
 * Represents error cause code 11 holding a list of parameters: encode concatenates each
 * parameter's bytes behind the code and length, and parse walks the body with Parameter.parse
 * until the declared length is reached.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;
import java.util.ArrayList;

class RestartWithNewAddressesCause extends Cause {

    private Parameter[] parameters;

    public Parameter[] getParameters() {
        return this.parameters;
    }

    @Override
    public byte[] toBytes() {

        return encode(this);
    }

    public static byte[] encode(RestartWithNewAddressesCause chunk) {

        ByteBuffer2 ret = new ByteBuffer2();
        ret.append(ByteArrays2.fromInt16(chunk.type));

        for(int i =0;i<ByteArrays.length(chunk.getParameters());i++)
            ret.append(chunk.getParameters()[i].toBytes());

        // The length is the buffer size plus 2, counting the code, the length field and all
        // parameters.
        ret.writeAt(2,
                ByteArrays2.fromInt16(ret.size() + 2));

        return ret.toByteArray();
    }

    public static RestartWithNewAddressesCause parse(byte[] bytes) {

        RestartWithNewAddressesCause ret = null;

        try {

            int len = ByteArrays2.toUnsignedShort(bytes, 2);

            int at = 4;

            ArrayList list = new ArrayList();

            // Each step advances by the size of the re-encoded parameter, not a length read from
            // the wire; a null from Parameter.parse fails on toBytes, the exception is swallowed,
            // and parse returns null.
            while(at < len) {

                Parameter param = Parameter.parse(bytes, at);

                at += (ByteArrays.length(param.toBytes()));

                list.add(param);
            }

            ret = new RestartWithNewAddressesCause((Parameter[])
                    list.toArray(new Parameter[0]));
        }

        catch (Exception e1) {}

        return ret;
    }

    public RestartWithNewAddressesCause(
            Parameter[] parameters) {

        super.type = 11;

        setParameters(parameters);
    }

    public void setParameters(Parameter[] parameters) {
        this.parameters = parameters;
    }
}
