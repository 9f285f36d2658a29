/*
 * Starts the example Spring Boot app and registers both interceptor beans, each built on the Redis
 * connection factory Spring supplies. Per the class comment, defining these beans is what switches
 * the two starters on.
 */
package xyz.talremex.example;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.connection.RedisConnectionFactory;

import xyz.talremex.submission.core.SubmissionMethodInterceptor;
import xyz.talremex.submission.limiter.core.SubmissionLimiterInterceptor;

/**
 * Example host app: defines the two interceptor beans, which switch the starters on.
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Bean
    public SubmissionMethodInterceptor submissionMethodInterceptor(RedisConnectionFactory redisConnectionFactory) {
        return new SubmissionMethodInterceptor(redisConnectionFactory);
    }

    /**
     * The environment is the active profile ("default" where none is set).
     */
    @Bean
    public SubmissionLimiterInterceptor submissionLimiterInterceptor(RedisConnectionFactory redisConnectionFactory,
            @Value("${spring.profiles.active:default}") String environment) {
        // The limiter also gets the environment, and ConfiguredExampleTest expects it inside the
        // limiter's Redis key, so apps running under different profiles keep separate keys.
        return new SubmissionLimiterInterceptor(redisConnectionFactory, environment);
    }
}
