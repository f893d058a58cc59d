/*
 * Registry parser for reservation-token attributes; an exception while building one yields null
 * instead.
 */
package app.transport;

final class ReservationTokenFactory extends Parser
{
    @Override
    public StunAttribute parse(Triplet triplet)
    {
        StunAttribute result = null;
        try {
            result = StunAttribute.createReservationToken(triplet);
        }
        catch (Exception e) {
        }
        return result;
    }
}
