/*
 * Models one SDP media section: a required media line, optional information, connection and key
 * lines, and ordered lists of bandwidth and attribute lines. parse splits the text into lines,
 * reads the first as the media line and routes each later line by its first character to the
 * matching setter or add method. toString writes the parts back in the fixed order media,
 * information, connection, bandwidths, key, attributes, each ending in a newline. The constructor
 * rejects a null media line, so every instance has one.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.TextUtil;
import app.network.StringUtils;
import java.util.ArrayList;

/**
    media-description =  media-field-line
                         [information-line]
                         [connection-data-line]
                         *bandwidth-line
                         [key-field]
                         *attribute-line
*/
public class MediaSection {
    private ConnectionData connection;
    private EncryptionKey key;
    private MediaDescription media;
    private String info;
    /**
     * Both lists keep insertion order, which toString and the getters reproduce, and duplicates
     * are allowed.
     */
    private ArrayList bandwidths = new ArrayList();
    private ArrayList attributes = new ArrayList();
    
    /**
     * @param bandwidth Bandwidth value.
     */
    public void addBandwidth(LabeledValue bandwidth) {
        bandwidths.add(bandwidth);
    }

    /**
     * @param attribute Attribute value.
     */
    public void addAttribute(SdpAttribute attribute)
    throws Exception {
        // The check is by the attribute's class, so registration decides where an attribute may
        // go; a class registered only at session level throws a different message from one that is
        // not registered at all.
        if (SdpAttribute.isMediaAttribute(attribute.getClass())) {
            attributes.add(attribute);
        } else if (SdpAttribute.isSessionAttribute(attribute.getClass())) {
            throw new Exception("Attribute is session-only.");
        } else {
            throw new Exception("Attribute is not registered.");
        }
    }
    
    /**
     @return bandwidth.
     */
    public LabeledValue[] getBandwidths() {
        // toArray fills a new array, so callers can change the result without touching the stored
        // list.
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
     * @return key.
     */
    public EncryptionKey getKey() {
        return this.key;
    }

    /**
     * @return media.
     */
    public MediaDescription getMedia() {
        return this.media;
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
     * @param value SDP text.
     * @return MediaSection
     */
    public static MediaSection parse(String value)
    throws Exception {
        MediaSection descr = null;
        String[] lines = LineSplitter.splitLines(value);
        // An empty first line makes charAt throw; a first line that does not start with 'm'
        // returns null rather than throwing.
        char type = lines[0].charAt(0);
        if (type != 'm') {
            return descr;
        }
        descr = new MediaSection(MediaDescription.parse(lines[0]));
        for (int i = 1; i < ByteArrays.length(lines); i++) {
            String line = lines[i];
            // Every later line must be non-empty too, and lines starting with letters other than
            // i, c, b, k and a are skipped.
            type = line.charAt(0);
            if (type == 'i') {
                // substring(2) drops the first two characters, so "i=Audio" stores "Audio".
                descr.setInfo(line.substring(2));
            } else if (type == 'c') {
                // A repeated c or k line replaces the earlier value, while b and a lines
                // accumulate.
                descr.setConnection(ConnectionData.parse(line));
            } else if (type == 'b') {
                descr.addBandwidth(LabeledValue.parse(line));
            } else if (type == 'k') {
                descr.setKey(EncryptionKey.parse(line));
            } else if (type == 'a') {
                // A session-only or unregistered attribute makes addAttribute throw, which aborts
                // the whole parse.
                descr.addAttribute(SdpAttribute.parse(line));
            }
        }
        return descr;
    }
    
    /**
     * @param bandwidth Bandwidth value.
     */
    public boolean removeBandwidth(LabeledValue bandwidth) {
        // Removal uses equals and drops only the first match; the result tells whether one was
        // found.
        return bandwidths.remove(bandwidth);
    }
    
    /**
     * @param attribute Attribute value.
     */
    public boolean removeAttribute(SdpAttribute attribute) {
        return attributes.remove(attribute);
    }
    
    /**
     * @param media media.
     */
    public MediaSection(MediaDescription media)
    throws Exception {
        // Checked here so toString can dereference the media line without a null test.
        if (media == null) {
            throw new Exception("media cannot be null.");
        }
        this.setMedia(media);
    }
    
    /**
     * @param connectionData connectionData.
     */
    public void setConnection(ConnectionData connectionData) {
        this.connection = connectionData;
    }

    /**
     * @param encryptionKey encryptionKey.
     */
    public void setKey(EncryptionKey encryptionKey) {
        this.key = encryptionKey;
    }

    /**
     * @param media media.
     */
    private void setMedia(MediaDescription media) {
        this.media = media;
    }

    /**
     * @param info info.
     */
    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * @return Media description text.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        
        TextUtil.append(sb, 
            StringUtils.concat(this.getMedia().toString(), "\n")
        );
        
        if (this.getInfo() != null) {
            TextUtil.append(sb, 
                StringUtils.concat("", this.getInfo(), "\n")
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
        
        return sb.toString();
    }
}
