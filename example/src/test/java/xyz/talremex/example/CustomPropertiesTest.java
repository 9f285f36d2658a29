package xyz.talremex.example;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

@TestPropertySource(properties = {"submission.header-id-name=X-Client", "submission.error-message=slow down"})
class CustomPropertiesTest extends MockMvcTest {

    @Test
    void headerNameAndMessageAreConfigured() throws Exception {
        String device = device();
        assertThat(send(post("/orders").header("Device-Id", device))).isEqualTo("order accepted");
        assertThat(send(post("/orders").header("Device-Id", device))).isEqualTo("order accepted");
        assertThat(send(post("/orders").header("X-Client", device))).isEqualTo("order accepted");
        assertThat(send(post("/orders").header("X-Client", device))).isEqualTo("slow down");
    }
}
