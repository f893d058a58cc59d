package app.transport;

/** The reference picture selection indication carried by a PermissionAttribute (RTCP RPSI). */
public class PermissionPayload {
}
