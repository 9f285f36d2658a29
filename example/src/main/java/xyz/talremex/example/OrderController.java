/*
 * Two example POST handlers: /orders is guarded by the preventer and /payments by the limiter, so
 * the tests expect a repeat from the same device within the window to be rejected.
 */
package xyz.talremex.example;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

import xyz.talremex.submission.annotation.SubmissionPreventer;
import xyz.talremex.submission.limiter.annotation.SubmissionLimiter;

@RestController
public class OrderController {

    // 1000 takes submission.interval.
    @PostMapping("/orders")
    @SubmissionPreventer(interval = 1000)
    public String order() {
        return "order accepted";
    }

    // No interval takes submission.limiter.interval.
    @PostMapping("/payments")
    @SubmissionLimiter
    public String pay() {
        return "payment accepted";
    }
}
