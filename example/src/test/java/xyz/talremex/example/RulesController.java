/*
 * Test-only handlers for the rules the example's two handlers can't reach. /prevent/{id} and
 * /limit/{id} accept both POST and PUT on a path variable, so tests can vary method and URI. The
 * -short handlers set 300 ms, to check that an interval other than 1000 overrides the configured
 * one.
 */
package xyz.talremex.example;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import xyz.talremex.submission.annotation.SubmissionPreventer;
import xyz.talremex.submission.limiter.annotation.SubmissionLimiter;

/**
 * Handlers for the rules that the example's two handlers don't reach.
 */
@RestController
public class RulesController {

    @RequestMapping(path = "/prevent/{id}", method = {RequestMethod.POST, RequestMethod.PUT})
    @SubmissionPreventer(interval = 1000)
    public String prevent() {
        return "ok";
    }

    @PostMapping("/prevent-short")
    @SubmissionPreventer(interval = 300)
    public String preventShort() {
        return "ok";
    }

    @RequestMapping(path = "/limit/{id}", method = {RequestMethod.POST, RequestMethod.PUT})
    @SubmissionLimiter
    public String limit() {
        return "ok";
    }

    @PostMapping("/limit-short")
    @SubmissionLimiter(interval = 300)
    public String limitShort() {
        return "ok";
    }
}
