/*
 * Represents a parameter that carries other parameters: encode concatenates their bytes behind
 * type 8 and a length, and parse decodes the inner parameters one after another with
 * Parameter.parse.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.ByteBuffer2;
import app.network.Log2;
import java.util.ArrayList;

class UnrecognizedParameter extends Parameter {

    private Parameter[] parameters;

    @Override
    public byte[] toBytes() {
        return encode(this);
    }

    public static byte[] encode(UnrecognizedParameter chunk) {

        ByteBuffer2 ret = new ByteBuffer2();

        ret.append(ByteArrays2.fromInt16(ParameterTypes.unrecognizedParameter));

        Parameter[] params = chunk.getParameters();
        for (Parameter p : params) {

            ret.append(p.toBytes());
        }

        // The length is the buffer size plus 2, covering the type, the length field and every
        // inner parameter.
        ret.writeAt(2,
                ByteArrays2.fromInt16(ret.size() + 2));

        return ret.toByteArray();
    }

    public Parameter[] getParameters() {

        return this.parameters;
    }

    public static UnrecognizedParameter parse(byte[] bytes) {

        UnrecognizedParameter ret = null;

        int at = 4;

        boolean more = true;

        ArrayList list = new ArrayList();

        int len;

        try {

            len = ByteArrays2.toUnsignedShort(bytes, 2);
        }
        catch (Exception e1) {
            return ret;
        }

        // Lengths of 4 or less skip decoding and yield null after the warning below.
        if (len > 4) {

            while (more) {

                Parameter param =
                        Parameter.parse(bytes, at);

                // One inner parameter of an unknown type makes the whole result null, not a
                // partial list.
                if (param == null)
                    return null;

                list.add(param);

                int amount =
                        ByteArrays.length(param.toBytes());

                // Advances by the re-encoded size and stops once the next offset would reach the
                // declared length: with length 20 and two 8-byte parameters from offset 4, the
                // first moves the offset to 12 and the second stops at 20.
                if (amount+at < len)
                    at += amount;

                else
                    more = false;
            }

            ret = new UnrecognizedParameter(
                    (Parameter[])
                            list.toArray(new Parameter[0]));
        }
        else {

            Log2.logWarn("Unrecognized Parameter Chunk must " +
                    "contain at least one parameter");
        }

        return ret;
    }

    public UnrecognizedParameter(Parameter[] parameters) {

        super.type = ParameterTypes.unrecognizedParameter;

        setParameters(parameters);
    }

    public void setParameters(Parameter[] parameters) {
        this.parameters = parameters;
    }
}
