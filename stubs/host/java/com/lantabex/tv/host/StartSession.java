// Host side: the start's session under Robolectric. It starts the app through Host, reads
// standard input line by line, printing each line the app sends out, and ends the activity.
package com.lantabex.tv.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartSession {
    @Test
    public void session() throws Exception {
        Host host = Host.start(line -> {
            System.out.println(line);
            System.out.flush();
        });
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) host.line(line, 5000);
        // Late answers still get a moment; then the activity ends.
        host.pause(1000);
        host.end();
    }
}
