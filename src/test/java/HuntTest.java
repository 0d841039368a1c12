/*
 * Checks the hunt rules through a sketch set up by RunningSketch: a cheetah removes a nearby prey
 * once its wait is over, starves after 1000 kill-free frames, perceives prey by sight and hearing
 * from where they are now, and wraps around the field edges.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import processing.core.PVector;

class HuntTest extends RunningSketch {

	@Test
	void cheetahKillsAPreyWithinItsKillDistanceOnceItsStandstillIsOver() {
		Flocking.Prey prey = sketch.new Wildebeest(400, 300);
		Flocking.Cheetah cheetah = sketch.new Cheetah(410, 300);
		sketch.savana.addBoid(prey);
		sketch.savana.addBoid(cheetah);
		// timeAlive starts at 98, so the first run leaves the prey alive and the kill must come
		// within the next three runs.
		cheetah.timeAlive = 98;

		sketch.savana.run();
		assertTrue(prey.isAlive());
		for (int frame = 0; frame < 3; frame++) {
			sketch.savana.run();
		}
		assertFalse(sketch.savana.boids.contains(prey));
		// A value under 100 after four runs shows the kill lowered the counter.
		assertTrue(cheetah.timeAlive < 100);
	}

	@Test
	void cheetahThatKillsNothingFor1000FramesStarves() {
		Flocking.Cheetah cheetah = sketch.new Cheetah(400, 300);
		sketch.savana.addBoid(cheetah);
		for (int frame = 0; frame < 1000; frame++) {
			sketch.savana.run();
		}
		// Still present after exactly 1000 runs, gone after the 1001st: the limit falls on that
		// frame.
		assertTrue(sketch.savana.boids.contains(cheetah));
		sketch.savana.run();
		assertFalse(sketch.savana.boids.contains(cheetah));
	}

	@Test
	void cheetahSeesInItsConeAndHearsAroundWhereThePreyIsNow() {
		Flocking.Cheetah cheetah = sketch.new Cheetah(400, 300);
		cheetah.velocity = new PVector(1, 0);
		Flocking.Prey bornNearGoneFar = sketch.new Wildebeest(405, 300);
		// The prey is created 5 px away and then moved, so the checks must use its current
		// position, not its starting one.
		bornNearGoneFar.position.set(700, 300);
		Flocking.Prey ahead = sketch.new Wildebeest(100, 100);
		ahead.position.set(450, 300);
		// 50 px to the side of a cheetah heading along +x: outside the cone but within hearing.
		Flocking.Prey beside = sketch.new Wildebeest(400, 350);

		assertFalse(cheetah.canBeSeen(bornNearGoneFar) || cheetah.canBeHeard(bornNearGoneFar));
		assertTrue(cheetah.canBeSeen(ahead) && cheetah.canBeHeard(ahead));
		assertFalse(cheetah.canBeSeen(beside));
		assertTrue(cheetah.canBeHeard(beside));
	}

	@Test
	void animalsLeavingTheFieldComeBackOnTheOtherSide() {
		// x -5 becomes 959 and 960 becomes -4, so the field ends at 960, short of the 1280 px
		// window; vertically 725 becomes -4 and -5 becomes 724.
		Flocking.Cheetah cheetah = sketch.new Cheetah(-5, 300);
		cheetah.borders();
		assertEquals(959, cheetah.position.x);
		cheetah.position.x = 960;
		cheetah.borders();
		assertEquals(-4, cheetah.position.x);

		cheetah.position.y = 725;
		cheetah.borders();
		assertEquals(-4, cheetah.position.y);
		cheetah.position.y = -5;
		cheetah.borders();
		assertEquals(724, cheetah.position.y);
	}
}
