/*
 * Registers an AOP advisor, active only in a web application that already has a
 * SubmissionLimiterInterceptor bean. The advisor pairs a pointcut on SubmissionLimiter methods
 * with that interceptor as advice. The bound properties are injected here and handed to the
 * interceptor when the advice is requested, and the interceptor needs them before it can read the
 * header name or the interval.
 */
package xyz.talremex.submission.limiter;

import org.aopalliance.aop.Advice;
import org.springframework.aop.Pointcut;
import org.springframework.aop.support.AbstractPointcutAdvisor;
import org.springframework.aop.support.annotation.AnnotationMatchingPointcut;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

import xyz.talremex.submission.limiter.annotation.SubmissionLimiter;
import xyz.talremex.submission.limiter.core.SubmissionLimiterInterceptor;
import xyz.talremex.submission.limiter.core.SubmissionLimiterProperties;

/**
 * Advisor that applies the submission limiter to methods annotated with {@link SubmissionLimiter}.
 */
@Configuration
@ConditionalOnWebApplication
@EnableConfigurationProperties({ SubmissionLimiterProperties.class })
@ConditionalOnBean({ SubmissionLimiterInterceptor.class})
public class LimiterAutoConfiguration extends AbstractPointcutAdvisor {

  private static final long serialVersionUID = 378603668144419759L;

  @Autowired
  private SubmissionLimiterInterceptor submissionLimiterInterceptor;

  @Autowired
  private SubmissionLimiterProperties properties;

  @Override
  public Pointcut getPointcut() {
    // A null class annotation type means only the method-level annotation is matched, so
    // annotating a type alone does not select its methods here.
    return new AnnotationMatchingPointcut(null, SubmissionLimiter.class);
  }

  @Override
  public Advice getAdvice() {
    return submissionLimiterInterceptor.setSubmissionLimiterProperties(properties);
  }

}
