package app.transport;

/** The payload carried by a ReferencePictureSelectionIndication (RTCP RPSI). */
public class PermissionPayload {
}
