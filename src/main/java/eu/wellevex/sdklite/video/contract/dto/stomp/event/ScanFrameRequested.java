/*
 * Describes a requested camera frame capture and its optional repeated scan, with the regions to
 * look at.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.event;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.Value;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ScanFrameRequested {
  boolean flash;
  boolean grayscale;
  int timeout;
  public int width;
  public int quality;
  public Roi roi;
  public Scan scan;

  @AllArgsConstructor
  @Value
  public static class Roi {
    public int x;
    public int y;
    public int width;
    public int height;
  }

  @AllArgsConstructor
  @Value
  public static class Scan {
    public int interval;
    public int attempts;
    /**
     * Each feature is keyed by name and has its own type and region.
     */
    public Map<String, Feature> features;
  }

  @AllArgsConstructor
  @Value
  public static class Feature {
    public String type;
    public Roi roi;
  }
}
