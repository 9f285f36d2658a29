/*
 * Checks the limiter on /payments and the RulesController handlers. A repeat from one device is
 * rejected, only one of twenty simultaneous requests is accepted, and method, URI, missing headers
 * and window length behave as the assertions expect.
 */
package xyz.talremex.example;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import org.junit.jupiter.api.Test;

class SubmissionLimiterTest extends MockMvcTest {

    @Test
    void repeatedPaymentIsRejected() throws Exception {
        String device = device();
        assertThat(send(post("/payments").header("Device-Id", device))).isEqualTo("payment accepted");
        assertThat(send(post("/payments").header("Device-Id", device))).isEqualTo(REJECTED);
    }

    @Test
    void sameRequestsAtOnceAreAcceptedOnce() throws Exception {
        // The latch in sendAtOnce releases all twenty requests together, and exactly one of them
        // must be accepted.
        assertThat(sendAtOnce(post("/payments").header("Device-Id", device())))
                .containsOnlyOnce("payment accepted").containsOnly("payment accepted", REJECTED);
    }

    @Test
    void keyAndWindow() throws Exception {
        String device = device();
        assertThat(send(post("/limit/1").header("Device-Id", device))).isEqualTo("ok");
        // A PUT and a different id each pass, since method and URI are part of the key.
        assertThat(send(put("/limit/1").header("Device-Id", device))).isEqualTo("ok");
        assertThat(send(post("/limit/2").header("Device-Id", device))).isEqualTo("ok");
        // Two requests with no Device-Id header both pass, so a request without a device id is not
        // limited.
        assertThat(send(post("/limit/1"))).isEqualTo("ok");
        assertThat(send(post("/limit/1"))).isEqualTo("ok");
        assertThat(send(post("/limit-short").header("Device-Id", device))).isEqualTo("ok");
        Thread.sleep(1500);
        // submission.limiter.interval is 10 s; the 300 ms window has passed.
        assertThat(send(post("/limit/1").header("Device-Id", device))).isEqualTo(REJECTED);
        assertThat(send(post("/limit-short").header("Device-Id", device))).isEqualTo("ok");
    }

}
