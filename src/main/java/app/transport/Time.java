/*
 * Converts a date and its type to the matching payload in toAsn1, and back again in parse, where
 * the payload's class decides the type.
 */
package app.transport;

import java.util.Date;

/** An X.509 time (RFC 5280 4.1.2.5): a date written as UTCTime or GeneralizedTime. */
class Time {

	private Date date;
	private TimeType type;

	public Time(Date date, TimeType type) {
		this.date = date;
		this.type = type;
	}

	public Date getDate() { return date; }
	public TimeType getType() { return type; }

	public PayloadBase toAsn1() {
		// Any other type, null included, gives a UTCTime payload.
		return type == TimeType.Generalized ? new TimestampAttribute(date) : new DateTimePayload(date);
	}

	public static Time parse(PayloadBase payload) {
		if (payload instanceof DateTimePayload) return new Time(((DateTimePayload) payload).getTimestamp(), TimeType.Utc);
		if (payload instanceof TimestampAttribute) return new Time(((TimestampAttribute) payload).getDate(), TimeType.Generalized);
		// Any other payload, null included, gives null.
		return null;
	}
}
