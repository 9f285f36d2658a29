/*
 * Marks a method for duplicate-submission limiting; interval is in milliseconds, and leaving it at
 * 1000 defers to the configured interval.
 */
package xyz.talremex.submission.limiter.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface SubmissionLimiter {
  /**
   * 时间限制（毫秒）
   */
  int interval() default 1000;
}
