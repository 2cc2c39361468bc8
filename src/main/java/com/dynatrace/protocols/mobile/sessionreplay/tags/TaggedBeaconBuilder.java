/*
 * Serializes one session replay or self-monitoring record into one or more binary beacons made of
 * tagged fields. Callers set fields through the chained with* setters and then call build. build
 * validates the fields, picks the payload for the chosen type, and writes a single beacon; replay
 * types over the byte limit are instead split into numbered chunks that share one random beacon
 * id. createBeacon writes each beacon by appending tag sections in a fixed order, V2 to V6. Each
 * tag is a 2-byte big-endian identifier followed by either a fixed-size value or a 4-byte length
 * and the bytes. All input is kept in mutable fields, so one instance describes one record.
 */
package com.dynatrace.protocols.mobile.sessionreplay.tags;

import com.dynatrace.protocols.mobile.sessionreplay.BeaconDataType;
import com.dynatrace.protocols.mobile.sessionreplay.ReasonTag;
import com.dynatrace.protocols.mobile.sessionreplay.VisitStoreType;
import com.dynatrace.protocols.mobile.sessionreplay.exceptions.CannotSplitSelfMonitoringBeaconsException;
import com.dynatrace.protocols.mobile.sessionreplay.exceptions.InvalidSerializationDataException;
import com.dynatrace.protocols.mobile.sessionreplay.exceptions.InvalidTypeException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class TaggedBeaconBuilder {

  /**
   * Every tag identifier takes two bytes on the wire, matching the short written by addTag.
   */
  public static final int TAG_SIZE = 2;
  /**
   * Written as a 2-byte value right after the PROTOCOL tag at the start of every beacon.
   */
  private static final short PROTOCOL_VERSION = 6;

  /**
   * Byte limit per beacon; the default -1, like any value of zero or below, means no limit and
   * disables splitting.
   */
  private int maxSizeInB = -1;
  private BeaconDataType type;
  private String visitId;
  private String visitorId;
  private Long startTime;
  private Long endTime;
  private String json = null;
  private String imageId = null;
  private ReasonTag reason = null;
  private byte[] image = null;
  private short dataVersion = 0;
  private String fullSessionMetrics = null;
  private boolean forwardOnly = false;
  /**
   * The three gen3 fields are written, and counted in the size estimate, only when all of them are
   * set; otherwise none of them is.
   */
  private Long gen3SessionSequenceNumber = null;
  private String gen3UserId = null;
  private String gen3SessionId = null;

  public TaggedBeaconBuilder withVisitorId(String visitorId) {
    this.visitorId = visitorId;
    return this;
  }

  public TaggedBeaconBuilder withVisitId(String visitId) {
    this.visitId = visitId;
    return this;
  }

  public TaggedBeaconBuilder withEndTime(long endTime) {
    this.endTime = endTime;
    return this;
  }

  public TaggedBeaconBuilder withStartTime(long startTime) {
    this.startTime = startTime;
    return this;
  }

  public TaggedBeaconBuilder withType(BeaconDataType type) {
    this.type = type;
    return this;
  }

  public TaggedBeaconBuilder withJson(String json) {
    this.json = json;
    return this;
  }

  public TaggedBeaconBuilder withImage(byte[] image) {
    this.image = image;
    return this;
  }

  public TaggedBeaconBuilder withImageId(String imageId) {
    this.imageId = imageId;
    return this;
  }

  public TaggedBeaconBuilder withReason(ReasonTag reason) {
    this.reason = reason;
    return this;
  }

  /**
   * Converts kilobytes with a factor of 1024, so 10 gives a limit of 10240 bytes; it replaces any
   * earlier limit, just as withMaxBeaconSizeInB does.
   */
  public TaggedBeaconBuilder withMaxBeaconSizeInKb(int sizeInKb) {
    this.maxSizeInB = sizeInKb * 1024;
    return this;
  }

  public TaggedBeaconBuilder withMaxBeaconSizeInB(int sizeInB) {
    this.maxSizeInB = sizeInB;
    return this;
  }

  public TaggedBeaconBuilder withDataVersion(short dataVersion) {
    this.dataVersion = dataVersion;
    return this;
  }

  public TaggedBeaconBuilder withFullSessionMetrics(String fullSessionMetrics) {
    this.fullSessionMetrics = fullSessionMetrics;
    return this;
  }

  public TaggedBeaconBuilder withForwardOnly(boolean forwardOnly) {
    this.forwardOnly = forwardOnly;
    return this;
  }

  public TaggedBeaconBuilder withGen3SessionSequenceNumber(long gen3SessionSequenceNumber) {
    this.gen3SessionSequenceNumber = gen3SessionSequenceNumber;
    return this;
  }

  public TaggedBeaconBuilder withGen3UserId(String gen3UserId) {
    this.gen3UserId = gen3UserId;
    return this;
  }

  public TaggedBeaconBuilder withGen3SessionId(String gen3SessionId) {
    this.gen3SessionId = gen3SessionId;
    return this;
  }

  /**
   * Validates the fields first, so missing data surfaces as InvalidSerializationDataException
   * before any bytes are written; every returned array is a complete beacon with its own headers.
   */
  public List<byte[]> build()
      throws InvalidSerializationDataException, CannotSplitSelfMonitoringBeaconsException, InvalidTypeException {
    validatePreconditions();

    switch (type) {
      case IMAGE:
      case JSON:
      case REASON:
        return buildReplayBeacon();

      case SELF_MONITORING:
        return buildSelfMonitoringBeacon();

      // Reached by any other BeaconDataType constant.
      default:
        throw new InvalidTypeException("Type should be " + "Valid");
    }
  }

  /**
   * Self-monitoring data always goes into a single beacon; if it exceeds a positive limit the call
   * fails instead of splitting.
   */
  private List<byte[]> buildSelfMonitoringBeacon()
      throws CannotSplitSelfMonitoringBeaconsException, InvalidSerializationDataException {
    String beaconId = UUID.randomUUID().toString();
    byte[] byteArray = createBeacon(getDataToBeSent(), beaconId);
    if (maxSizeInB > 0 && byteArray.length > maxSizeInB) {
      throw new CannotSplitSelfMonitoringBeaconsException();
    } else {
      return Collections.singletonList(byteArray);
    }
  }

  /**
   * Builds replay beacons: one when the estimated size fits, otherwise chunks of the payload, each
   * wrapped in its own full set of headers.
   */
  private List<byte[]> buildReplayBeacon() throws InvalidSerializationDataException {
    byte[] visitorIdBytes = visitorId.getBytes();
    byte[] visitIdBytes = visitId.getBytes();

    List<byte[]> result = new ArrayList<>();
    byte[] data = getDataToBeSent();
    String beaconId = UUID.randomUUID().toString();

    // Adds up fixed tag sizes and the variable id lengths to estimate the bytes each beacon spends
    // outside the payload; this estimate, not the real output, decides whether and how to split.
    int estimatedBeaconHeadersSize =
        Tags.PROTOCOL.getSize() + Long.SIZE / Byte.SIZE + visitorIdBytes.length + TAG_SIZE + Integer.SIZE / Byte.SIZE
            + visitIdBytes.length + TAG_SIZE
            + Tags.TYPE.getSize() + TAG_SIZE + Tags.VISIT_STORE.getSize() + TAG_SIZE + Tags.START_TIME.getSize()
            + TAG_SIZE + Tags.END_TIME.getSize() + TAG_SIZE + Tags.SEQUENCE_NUMBER.getSize() + TAG_SIZE
            + Tags.TOTAL.getSize() + TAG_SIZE + Integer.SIZE / Byte.SIZE + beaconId.length() + TAG_SIZE
            + Tags.DATA_VERSION.getSize()
            + TAG_SIZE + Tags.FORWARD_ONLY.getSize() + TAG_SIZE + Integer.SIZE / Byte.SIZE;
    int currentSize = estimatedBeaconHeadersSize;
    // Image beacons also carry the image id as sized data, so its length, tag and length prefix
    // are added.
    if (type == BeaconDataType.IMAGE) {
      currentSize += imageId.getBytes().length + TAG_SIZE + Integer.SIZE / Byte.SIZE;
    }
    currentSize += getGen3HeaderSize();

    // fits 1 beacon
    if (maxSizeInB <= 0 || currentSize + data.length <= maxSizeInB) {
      result.add(createBeacon(data, beaconId));
      return result;
    }

    // create multiple beacons
    int beaconChunkSize = maxSizeInB - currentSize;
    // If the headers alone reach the limit no chunk could carry data, so the build fails instead
    // of looping.
    if (beaconChunkSize <= 0) {
      throw new InvalidSerializationDataException("Max beacon size less or equal to headers size");
    }
    // Ceiling division at scale zero: 2500 payload bytes with a chunk size of 1000 give 3 beacons.
    BigDecimal total =
        new BigDecimal(data.length).divide(new BigDecimal(beaconChunkSize), RoundingMode.UP);
    // i counts beacons and j is the chunk's start offset; continuing the example the ranges are
    // 0-1000, 1000-2000 and 2000-2500, the last one shorter.
    for (int i = 0, j = 0; i < total.intValue(); i++, j = j + beaconChunkSize) {
      byte[] rangedData =
          Arrays.copyOfRange(data, j, Math.min(j + beaconChunkSize, data.length));
      // Sequence numbers are 1-based, and every chunk carries the same total and the same beacon
      // id, so the parts can be matched and ordered.
      result.add(createBeacon(rangedData, beaconId, i + 1, total.intValue()));
    }

    return result;
  }

  /**
   * The -1 markers tell addV2Tags to leave out the SEQUENCE_NUMBER and TOTAL tags.
   */
  private byte[] createBeacon(byte[] data, String beaconId) throws InvalidSerializationDataException {
    return createBeacon(data, beaconId, -1, -1);
  }

  private byte[] createBeacon(byte[] data, String beaconId, Integer sequenceNumber, Integer total)
      throws InvalidSerializationDataException {
    // The section order fixes the byte layout of the beacon; each section adds tags only for the
    // types it applies to, except V6, which always writes FORWARD_ONLY.
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    addV2Tags(output, data, beaconId, sequenceNumber, total);
    addV3Tags(output);
    addV4Tags(output);
    addV5Tags(output, data);
    addV6Tags(output);

    return output.toByteArray();
  }

  /**
   * ByteBuffer writes big-endian, so identifier 12 becomes the bytes 0x00 0x0C.
   */
  private void addTag(ByteArrayOutputStream output, Tags tag) throws IOException {
    output.write(ByteBuffer.allocate(TAG_SIZE)
        .putShort(tag.getIdentifier())
        .array());
  }

  /**
   * Variable-length fields are written as tag, 4-byte big-endian length, then the raw bytes; a
   * 36-character beacon id takes 2 + 4 + 36 = 42 bytes.
   */
  private void addSizedData(ByteArrayOutputStream output, Tags tagName, byte[] data)
      throws IOException {
    addTag(output, tagName);
    output.write(ByteBuffer.allocate(Integer.SIZE / Byte.SIZE)
        .putInt(data.length)
        .array());
    output.write(data);
  }

  private void addLong(ByteArrayOutputStream output, long value) throws IOException {
    output.write(ByteBuffer.allocate(Long.SIZE / Byte.SIZE)
        .putLong(value)
        .array());
  }

  private void addInt(ByteArrayOutputStream output, int value) throws IOException {
    output.write(ByteBuffer.allocate(Integer.SIZE / Byte.SIZE)
        .putInt(value)
        .array());
  }

  private void addShort(ByteArrayOutputStream output, short value) throws IOException {
    output.write(ByteBuffer.allocate(Short.SIZE / Byte.SIZE)
        .putShort(value)
        .array());
  }

  /**
   * Writes the common header, then the payload for IMAGE and JSON beacons; REASON and
   * SELF_MONITORING payloads are written by later sections instead. Any IOException from the
   * stream is rethrown as InvalidSerializationDataException.
   */
  private void addV2Tags(ByteArrayOutputStream output, byte[] data, String beaconId,
                         Integer sequenceNumber, Integer total) throws InvalidSerializationDataException {
    try {
      addTag(output, Tags.PROTOCOL);
      addShort(output, PROTOCOL_VERSION);
      // The ids are optional here because self-monitoring beacons need not have them; replay types
      // are already required to set them by validateReplayBeaconsPreconditions.
      if (visitorId != null) {
        byte[] visitorIdBytes = visitorId.getBytes();
        addSizedData(output, Tags.VISITOR, visitorIdBytes);
      }

      if (visitId != null) {
        byte[] visitIdBytes = visitId.getBytes();
        addSizedData(output, Tags.VISIT, visitIdBytes);
      }
      // VISIT_STORE carries a single byte and appears in replay beacons only.
      if(!BeaconDataType.SELF_MONITORING.equals(type)) {
        addTag(output, Tags.VISIT_STORE);
        output.write(VisitStoreType.VISIT_STORE_TWO.getVisitStoreId());
      }
      addTag(output, Tags.TYPE);
      output.write(type.getSerializedId());

      if (startTime != null) {
        addTag(output, Tags.START_TIME);
        addLong(output, startTime);
      }

      if (endTime != null) {
        addTag(output, Tags.END_TIME);
        addLong(output, endTime);
      }

      // Both values are -1 only for unsplit beacons, as passed by the two-argument createBeacon.
      if (sequenceNumber != -1 && total != -1) {
        addTag(output, Tags.SEQUENCE_NUMBER);
        addInt(output, sequenceNumber);
        addTag(output, Tags.TOTAL);
        addInt(output, total);
      }

      // String.getBytes uses the platform default charset here and for every other string field.
      byte[] beaconIdBytes = beaconId.getBytes();
      addSizedData(output, Tags.BEACON_ID, beaconIdBytes);

      // Here data is the chunk passed by the caller, so a split image or JSON beacon carries only
      // its slice of the payload.
      if (type == BeaconDataType.IMAGE) {
        if (imageId != null) {
          byte[] imageIdBytes = imageId.getBytes();
          addSizedData(output, Tags.IMAGE_ID, imageIdBytes);
        }
        addSizedData(output, Tags.IMAGE, data);
      } else if (type == BeaconDataType.JSON) {
        addSizedData(output, Tags.JSON, data);
      }
    } catch (IOException e) {
      throw new InvalidSerializationDataException(
          "Impossible serialization. There was a problem trying to convert to bytes one of the fields");
    }
  }

  /**
   * Adds the DATA_VERSION short to JSON beacons only; it is 0 unless withDataVersion was called.
   */
  private void addV3Tags(ByteArrayOutputStream output) throws InvalidSerializationDataException {
    try {
      if (type == BeaconDataType.JSON) {
        addTag(output, Tags.DATA_VERSION);
        addShort(output, dataVersion);
      }
    } catch (IOException e) {
      throw new InvalidSerializationDataException(
          "Impossible serialization. There was a problem trying to convert to bytes data version");
    }
  }

  /**
   * The self-monitoring payload is written here from fullSessionMetrics, not from the data
   * argument; validation guarantees it is non-null for this type.
   */
  private void addV4Tags(ByteArrayOutputStream output) throws InvalidSerializationDataException {
    try {
      if (type == BeaconDataType.SELF_MONITORING) {
        byte[] dataBytes = fullSessionMetrics.getBytes();
        addSizedData(output, Tags.FULL_SESSION_SELF_MONITORING, dataBytes);
      }
    } catch (IOException e) {
      throw new InvalidSerializationDataException(
          "Impossible serialization. There was a problem trying to convert to bytes full session metrics");
    }
  }

  /**
   * For REASON beacons data is the single serialized reason byte from getDataToBeSent, written
   * straight after the REASON tag without a length prefix.
   */
  private void addV5Tags(ByteArrayOutputStream output, byte[] data)
      throws InvalidSerializationDataException {
    try {
      if (type == BeaconDataType.REASON && reason != null) {
        addTag(output, Tags.REASON);
        output.write(data);
      }
    } catch (IOException e) {
      throw new InvalidSerializationDataException(
          "Impossible serialization. There was a problem trying to convert to bytes reason tag");
    }
  }

  /**
   * FORWARD_ONLY goes into every beacon as one byte, 1 or 0.
   */
  private void addV6Tags(ByteArrayOutputStream output)
      throws InvalidSerializationDataException {
    try {
      addTag(output, Tags.FORWARD_ONLY);
      output.write(forwardOnly ? (byte) 1 : (byte) 0);

      if (hasAllGen3Identifiers()) {
        addTag(output, Tags.GEN3_SESSION_SEQUENCE_NUMBER);
        addLong(output, gen3SessionSequenceNumber);
        addSizedData(output, Tags.GEN3_USER_ID, gen3UserId.getBytes());
        addSizedData(output, Tags.GEN3_SESSION_ID, gen3SessionId.getBytes());
      }
    } catch (IOException e) {
      throw new InvalidSerializationDataException(
          "Impossible serialization. There was a problem trying to convert to bytes v6 tags");
    }
  }

  /**
   * Checks that a type is set, then runs both type-specific checks; each one has no effect for
   * types it does not cover.
   */
  private void validatePreconditions() throws InvalidSerializationDataException {
    if (type == null) {
      throw new InvalidSerializationDataException("Please specify Beacon type");
    } else {
      validateReplayBeaconsPreconditions();
      validateSelfMonitoringBeaconsPreconditions();
    }
  }

  private void validateReplayBeaconsPreconditions()
      throws InvalidSerializationDataException {
    if (type == BeaconDataType.IMAGE
        || type == BeaconDataType.JSON
        || type == BeaconDataType.REASON) {
      boolean hasCommonProperties = visitorId != null && visitId != null && endTime != null && startTime != null;
      boolean hasImageProperties = type == BeaconDataType.IMAGE && imageId != null && image != null;
      boolean hasJsonProperties = type == BeaconDataType.JSON && json != null;
      boolean hasReasonProperties = type == BeaconDataType.REASON && reason != null;

      // Fails when any common field is missing or when the type's own fields are missing, for
      // example a JSON beacon with a null json.
      if (!hasCommonProperties || !hasImageProperties && !hasJsonProperties && !hasReasonProperties) {
        throw new InvalidSerializationDataException("Wrong fields for " + type + " beacon type");
      }
    }
  }

  private void validateSelfMonitoringBeaconsPreconditions()
      throws InvalidSerializationDataException {
    if (type == BeaconDataType.SELF_MONITORING
        && fullSessionMetrics == null) {
      throw new InvalidSerializationDataException(
          "Wrong fields for selfmonitoring beacon type");
    }
  }

  /**
   * Extra bytes the gen3 tags add to the header estimate, or 0 when they will not be written.
   */
  private int getGen3HeaderSize() {
    if (!hasAllGen3Identifiers()) {
      return 0;
    }

    return Tags.GEN3_SESSION_SEQUENCE_NUMBER.getSize()
        + Long.SIZE / Byte.SIZE
        + gen3UserId.getBytes().length
        + TAG_SIZE + Integer.SIZE / Byte.SIZE + gen3SessionId.getBytes().length;
  }

  private boolean hasAllGen3Identifiers() {
    return gen3SessionSequenceNumber != null && gen3UserId != null && gen3SessionId != null;
  }

  /**
   * Selects the payload for the current type; any type other than IMAGE, JSON and REASON falls
   * through to the self-monitoring metrics, which validation ensures are set.
   */
  private byte[] getDataToBeSent() {
    if (type == BeaconDataType.IMAGE) {
      return image;
    } else if (type == BeaconDataType.JSON) {
      return json.getBytes();
    } else if (type == BeaconDataType.REASON) {
      return new byte[]{reason.getSerializedId()};
    } else {
      return fullSessionMetrics.getBytes();
    }
  }
}
