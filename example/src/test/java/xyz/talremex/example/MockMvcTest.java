package xyz.talremex.example;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.util.NestedServletException;

import xyz.talremex.common.core.exception.ApplicationException;

/**
 * Runs the example app against the real Redis on localhost:6379.
 */
@SpringBootTest
@AutoConfigureMockMvc
abstract class MockMvcTest {

    static final String REJECTED = "重复请求，请稍后重试";

    @Autowired
    MockMvc mvc;

    /** A fresh device, so keys left in Redis by an earlier run decide nothing. */
    static String device() {
        return UUID.randomUUID().toString();
    }

    /** Answers the handler's body, or the message of the ApplicationException that rejected the request. */
    String send(MockHttpServletRequestBuilder request) throws Exception {
        try {
            return mvc.perform(request).andReturn().getResponse().getContentAsString();
        } catch (NestedServletException e) {
            assertThat(e.getCause()).isInstanceOf(ApplicationException.class);
            return e.getCause().getMessage();
        }
    }

    /** Sends the same request from 20 threads at once and answers what each got back. */
    List<String> sendAtOnce(MockHttpServletRequestBuilder request) throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(20);
        CountDownLatch start = new CountDownLatch(1);
        List<Future<String>> futures = new ArrayList<>();
        Callable<String> call = () -> {
            start.await();
            return send(request);
        };
        for (int i = 0; i < 20; i++) {
            futures.add(pool.submit(call));
        }
        start.countDown();
        List<String> answers = new ArrayList<>();
        for (Future<String> future : futures) {
            answers.add(future.get());
        }
        pool.shutdown();
        return answers;
    }
}
