/*
 * Holds settings bound under the "submission" prefix: the rejection message, the header carrying
 * the device id, and the default interval in milliseconds.
 */
package xyz.talremex.submission.core;

import java.io.Serializable;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = SubmissionProperties.SUBMISSION_PREFIX)
@Data
public class SubmissionProperties implements Serializable {

    protected static final String SUBMISSION_PREFIX = "submission";

    private static final long serialVersionUID = -3166896903821566140L;

    private String errorMessage = "重复请求，请稍后重试";

    private String headerIdName = "Device-Id";

    /**
     * Used when the annotation says 1000, so setting this changes that case too.
     */
    private int interval = 1000;
}
