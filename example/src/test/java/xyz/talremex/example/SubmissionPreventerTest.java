/*
 * Checks the preventer on /orders and the RulesController handlers. A repeat from one device
 * within the window is rejected, and only one of twenty simultaneous requests gets through. The
 * key is built from device, method and URI without the query string. An interval other than 1000
 * replaces the configured one.
 */
package xyz.talremex.example;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

import org.junit.jupiter.api.Test;

class SubmissionPreventerTest extends MockMvcTest {

    @Test
    void repeatedOrderIsRejected() throws Exception {
        String device = device();
        assertThat(send(post("/orders").header("Device-Id", device))).isEqualTo("order accepted");
        assertThat(send(post("/orders").header("Device-Id", device))).isEqualTo(REJECTED);
    }

    @Test
    void sameRequestsAtOnceAreAcceptedOnce() throws Exception {
        assertThat(sendAtOnce(post("/orders").header("Device-Id", device())))
                .containsOnlyOnce("order accepted").containsOnly("order accepted", REJECTED);
    }

    @Test
    void keyIsDeviceMethodAndUriWithoutQuery() throws Exception {
        String device = device();
        // This query differs from the one in the final request, which is still rejected, so the
        // query string is left out of the key.
        assertThat(send(post("/prevent/1?page=1").header("Device-Id", device))).isEqualTo("ok");
        // A different device, a PUT and another id each pass, so device, method and path all
        // count.
        assertThat(send(post("/prevent/1").header("Device-Id", device()))).isEqualTo("ok");
        assertThat(send(put("/prevent/1").header("Device-Id", device))).isEqualTo("ok");
        assertThat(send(post("/prevent/2").header("Device-Id", device))).isEqualTo("ok");
        // Without the header both requests pass, so a missing device id is not checked.
        assertThat(send(post("/prevent/1"))).isEqualTo("ok");
        assertThat(send(post("/prevent/1"))).isEqualTo("ok");
        assertThat(send(post("/prevent/1?page=2").header("Device-Id", device))).isEqualTo(REJECTED);
    }

    @Test
    void intervalOf1000TakesTheConfiguredOneAndOthersOverrideIt() throws Exception {
        String device = device();
        assertThat(send(post("/prevent/1").header("Device-Id", device))).isEqualTo("ok");
        assertThat(send(post("/prevent-short").header("Device-Id", device))).isEqualTo("ok");
        Thread.sleep(1500);
        // submission.interval is 10 s; the 300 ms window has passed.
        assertThat(send(post("/prevent/1").header("Device-Id", device))).isEqualTo(REJECTED);
        assertThat(send(post("/prevent-short").header("Device-Id", device))).isEqualTo("ok");
    }
}
