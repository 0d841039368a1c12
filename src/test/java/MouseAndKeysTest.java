/*
 * Drives the sketch's mouse and key handlers directly, setting mouseX, mouseY, mouseButton, key
 * and keyCode by hand and then asserting on the savana's animal lists.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class MouseAndKeysTest extends RunningSketch {

	@Test
	void launchButtonAddsTheSlidersHerdsAndFourCheetahsOnce() {
		// Stretches of 28 and 56 give herds of 30 and 60.
		launch(28, 56);
		assertEquals(30, sketch.savana.getWildebeests().size());
		assertEquals(60, sketch.savana.getZebras().size());
		assertEquals(4, sketch.savana.getCheetahs().size());
		assertTrue(sketch.statTracker.isStarted);

		// A second press on the button leaves the total at 94 (30 + 60 + 4 cheetahs), so the
		// launch runs once.
		press(1100, 250);
		assertEquals(94, sketch.savana.number());
	}

	@Test
	void rightClickAddsACheetahInTheFieldOnly() {
		sketch.mouseButton = Flocking.RIGHT;
		sketch.mouseX = 300;
		sketch.mouseY = 200;
		sketch.mouseClicked();
		assertEquals(1, sketch.savana.getCheetahs().size());
		assertEquals(300, sketch.savana.getCheetahs().get(0).position.x);

		// x 1000 lies right of the 960 px field, among the sliders, so this click adds nothing and
		// the total stays 1.
		sketch.mouseX = 1000;
		sketch.mouseClicked();
		assertEquals(1, sketch.savana.number());
	}

	@Test
	void upAddsAStudyCheetahDownCountsAndOtherKeysAddAZebra() {
		sketch.mouseX = 300;
		sketch.mouseY = 200;
		sketch.key = Flocking.CODED;
		sketch.keyCode = Flocking.UP;
		sketch.keyPressed();
		assertTrue(sketch.savana.boids.get(0) instanceof Flocking.StudyCheetah);
		sketch.draw();
		// The pixel 40 px ahead of the new cheetah must carry the vision cone's colour after one
		// draw.
		assertEquals(sketch.color(136, 144, 41), sketch.get(340, 200), "vision cone 40 px ahead");

		sketch.key = 'z';
		sketch.keyPressed();
		assertEquals(1, sketch.savana.getZebras().size());

		// System.out is captured to read what DOWN prints, and restored in finally so a failing
		// handler cannot leave later tests writing into the buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			sketch.key = Flocking.CODED;
			sketch.keyCode = Flocking.DOWN;
			sketch.keyPressed();
		} finally {
			System.setOut(out);
		}
		// The 2 counts the study cheetah and the zebra.
		assertTrue(printed.toString().contains("The total number of animals is: 2"));
		assertEquals(2, sketch.savana.number());
	}
}
