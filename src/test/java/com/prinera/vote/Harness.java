/*
 * Starts the plugin's server in a fresh folder for each test and turns its printed output into
 * strings. System.out is redirected once into a buffer, and each run or ticks call clears the
 * buffer, does its work, strips colour codes and echoes the text to the real console. settle
 * follows each console line so that scheduled and async tasks, including the database write queue,
 * finish before the output is read.
 */
package com.prinera.vote;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.md_5.bungee.api.ChatColor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Starts the stand-in server with the plug-in in a fresh folder and reads what it prints.
 */
public abstract class Harness {
    /**
     * A new folder for each test, so plugins/VL is empty unless file writes into it first.
     */
    @TempDir
    protected File dir;
    protected StandInServer server;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream console;

    /**
     * Writes plugins/VL/name with the given lines before the server starts.
     */
    protected void file(String name, String... lines) throws IOException {
        File file = new File(dir, "plugins/VL/" + name);
        file.getParentFile().mkdirs();
        // Lines are joined with newlines, so each argument is one line of YAML.
        Files.write(file.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
    }

    protected void start() {
        // Redirects only on the first start; on restart, console already holds the real stream and
        // must not be replaced by the buffer.
        if (console == null) {
            console = System.out;
            System.setOut(new PrintStream(out, true));
        }
        server = StandInServer.start(dir);
        settle();
    }

    /**
     * Uses the same folder, so files and storage.db carry over to the new start.
     */
    protected void restart() {
        server.stop();
        start();
    }

    /**
     * Runs console lines, lets the scheduler work, and gives what was printed, without colours.
     */
    protected String run(String... lines) {
        return capture(() -> {
            for (String line : lines) {
                server.console(line);
                settle();
            }
        });
    }

    protected String ticks(int n) {
        return capture(() -> {
            for (int i = 0; i < n; i++) {
                server.tick();
                // Waiting after every tick ensures that async work started in one tick ends before
                // the next.
                server.awaitAsync();
            }
        });
    }

    private String capture(Runnable work) {
        out.reset();
        work.run();
        String printed = ChatColor.stripColor(out.toString(StandardCharsets.UTF_8));
        console.print(printed);
        return printed;
    }

    protected void settle() {
        // Five rounds of tick and waiting for async tasks; work that needs more ticks than this is
        // not seen by run.
        for (int i = 0; i < 5; i++) {
            server.tick();
            server.awaitAsync();
        }
    }

    @AfterEach
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        if (console != null) {
            // Puts the real console back so that output after the test is not captured.
            System.setOut(console);
        }
    }
}
