/*
 * Registers an advisor that applies SubmissionMethodInterceptor to methods annotated with
 * SubmissionPreventer. It is active only in a web application where such an interceptor bean
 * already exists. The pointcut selects by method annotation, and the advice is the injected
 * interceptor once the bound SubmissionProperties have been handed to it.
 */
package xyz.talremex.submission;

import org.aopalliance.aop.Advice;
import org.springframework.aop.Pointcut;
import org.springframework.aop.support.AbstractPointcutAdvisor;
import org.springframework.aop.support.annotation.AnnotationMatchingPointcut;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

import xyz.talremex.submission.annotation.SubmissionPreventer;
import xyz.talremex.submission.core.SubmissionMethodInterceptor;
import xyz.talremex.submission.core.SubmissionProperties;

@Configuration
@ConditionalOnWebApplication
@EnableConfigurationProperties(SubmissionProperties.class)
@ConditionalOnBean({SubmissionMethodInterceptor.class})
public class SubmissionAutoConfiguration extends AbstractPointcutAdvisor {

    private static final long serialVersionUID = 378603668144419759L;

    @Autowired
    private SubmissionMethodInterceptor submissionMethodInterceptor;

    @Autowired
    private SubmissionProperties properties;

    @Override
    public Pointcut getPointcut() {
        // A null class annotation lets every class match, so only the method-level annotation
        // decides; a class-level SubmissionPreventer alone selects nothing.
        return new AnnotationMatchingPointcut(null, SubmissionPreventer.class);
    }

    @Override
    public Advice getAdvice() {
        // The setter returns the same instance, so one interceptor and one properties object serve
        // every advised method.
        return submissionMethodInterceptor.setSubmissionProperties(properties);
    }
}
