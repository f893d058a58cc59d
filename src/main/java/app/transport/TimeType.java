package app.transport;

/** The ASN.1 time type of an X.509 time: UTCTime or GeneralizedTime. */
enum TimeType {
	Utc,
	Generalized
}
