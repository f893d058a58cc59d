package app.transport;

/**
 * Base of the STUN and TURN errors. An error response's ERROR-CODE maps to one of the
 * subclasses, and back, through the table below (RFC 5389, 5766, 6062 and 5245 codes).
 */
class StunErrorBase extends Exception {

	private static final long serialVersionUID = 1L;

	public StunErrorBase(String message) {
		super(message);
	}

	/** The exception for an error response's code, or null for a code with no class of its own. */
	public static StunErrorBase create(int code, StunMessage message) {
		switch (code) {
			case 300: return new TryAlternateException(message.getAlternateServerAttribute());
			case 400: return new BadRequestException();
			case 401: return new NonceRealmError(message.getNonce(), message.getRealm());
			case 420: return new UnknownAttributeException(message.getUnknownAttributes());
			case 437: return new AllocationMismatchException();
			case 438: return new StaleNonceException(message.getNonce(), message.getRealm());
			case 446: return new ConnectionAlreadyExistsException();
			case 447: return new ConnectionTimeoutOrFailureException();
			case 487: return new RoleConflictException(message.getIceControlledAttribute(), message.getIceControllingAttribute());
			default: return null;
		}
	}

	/** The error code that an error of the given class is answered with; 500 (server error) for any other. */
	public static int getErrorCode(Class type) {
		if (type == TryAlternateException.class) return 300;
		if (type == BadRequestException.class || type == NamedException.class) return 400;
		if (type == NonceRealmError.class) return 401;
		if (type == UnknownAttributeException.class) return 420;
		if (type == AllocationMismatchException.class) return 437;
		if (type == StaleNonceException.class) return 438;
		if (type == ConnectionAlreadyExistsException.class) return 446;
		if (type == ConnectionTimeoutOrFailureException.class) return 447;
		if (type == RoleConflictException.class) return 487;
		return 500;
	}
}
