/*
 * Enumerates the tag identifiers written in beacons, each with the fixed byte size of its value. A
 * size of 0 marks variable-length values, which the builder writes with a 4-byte length prefix
 * instead. fromIdentifier maps a 2-byte identifier read from a beacon back to its constant.
 */
package com.dynatrace.protocols.mobile.sessionreplay.tags;

public enum Tags {

  /**
   * Identifiers 0 to 18 run in sequence; sizes are in bytes, so Short.SIZE / Byte.SIZE is 2 and
   * Long.SIZE / Byte.SIZE is 8.
   */
  PROTOCOL((short) 0, Short.SIZE / Byte.SIZE), @Deprecated VISIT_STORE((short) 1, Byte.SIZE / Byte.SIZE), TYPE(
      (short) 2, Byte.SIZE / Byte.SIZE), VISITOR((short) 3, 0), VISIT((short) 4,
      0), START_TIME((short) 5,
      Long.SIZE / Byte.SIZE), END_TIME((short) 6, Long.SIZE / Byte.SIZE), SEQUENCE_NUMBER(
      (short) 7, Integer.SIZE / Byte.SIZE), TOTAL((short) 8, Integer.SIZE
      / Byte.SIZE), IMAGE_ID((short) 9, 0), IMAGE((short) 10, 0), JSON(
      (short) 11, 0), BEACON_ID((short) 12, 0), DATA_VERSION(
      (short) 13, Short.SIZE / Byte.SIZE), REASON((short) 14, Byte.SIZE
      / Byte.SIZE), FORWARD_ONLY((short) 15, Byte.SIZE / Byte.SIZE), GEN3_SESSION_SEQUENCE_NUMBER(
      (short) 16, Long.SIZE / Byte.SIZE), GEN3_USER_ID((short) 17, 0), GEN3_SESSION_ID(
      (short) 18, 0),

  /**
   * Uses a negative identifier, outside the 0 to 18 run of the other tags.
   */
  FULL_SESSION_SELF_MONITORING((short) -32000, 0);

  private final short identifier;
  private final int size;

  Tags(short identifier, int size) {
    this.identifier = identifier;
    this.size = size;
  }

  public short getIdentifier() {
    return identifier;
  }

  public int getSize() {
    return size;
  }

  /**
   * Returns null, not an exception, for any identifier without a constant, such as 19, so callers
   * must check for it.
   */
  public static Tags fromIdentifier(short identifier) {
    switch (identifier) {
      case 0:
        return PROTOCOL;
      case 1:
        return VISIT_STORE;
      case 2:
        return TYPE;
      case 3:
        return VISITOR;
      case 4:
        return VISIT;
      case 5:
        return START_TIME;
      case 6:
        return END_TIME;
      case 7:
        return SEQUENCE_NUMBER;
      case 8:
        return TOTAL;
      case 9:
        return IMAGE_ID;
      case 10:
        return IMAGE;
      case 11:
        return JSON;
      case 12:
        return BEACON_ID;
      case 13:
        return DATA_VERSION;
      case 14:
        return REASON;
      case 15:
        return FORWARD_ONLY;
      case 16:
        return GEN3_SESSION_SEQUENCE_NUMBER;
      case 17:
        return GEN3_USER_ID;
      case 18:
        return GEN3_SESSION_ID;
      case -32000:
        return FULL_SESSION_SELF_MONITORING;
      default:
        return null;
    }
  }
}
