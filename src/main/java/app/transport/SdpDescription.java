/*
 * Models a session description: parse reads text line by line into this object's fields and lists,
 * the add and set methods fill them by hand, and toString writes them back out in the grammar's
 * order. Origin, name and version are set only through the constructor, since their setters are
 * private, so origin is never null once an instance exists. Multi-line parts are handed off whole:
 * each t= line with its r= lines goes to TimeDescription.parse, and each m= line with everything
 * up to the next m= goes to MediaSection.parse. Session attributes are checked against
 * SdpAttribute's registry as they are added.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ListUtils;
import app.network.TextUtil;
import app.network.StringUtils;
import java.net.URI;
import java.util.ArrayList;

/**
    description =  protocol-version
                   origin-field
                   session-name-field
                   information-field
                   uri-field
                   email-fields
                   phone-fields
                   connection-field
                   bandwidth-fields
                   time-fields
                   zone-adjustments
                   key-field
                   attribute-fields
                   media-description
*/
public class SdpDescription {
    private ConnectionData connection;
    private String email;
    private EncryptionKey key;
    private Origin origin;
    private String phone;
    private String version;
    private String info;
    private String name;
    /**
     * Holds the TimeZones parsed from a z= line; the k= line goes to key instead.
     */
    private TimeZones encryptionKey;
    private URI uri;
    /**
     * These raw lists are filled only through the typed add methods, which is what lets the
     * getters cast their toArray results safely to the element type.
     */
    private ArrayList bandwidths = new ArrayList();
    private ArrayList timeDescriptions = new ArrayList();
    private ArrayList attributes = new ArrayList();
    private ArrayList media = new ArrayList();
    
    /**
     * @param bandwidth Bandwidth value.
     */
    public void addBandwidth(LabeledValue bandwidth) {
        bandwidths.add(bandwidth);
    }

    /**
     * @param mediaDescr Media value.
     */
    public void addMedia(MediaSection mediaDescr) {
        media.add(mediaDescr);
    }

    /**
     * @param attribute Attribute value.
     */
    public void addAttribute(SdpAttribute attribute) 
    throws Exception {
        // Only classes registered as session attributes are kept; media-only or unregistered
        // classes throw, so during parse a media-only a= line placed before the first m= aborts
        // the whole parse.
        if (SdpAttribute.isSessionAttribute(attribute.getClass())) {
            attributes.add(attribute);
        } else if (SdpAttribute.isMediaAttribute(attribute.getClass())) {
            throw new Exception("Attribute is media-only.");
        } else {
            throw new Exception("Attribute is not registered.");
        }
    }
    
    /**
     * @param timeDescr Time value.
     */
    public void addTimeDescription(TimeDescription timeDescr) {
        timeDescriptions.add(timeDescr);
    }
    
    /**
     @return bandwidth.
     */
    public LabeledValue[] getBandwidths() {
        // toArray with a zero-length array returns a new array on each call, so changing the
        // returned array does not change the list, though the elements themselves are shared; the
        // other list getters work the same way.
        return (LabeledValue[])bandwidths
            .toArray(new LabeledValue[0]);
    }

    /**
     * @return connectionData.
     */
    public ConnectionData getConnection() {
        return this.connection;
    }

    /**
     * @return email.
     */
    public String getEmail() {
        return this.email;
    }

    /**
     * @return key.
     */
    public EncryptionKey getKey() {
        return this.key;
    }

    /**
     * @return mediaDescription.
     */
    public MediaSection[] getMedia() {
        return (MediaSection[])media
            .toArray(new MediaSection[0]);
    }

    /**
     * @return origin.
     */
    public Origin getOrigin() {
        return this.origin;
    }

    /**
     * @return phone.
     */
    public String getPhone() {
        return this.phone;
    }

    /**
     * @return version.
     */
    public String getVersion() {
        return this.version;
    }

    /**
     * @return attributes.
     */
    public SdpAttribute[] getAttributes() {
        return (SdpAttribute[])attributes
            .toArray(new SdpAttribute[0]);
    }

    /**
     * @return info.
     */
    public String getInfo() {
        return this.info;
    }

    /**
     * @return name.
     */
    public String getName() {
        return this.name;
    }

    /**
     * @return timeDescriptions.
     */
    public TimeDescription[] getTimeDescriptions() {
        return (TimeDescription[])timeDescriptions
            .toArray(new TimeDescription[0]);
    }

    /**
     * @return encryptionKey.
     */
    public TimeZones getEncryptionKey() {
        return this.encryptionKey;
    }

    /**
     * @return uri.
     */
    public URI getUri() {
        return this.uri;
    }

    /**
     * @param value SDP text.
     * @return SdpDescription
     */
    public static SdpDescription parse(String value)
    throws Exception {
        SdpDescription descr = null;
        // Returns null unless the first three lines start with v, o and s in that order; the v=
        // value itself is never read, because the constructor always sets version to "0".
        String[] lines = LineSplitter.splitLines(value);
        if (lines[0].charAt(0) == 'v'
            && lines[1].charAt(0) == 'o'
            && lines[2].charAt(0) == 's'
        ) {
            // substring(2) drops the two-character "o=" prefix; the i, u, e and p lines are
            // stripped the same way, while the c, b, t, z, k, a and m parsers receive the whole
            // line.
            Origin o = Origin.parse(lines[1].substring(2));
            String sname = lines[2].substring(2);
            descr = new SdpDescription(o, sname);
            // The two-argument constructor adds a default TimeDescription over a new TimeRange;
            // clearing it here leaves only the t= lines from the text, and text with no t= line
            // yields an empty list.
            descr.resetTimeDescriptions();
            // Lines after the third may come in any order; a type letter not handled below is
            // skipped.
            for (int i = 3; i < ByteArrays.length(lines); i++) {
                String line = lines[i];
                char type = line.charAt(0);
                if (type == 'i') {
                    descr.setInfo(line.substring(2));
                } else if (type == 'u') {
                    // An unparseable URI is dropped silently and uri stays null.
                    try {
                        descr.setUri(new URI(line.substring(2)) );
                    } catch (Exception ue) {
                    }
                } else if (type == 'e') {
                    descr.setEmail(line.substring(2));
                } else if (type == 'p') {
                    descr.setPhone(line.substring(2));
                } else if (type == 'c') {
                    descr.setConnection(ConnectionData.parse(line));
                } else if (type == 'b') {
                    descr.addBandwidth(LabeledValue.parse(line));
                } else if (type == 't') {
                    // Sub-parse time meta fields
                    String tm = line;
                    // Appends each following r= line to tm and advances i so the outer loop does
                    // not read it again; for lines "t=1 2", "r=7d 1h 0", "a=x" this gives tm "t=1
                    // 2\nr=7d 1h 0" and the outer loop resumes at "a=x".
                    for (int j = i + 1; j < ByteArrays.length(lines); j++) {
                        String tmline = lines[j];
                        if (tmline.charAt(0) != 'r') {
                            break;
                        }
                        tm = StringUtils.concat(tm, "\n", tmline);
                        i += 1;
                    }
                    descr.addTimeDescription(TimeDescription.parse(tm));
                } else if (type == 'z') {
                    descr.setEncryptionKey(TimeZones.parse(line));
                } else if (type == 'k') {
                    descr.setKey(EncryptionKey.parse(line));
                } else if (type == 'a') {
                    descr.addAttribute(SdpAttribute.parse(line));
                } else if (type == 'm') {
                    // Sub-parse media meta fields
                    String ms = line;
                    // Every line up to the next m= line, a= lines included, joins this media
                    // section, so session attributes must come before the first m=; the last m=
                    // takes all remaining lines.
                    for (int j = i + 1; j < ByteArrays.length(lines); j++) {
                        String msline = lines[j];
                        if (msline.charAt(0) == 'm') {
                            break;
                        }
                        ms = StringUtils.concat(ms, "\n", msline);
                        i += 1;
                    }
                    descr.addMedia(MediaSection.parse(ms));
                }
            }
        }
        // Null when the v, o, s header check failed.
        return descr;
    }
    
    /**
     * @param bandwidth Bandwidth value.
     */
    public boolean removeBandwidth(LabeledValue bandwidth) {
        // ArrayList.remove(Object) drops the first element equal to the argument and reports
        // whether one was found; the other remove methods work the same way.
        return bandwidths.remove(bandwidth);
    }

    /**
     * @param mediaDescr Media value.
     */
    public boolean removeMedia(MediaSection mediaDescr) {
        return media.remove(mediaDescr);
    }

    /**
     * @param attribute Attribute value.
     */
    public boolean removeAttribute(SdpAttribute attribute) {
        return attributes.remove(attribute);
    }
    
    /**
     * @param timeDescr Time value.
     */
    public boolean removeTimeDescription(TimeDescription timeDescr) {
        return timeDescriptions.remove(timeDescr);
    }
    
    /**
     * Create empty time description.
     */
    public void resetTimeDescriptions() {
        // Leaves the list empty; parse calls this right after construction to drop the
        // constructor's default time entry.
        timeDescriptions = new ArrayList();
    }
    
    /**
     * @param origin origin.
     * @param name name.
     * @param timeDescription timeZones.
     */
    public SdpDescription(
        Origin origin, 
        String name, 
        TimeDescription[] timeDescription
    ) throws Exception {
        // Origin is required because toString calls getOrigin().toString() unconditionally.
        if (origin == null) {
            throw new Exception("origin cannot be null.");
        }
        // A null array becomes one default TimeDescription built on a new TimeRange, so a
        // description built this way always starts with one time entry.
        if (timeDescription == null) {
            TimeRange range = new TimeRange();
            TimeDescription descr = new TimeDescription(range);
            timeDescription = new TimeDescription[] {descr};
        }
        // A null, empty or all-whitespace name becomes "-"; any other name is stored trimmed, so "
        // talk " is kept as "talk".
        if (name == null || StringUtils.isEmpty(name.trim())) {
            name = "-";
        }
        this.setVersion("0");
        this.setOrigin(origin);
        this.setName(name.trim());
        // Appends to the list created by the field initializer, keeping the array's order.
        ListUtils.addAll(this.timeDescriptions, timeDescription);
    }
    
    /**
     * @param origin origin.
     * @param name name.
     */
    public SdpDescription(Origin origin, String name)
    throws Exception {
        // Passes null times so the default time entry is created.
        this(origin, name, null);
    }
    
    /**
     * @param origin origin.
     */
    public SdpDescription(Origin origin)
    throws Exception {
        // A null name is replaced by "-" in the full constructor.
        this(origin, null);
    }
    
    /**
     * @param connectionData connectionData.
     */
    public void setConnection(ConnectionData connectionData) {
        this.connection = connectionData;
    }

    /**
     * @param email email.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @param encryptionKey encryptionKey.
     */
    public void setKey(EncryptionKey encryptionKey) {
        this.key = encryptionKey;
    }
    
    /**
     * @param origin origin.
     */
    private void setOrigin(Origin origin) {
        this.origin = origin;
    }

    /**
     * @param phone phone.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * @param version version.
     */
    private void setVersion(String version) {
        this.version = version;
    }

    /**
     * @param info info.
     */
    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * @param name name.
     */
    private void setName(String name) {
        this.name = name;
    }
    
    /**
     * @param encryptionKey encryptionKey.
     */
    public void setEncryptionKey(TimeZones encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    /**
     * @param uri uri.
     */
    public void setUri(URI uri) {
        this.uri = uri;
    }

    /**
     * @return Session Description.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // Fields are written in the order of the class grammar: version, origin and name first,
        // then each optional field only when it is set, then the lists.
        TextUtil.append(sb, 
            StringUtils.concat("", this.getVersion(), "\n")
        );

        TextUtil.append(sb, 
            StringUtils.concat("", this.getOrigin().toString(), "\n")
        );

        TextUtil.append(sb, 
            StringUtils.concat("", this.getName(), "\n")
        );

        if (this.getInfo() != null) {
            TextUtil.append(sb, 
                StringUtils.concat("", this.getInfo(), "\n")
            );
        }

        if (this.getUri() != null) {
            TextUtil.append(sb, 
                StringUtils.concat("", this.getUri().toString(), "\n")
            );
        }

        if (this.getEmail() != null) {
            TextUtil.append(sb, 
                StringUtils.concat("", this.getEmail(), "\n")
            );
        }

        if (this.getPhone() != null) {
            TextUtil.append(sb, 
                StringUtils.concat("", this.getPhone(), "\n")
            );
        }

        if (this.getConnection() != null) {
            TextUtil.append(sb, 
                StringUtils.concat(this.getConnection().toString(), "\n")
            );
        }

        LabeledValue[] bands = this.getBandwidths();
        for (LabeledValue b : bands) {
            TextUtil.append(sb, 
                StringUtils.concat(b.toString(), "\n")
            );
        }

        // Time descriptions and media sections are appended exactly as their toString returns
        // them, with no newline added here, unlike every other field.
        TimeDescription[] times = this.getTimeDescriptions();
        for (TimeDescription t : times) {
            TextUtil.append(sb, t.toString());
        }

        if (this.getEncryptionKey() != null) {
            TextUtil.append(sb,
                StringUtils.concat(this.getEncryptionKey().toString(), "\n")
            );
        }

        if (this.getKey() != null) {
            TextUtil.append(sb,
                StringUtils.concat(this.getKey().toString(), "\n")
            );
        }

        SdpAttribute[] attrs = this.getAttributes();
        for (SdpAttribute a : attrs) {
            TextUtil.append(sb, 
                StringUtils.concat(a.toString(), "\n")
            );
        }

        MediaSection[] meds = this.getMedia();
        for (MediaSection m : meds) {
            TextUtil.append(sb, m.toString());
        }
        return sb.toString();
    }
}
