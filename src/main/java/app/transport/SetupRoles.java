package app.transport;

//Setup role tokens.
public abstract class SetupRoles {
    // token: "active"
    public static String activeRole() {
        return "active";
    }

    // token: "actpass"
    public static String activePassiveRole() {
        return "actpass";
    }

    // token: "passive"
    public static String passiveRole() {
        return "passive";
    }
}
