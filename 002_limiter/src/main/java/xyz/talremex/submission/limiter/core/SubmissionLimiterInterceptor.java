/*
 * Blocks a repeat request from the same device to the same HTTP method and URI while the earlier
 * request's Redis key is still alive. Each annotated call builds a key from the device header,
 * environment, HTTP method and URI, then hashes it with MD5. It stores the hash with a
 * time-to-live equal to the interval. Only the first store succeeds, so later calls fail until the
 * key expires.
 */
package xyz.talremex.submission.limiter.core;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.util.DigestUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import xyz.talremex.common.core.exception.ApplicationException;
import xyz.talremex.submission.limiter.annotation.SubmissionLimiter;

/**
 * Rejects repeated requests from the same device to the same endpoint within the configured interval.
 */
@Slf4j
public class SubmissionLimiterInterceptor implements MethodInterceptor {
  private static final String ENV_DEFAULT = "default";
  /**
   * Part of every key, so instances with different environments track the same device and path
   * separately.
   */
  private final String environment;

  private final StringRedisTemplate stringRedisTemplate;

  private SubmissionLimiterProperties submissionLimiterProperties;

  public SubmissionLimiterInterceptor(final RedisConnectionFactory redisConnectionFactory) {
    this(redisConnectionFactory, ENV_DEFAULT);
  }

  public SubmissionLimiterInterceptor(final RedisConnectionFactory redisConnectionFactory,
      final String env) {
    this.stringRedisTemplate = new StringRedisTemplate(redisConnectionFactory);
    this.environment = env;
  }

  public SubmissionLimiterInterceptor setSubmissionLimiterProperties(
      final SubmissionLimiterProperties submissionLimiterProperties) {
    this.submissionLimiterProperties = submissionLimiterProperties;
    return this;
  }

  @Override
  public Object invoke(final MethodInvocation methodInvocation) throws Throwable {
    Method method = methodInvocation.getMethod();

    if (!method.isAnnotationPresent(SubmissionLimiter.class)) {
      return methodInvocation.proceed();
    }


    ServletRequestAttributes attributes =
        (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
    HttpServletRequest webRequest = attributes.getRequest();


    String headerDeviceId = webRequest.getHeader(submissionLimiterProperties.getHeaderIdName());
    // Without a device id no key can be built, so the call proceeds without limiting.
    if (StringUtils.isEmpty(headerDeviceId)) {
      return methodInvocation.proceed();
    }

    SubmissionLimiter submissionLimiter = method.getAnnotation(SubmissionLimiter.class);
    // a non-default annotation interval overrides the configured one for this call only
    int interval = submissionLimiterProperties.getInterval();
    // Example: configured 3000 and annotation 500 give 500, while an annotation left at or set to
    // 1000 gives 3000.
    if (submissionLimiter.interval() != 1000) {
      interval = submissionLimiter.interval();
    }

    // The request URI excludes the query string, so calls that differ only in parameters share one
    // key, e.g. dev1:default:POST:/orders.
    String fullPath = headerDeviceId + ":" + environment + ":" + webRequest.getMethod() + ":"
        + webRequest.getRequestURI();

    String pathmd5 = DigestUtils.md5DigestAsHex(fullPath.getBytes());

    // setIfAbsent writes the key and its expiry in one step, and a false or null result means the
    // key already exists. The key is not deleted after proceeding, so the window lasts the full
    // interval even when the method finishes sooner.
    if (!Boolean.TRUE.equals(stringRedisTemplate.opsForValue().setIfAbsent(pathmd5, fullPath,
        interval, TimeUnit.MILLISECONDS))) {
      throw new ApplicationException(submissionLimiterProperties.getErrorMessage());
    }
    return methodInvocation.proceed();
  }

}
