/*
 * Holds limiter settings bound from keys under submission.limiter: the rejection message, the
 * request header carrying the device id, and the default interval in milliseconds.
 */
package xyz.talremex.submission.limiter.core;

import java.io.Serializable;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = SubmissionLimiterProperties.SUBMISSION_PREFIX)
public class SubmissionLimiterProperties implements Serializable {

  private static final long serialVersionUID = -3166896903821566140L;
  /**
   * prefix
   */
  protected static final String SUBMISSION_PREFIX = "submission.limiter";

  private String errorMessage = "重复请求，请稍后重试";

  private String headerIdName = "Device-Id";

  private int interval = 1000;
}
