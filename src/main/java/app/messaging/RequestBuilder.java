/*
 * Collects request settings for a messaging call: up to three Callback2 handlers, a
 * package-private secure flag, a headers NullableBoolean and an array of Property specs. Every
 * constructor ends in one of the two setSpecs overloads, so specs is always set through SpecUtils
 * before any other setter runs, and the getters read it back only through SpecUtils.
 */
package app.messaging;

import app.network.NullableBoolean;
import app.network.Callback2;

public class RequestBuilder extends MessageBase {
    private Callback2 primary;
    private Callback2 secondary;
    private Callback2 tertiary;

    /**
     * Callback2 arrays are kept in the form SpecUtils.importArray or toArray gives back, and are read
     * out through SpecUtils.
     */
    Property[] specs;

    private boolean secure;

    /**
     * Starts as a fresh NullableBoolean rather than null, so getHeaders returns an object until
     * setHeaders replaces it.
     */
    private NullableBoolean headers = new NullableBoolean();

    //{region Accessors}


    //{region Uncategorised}
    public NullableBoolean getHeaders() {
        return headers;
    }

    /**
     * This package-private flag is separate from the secure value that the three-argument
     * constructor passes into its Property, and that constructor leaves this field false.
     */
    boolean isSecure() {
        return secure;
    }
    //{endregion}

    public Callback2 getPrimary() {
        return primary;
    }

    public Callback2 getSecondary() {
        return secondary;
    }

    public Callback2 getTertiary() {
        return tertiary;
    }

    public Property getFirstSpec() {
        return SpecUtils.first(specs);
    }

    public Property[] getSpecs() {
        return SpecUtils.exportArray(specs);
    }
    //{endregion}

    //{region Mutators}
    public void setHeaders(NullableBoolean headers) {
        this.headers = headers;
    }

    void setSecure(boolean v) {
        this.secure = v;
    }

    public void setPrimary(Callback2 primary) {
        this.primary = primary;
    }

    public void setSecondary(Callback2 secondary) {
        this.secondary = secondary;
    }

    public void setTertiary(Callback2 tertiary) {
        this.tertiary = tertiary;
    }

    /**
     * Each setSpecs call replaces the whole specs array, and SpecUtils.toArray wraps a single
     * Property into that array form.
     */
    public void setSpecs(Property property) throws Exception {
        specs = SpecUtils.toArray(property);
    }

    public void setSpecs(Property[] specArray) throws Exception {
        specs = SpecUtils.importArray(specArray);
    }
    //{endregion}

    //{region Constructor}
    public RequestBuilder(Property spec) throws Exception {
        setSpecs(spec);
    }

    public RequestBuilder(String targets, String verb) throws Exception {
        setSpecs(new Property(targets, verb));
    }

    public RequestBuilder(String targets, String verb, boolean secure) throws Exception {
        setSpecs(new Property(targets, verb, secure));
    }

    public RequestBuilder(Property[ ] specs) throws Exception {
        setSpecs(specs);
    }
    //{endregion}
}
