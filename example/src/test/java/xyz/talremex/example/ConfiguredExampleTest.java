/*
 * Reruns the example with the header name and rejection message of both guards set by properties,
 * and with the active profile set to staging, then checks that each setting takes effect. Each
 * test draws fresh device ids from device(), so keys left by earlier runs decide nothing. send()
 * turns a rejection into its message.
 */
package xyz.talremex.example;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.test.context.TestPropertySource;
import org.springframework.util.DigestUtils;

@TestPropertySource(properties = {"spring.profiles.active=staging",
        "submission.header-id-name=X-Client", "submission.error-message=slow down",
        "submission.limiter.header-id-name=X-Payer", "submission.limiter.error-message=wait"})
class ConfiguredExampleTest extends MockMvcTest {

    @Autowired
    StringRedisTemplate redis;

    @Test
    void headerNameAndMessageAreConfigured() throws Exception {
        String device = device();
        assertThat(send(post("/orders").header("Device-Id", device))).isEqualTo("order accepted");
        // Device-Id is no longer the header that is read, so this repeat passes. The next two
        // requests carry X-Client, and the second of them is rejected with the configured message.
        assertThat(send(post("/orders").header("Device-Id", device))).isEqualTo("order accepted");
        assertThat(send(post("/orders").header("X-Client", device))).isEqualTo("order accepted");
        assertThat(send(post("/orders").header("X-Client", device))).isEqualTo("slow down");
    }

    @Test
    void limiterHeaderNameAndMessageAreConfigured() throws Exception {
        String device = device();
        assertThat(send(post("/payments").header("Device-Id", device))).isEqualTo("payment accepted");
        assertThat(send(post("/payments").header("Device-Id", device))).isEqualTo("payment accepted");
        assertThat(send(post("/payments").header("X-Payer", device))).isEqualTo("payment accepted");
        assertThat(send(post("/payments").header("X-Payer", device))).isEqualTo("wait");
    }

    @Test
    void activeProfileIsTheLimiterEnvironment() throws Exception {
        String byDefault = device();
        String byStaging = device();
        // What copies of the example without a profile and with profile "staging" leave in Redis.
        mark(byDefault + ":default:POST:/payments");
        mark(byStaging + ":staging:POST:/payments");
        // Only the staging key matches this context's profile, so byDefault's request passes while
        // byStaging's first request is already rejected.
        assertThat(send(post("/payments").header("X-Payer", byDefault))).isEqualTo("payment accepted");
        assertThat(send(post("/payments").header("X-Payer", byStaging))).isEqualTo("wait");
    }

    private void mark(String fullPath) {
        // Stores the key as the MD5 hex of fullPath, in the form the limiter is expected to look
        // up, with a 60 s expiry so the mark clears itself.
        redis.opsForValue().set(DigestUtils.md5DigestAsHex(fullPath.getBytes()), fullPath, 60, TimeUnit.SECONDS);
    }
}
