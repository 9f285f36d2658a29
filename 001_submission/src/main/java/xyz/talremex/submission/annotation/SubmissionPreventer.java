/*
 * Marks a method whose repeated submission is rejected within a time window enforced by
 * SubmissionMethodInterceptor.
 */
package xyz.talremex.submission.annotation;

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
public @interface SubmissionPreventer {

    // Window in milliseconds; 1000 falls back to the configured interval.
    int interval();
}
