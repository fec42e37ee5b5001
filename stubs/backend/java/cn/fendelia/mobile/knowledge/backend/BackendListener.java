// Stand-in for the app's backend, for tests and the local run: a JUnit listener that starts the server for a test run and stops it afterwards.
package cn.fendelia.mobile.knowledge.backend;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class BackendListener extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        BackendServer.start();
    }

    @Override
    public void testRunFinished(Result result) {
        BackendServer.stop();
    }
}
