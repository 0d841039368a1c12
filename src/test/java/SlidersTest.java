/*
 * Moves the slider knobs through press, dragTo and release, each of which redraws, and reads the
 * values the sliders report.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import processing.core.PVector;

class SlidersTest extends RunningSketch {

	@Test
	void wildebeestKnobFollowsTheDragWithinZeroTo300UntilReleased() {
		press(982, 90);
		dragTo(980 + 140);
		// An offset of 140 from 980 reads as 150; drags past either end clamp to 300 and 0.
		assertEquals(150, sketch.carre[0].preyNumber());
		dragTo(1279);
		assertEquals(300, sketch.carre[0].preyNumber());
		dragTo(900);
		assertEquals(0, sketch.carre[0].preyNumber());
		dragTo(980 + 28);
		release();
		// After release, dragging no longer moves the knob, so the value stays at the 30 set at
		// offset 28.
		dragTo(1200);
		assertEquals(30, sketch.carre[0].preyNumber());
		assertEquals(0, sketch.carre[1].preyNumber());
	}

	@Test
	void associationSliderSetsThePercentageThePreyUse() {
		ArrayList<Flocking.Boid> field = new ArrayList<Flocking.Boid>();
		Flocking.Zebra zebra = sketch.new Zebra(400, 300);
		field.add(zebra);
		field.add(sketch.new Wildebeest(450, 300));

		press(982, 190);
		dragTo(980 + 140);
		assertEquals(50, sketch.carre[2].AssociationPourcent());
		assertEquals(50, Flocking.desireAssociation);
		assertNotEquals(new PVector(0, 0), zebra.cohesion(field));

		dragTo(900);
		release();
		assertEquals(0, Flocking.desireAssociation);
		// At 0 percent the zebra's cohesion with the wildebeest 50 px away is zero, so the slider
		// decides whether the two species cohere.
		assertEquals(new PVector(0, 0), zebra.cohesion(field));
	}
}

