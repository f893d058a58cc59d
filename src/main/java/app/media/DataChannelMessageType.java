package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents the type of data being transferred across the data channel.
 */
public enum DataChannelMessageType {
  /**
   * Represents a string data message.
   */
  String(1),

  /**
   * Represents a binary data message.
   */
  Binary(2);

  /**
   * The table is built once from all constants. Codes must stay unique, because a later constant
   * would replace an earlier one with the same code.
   */
  private static final Map typesByCode = new HashMap();
  static {
    for (DataChannelMessageType dataType : EnumSet.allOf(DataChannelMessageType.class)) {
      typesByCode.put(dataType.getCode(), dataType);
    }
  }

  //
  // PRIVATE
  //

  private final int code;
  
  private DataChannelMessageType(int code) {
    this.code = code;
  }

  //
  // PUBLIC
  //

  public int getCode() {
    return code;
  }

  /**
   * Any code other than 1 or 2 returns null.
   */
  public static DataChannelMessageType fromCode(int data) {
    return (DataChannelMessageType)typesByCode.get(data);
  }
}
