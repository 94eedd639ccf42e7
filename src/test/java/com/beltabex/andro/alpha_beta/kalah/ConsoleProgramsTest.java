/*
 * Runs the console programs through their main methods, or in a child JVM, and checks the shape of
 * what they print. System.in and System.out belong to the whole JVM, so a test swaps them and
 * restore puts the saved originals back after every test, even one that failed. run redirects
 * standard output only while one program runs. Typist answers each read with one line, so a whole
 * game of Kalah can run without a person.
 */
package com.beltabex.andro.alpha_beta.kalah;

import static org.junit.Assert.*;

import com.beltabex.andro.alpha_beta.t123.T123Test;

import org.junit.After;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * The console programs, run through their own main methods with captured output.
 */
public class ConsoleProgramsTest {
	/**
	 * JUnit makes a fresh instance per test, so these hold the streams as they were before the
	 * test changed them, and each test gets an empty buffer.
	 */
	final InputStream stdin = System.in;
	final PrintStream stdout = System.out;
	final ByteArrayOutputStream out = new ByteArrayOutputStream();

	String run(Runnable program) {
		// Autoflush makes each println reach the buffer at once; if the program throws, the stream
		// is reset by restore instead.
		System.setOut(new PrintStream(out, true));
		program.run();
		System.setOut(stdout);
		return out.toString(StandardCharsets.UTF_8);
	}

	@After
	public void restore() {
		System.setIn(stdin);
		System.setOut(stdout);
	}

	/** Types one line per read, as a terminal does: 9, then the houses 1 to 6 over and over. */
	static class Typist extends InputStream {
		int line;

		@Override
		public int read() {
			// Only the bulk read gives answers, so a reader that asks for single bytes fails here.
			throw new UnsupportedOperationException();
		}

		@Override
		public int read(byte[] b, int off, int len) {
			String text = (line++ == 0 ? 9 : (line - 2) % 6 + 1) + "\n";
			byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
			// Each answer is at most two bytes, which is assumed to fit the caller's buffer.
			System.arraycopy(bytes, 0, b, off, bytes.length);
			return bytes.length;
		}
	}

	/**
	 * Ten minutes, as the computer searches its moves for a whole game.
	 */
	@Test(timeout = 600000)
	public void kalahPlaysAGameInTheTerminal() {
		System.setIn(new Typist());
		String text = run(() -> Kalah.main(new String[0]));
		assertTrue(text.startsWith("Max         Min\n      | 0 | <--\n1 (06)  : (06) 6\n"));
		assertTrue(text.contains("Enter Max move: --- Please enter number between 1 and 6"));
		assertTrue(text.contains("--- The house has no seeds"));
		assertTrue(text.contains("AI Move: "));
		// (?s) lets .* run across newlines; the output must end with exactly one result line.
		assertTrue(text, text.matches("(?s).*\n(Max wins|Min wins|It's a draw)\n"));
	}

	@Test(timeout = 120000)
	public void kalahTakesPipedMovesAndStopsWhenTheInputEnds() throws Exception {
		// A separate JVM on the compiled classes, with error output merged in, so the message
		// printed when input runs out is captured too.
		Process kalah = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes",
				Kalah.class.getName()).redirectErrorStream(true).start();
		kalah.getOutputStream().write("3\n\n1\n".getBytes(StandardCharsets.US_ASCII));
		// Closing the pipe ends the input after three lines.
		kalah.getOutputStream().close();
		String text = new String(kalah.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The program is expected to exit with status 1 once the input has ended.
		assertEquals(1, kalah.waitFor());
		// Three parts after splitting means exactly two computer moves were printed.
		assertEquals(text, 3, text.split("AI Move: ").length);
		assertTrue(text.contains("The input ended before a move was entered"));
	}

	@Test
	public void evaluationTestPrintsTheEvaluationsAndASearchedMove() {
		String[] lines = run(() -> EvaluationTest.main(new String[0])).split("\n");
		assertEquals(7, lines.length);
		assertEquals("0: 0", lines[0]);
		assertEquals("0: 0", lines[1]);
		assertEquals("30: 42", lines[2]);
		assertEquals("-100000: 237", lines[3]);
		// Min's only non-empty houses are its houses 1 to 5 (slots 8 to 12)
		int move = Integer.parseInt(lines[4]);
		assertTrue(move >= 1 && move <= 5);
		// Only checked to be a number.
		Integer.parseInt(lines[5]);
		assertEquals("-100000: -340", lines[6]);
	}

	@Test
	public void tournamentFillsAMirroredTable() {
		Tournament t = new Tournament();
		t.seedWeights = new Tournament.Weights[3];
		for (int i = 0; i < 3; i++) {
			// Weights is an inner class, so it is built through the Tournament instance.
			t.seedWeights[i] = t.new Weights(10 + i, 4);
		}
		t.playTournament(2, 2);
		String[] lines = run(t::printTable).split("\n");
		assertEquals(4, lines.length);
		assertEquals("        10- 4   11- 4   12- 4 ", lines[0]);
		for (int i = 0; i < 3; i++) {
			assertTrue(lines[i + 1].startsWith((10 + i) + "- 4"));
			assertEquals("*****", t.table[i][i]);
			for (int j = 0; j < 3; j++) {
				if (i != j) {
					// The greedy .* followed by the bracketed group reduces the whole cell to the
					// number inside the brackets.
					int sum = Integer.parseInt(t.table[i][j].replaceAll(".*\\((-?\\d+)\\)", "$1"));
					int mirrored = Integer.parseInt(t.table[j][i].replaceAll(".*\\((-?\\d+)\\)", "$1"));
					// A cell and its mirror are the same pairing seen from each side, so their
					// sums are opposite.
					assertEquals(-sum, mirrored);
					// For example a sum of 3 reads "1 (3)", -2 reads "-1 (-2)" and 0 reads "0
					// (0)".
					assertEquals(Integer.signum(sum) + " (" + sum + ")", t.table[i][j]);
					assertTrue(lines[i + 1].contains(t.table[i][j]));
				}
			}
		}
	}

	@Test
	public void t123FindsMoveZeroAtCostTwenty() {
		String[] lines = run(() -> T123Test.main(new String[0])).split("\n");
		assertEquals("0 20", lines[0]);
	}
}
