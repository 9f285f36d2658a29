package xyz.talremex.example;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import xyz.talremex.submission.annotation.SubmissionPreventer;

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
}
