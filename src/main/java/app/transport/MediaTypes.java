/*
 * Maps between MediaKind values and their SDP media names: audio, video, text, message and
 * application. toName tests the kind against each constant in turn and returns null when none
 * matches. fromName tests the name against each string and falls back to Application for anything
 * else.
 */
package app.transport;

public abstract class MediaTypes {
    
    /**
     * @return application
     */
    public static String applicationType() {
        return "application";
    }
    
    /**
     * @return audio
     */
    public static String audioType() {
        return "audio";
    }
    
    /**
     * @return text
     */
    public static String textType() {
        return "text";
    }
    
    /**
     * @return video
     */
    public static String videoType() {
        return "video";
    }
    
    /**
     * @return message
     */
    public static String messageType() {
        return "message";
    }
    
    /**
     * @return name.
     */
    public static String toName(MediaKind index) {
        String type = null;
        // The guarded comparison avoids calling equals on a null index; a null index matches only
        // a constant that is itself null.
        if (index == null ? MediaKind.Audio == null : index.equals(MediaKind.Audio)) {
            type = audioType();
        } else if (index == null ? MediaKind.Video == null : index.equals(MediaKind.Video)) {
            type = videoType();
        } else if (index == null ? MediaKind.Text == null : index.equals(MediaKind.Text)) {
            type = textType();
        } else if (index == null ? MediaKind.Message == null : index.equals(MediaKind.Message)) {
            type = messageType();
        } else if (index == null ? MediaKind.Application == null : index.equals(MediaKind.Application)) {
            type = applicationType();
        }
        // Stays null when no branch matched.
        return type;
    }

    /**
     * @return type.
     */
    public static MediaKind fromName(String name) {
        // Application is the default, so an unknown or null name maps to it, which is why there is
        // no application branch below. Matching is case-sensitive: fromName("Audio") returns
        // Application, not Audio.
        MediaKind index = MediaKind.Application;
        if (name == null ? audioType() == null : name.equals(audioType())) {
            index = MediaKind.Audio;
        } else if (name == null ? videoType() == null : name.equals(videoType())) {
            index = MediaKind.Video;
        } else if (name == null ? textType() == null : name.equals(textType())) {
            index = MediaKind.Text;
        } else if (name == null ? messageType() == null : name.equals(messageType())) {
            index = MediaKind.Message;
        }
        return index;
    }
}
