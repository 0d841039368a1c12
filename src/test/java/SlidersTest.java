import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SlidersTest extends RunningSketch {

	@Test
	void wildebeestKnobFollowsTheDragWithinZeroTo300UntilReleased() {
		press(982, 90);
		dragTo(980 + 140);
		assertEquals(150, sketch.carre[0].preyNumber());
		dragTo(1279);
		assertEquals(300, sketch.carre[0].preyNumber());
		dragTo(900);
		assertEquals(0, sketch.carre[0].preyNumber());
		dragTo(980 + 28);
		release();
		dragTo(1200);
		assertEquals(30, sketch.carre[0].preyNumber());
		assertEquals(0, sketch.carre[1].preyNumber());
	}
}
