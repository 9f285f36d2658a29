/*
 * Rejects a repeat of the same request from the same device within a time window, using a Redis
 * key as the marker. For a method carrying SubmissionPreventer, it builds a key from the device id
 * header, the HTTP method and the URI. It sets that key with an expiry, and throws when the key
 * already exists. setSubmissionProperties must run before the first call, since invoke reads those
 * properties.
 */
package xyz.talremex.submission.core;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.util.DigestUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import xyz.talremex.common.core.exception.ApplicationException;
import xyz.talremex.submission.annotation.SubmissionPreventer;

/**
 * spring切面处理器
 */
@SuppressWarnings("Duplicates")
public class SubmissionMethodInterceptor implements MethodInterceptor {

    private static final Logger log = LoggerFactory.getLogger(SubmissionMethodInterceptor.class);

    private final StringRedisTemplate stringRedisTemplate;

    private SubmissionProperties submissionProperties;

    public SubmissionMethodInterceptor setSubmissionProperties(SubmissionProperties submissionProperties) {
        this.submissionProperties = submissionProperties;
        return this;
    }

    public SubmissionMethodInterceptor(RedisConnectionFactory redisConnectionFactory) {
        this.stringRedisTemplate = new StringRedisTemplate(redisConnectionFactory);
    }

    @Override
    public Object invoke(MethodInvocation methodInvocation) throws Throwable {

        Method method = methodInvocation.getMethod();

        if (method.isAnnotationPresent(SubmissionPreventer.class)) {
            ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
            HttpServletRequest webRequest = attributes.getRequest();

            // The header name comes from configuration, "Device-Id" by default.
            String headerDeviceId = webRequest.getHeader(submissionProperties.getHeaderIdName());
            // Requests without this header, or with an empty one, are never tracked and always
            // proceed.
            if (StringUtils.isEmpty(headerDeviceId))
                return methodInvocation.proceed();

            SubmissionPreventer submissionPreventer = method.getAnnotation(SubmissionPreventer.class);
            int interval = submissionProperties.getInterval();
            // 1000 on the annotation counts as unset: with a configured 3000, interval=1000 gives
            // 3000, while interval=500 gives 500.
            if (submissionPreventer.interval() != 1000) {
                interval = submissionPreventer.interval();
            }

            String fullPath = headerDeviceId + ":" + webRequest.getMethod() + ":" + webRequest.getRequestURI();
            // The MD5 hex digest gives a fixed-length key, and the readable path is stored as its
            // value.
            String pathmd5 = DigestUtils.md5DigestAsHex(fullPath.getBytes());
            // The marker is written before the call proceeds, so a failed call still blocks
            // repeats until the key expires. SET NX checks and writes it in one step.
            if (!Boolean.TRUE.equals(this.stringRedisTemplate.opsForValue().setIfAbsent(pathmd5, fullPath, interval, TimeUnit.MILLISECONDS))) {
                // A null reply from Redis also fails Boolean.TRUE.equals, so it is rejected like
                // an existing key.
                throw new ApplicationException(submissionProperties.getErrorMessage());
            }
        }

        // Reached by unannotated methods and by annotated calls whose marker was just set.
        return methodInvocation.proceed();
    }
}
