import org.junit.jupiter.api.BeforeEach;

import processing.awt.PGraphicsJava2D;

/**
 * Starts the sketch without a window: its g is an off-screen JAVA2D graphics of the window's
 * size, then setup() joins its parts as the running sketch does.
 */
abstract class RunningSketch {

	Flocking sketch;

	@BeforeEach
	void start() {
		Flocking.firstMousePress = false;
		Flocking.boutonAppuye = false;
		Flocking.click = 0;
		Flocking.desireAssociation = 0;

		sketch = new Flocking();
		PGraphicsJava2D g = new PGraphicsJava2D();
		g.setParent(sketch);
		g.setPrimary(false);
		g.setSize(1280, 720);
		sketch.g = g;
		sketch.width = 1280;
		sketch.height = 720;
		g.beginDraw();
		sketch.setup();
	}

	void press(int x, int y) {
		sketch.mouseX = x;
		sketch.mouseY = y;
		sketch.mouseButton = Flocking.LEFT;
		sketch.mousePressed();
		sketch.draw();
	}

	// the mouse comes over the Launch Simulation button, then presses it
	void launch(int wildebeestStretch, int zebraStretch) {
		sketch.carre[0].stretch = wildebeestStretch;
		sketch.carre[1].stretch = zebraStretch;
		sketch.mouseX = 1100;
		sketch.mouseY = 250;
		sketch.draw();
		press(1100, 250);
	}

	void dragTo(int x) {
		sketch.mouseX = x;
		sketch.draw();
	}

	void release() {
		sketch.mouseReleased();
		sketch.draw();
	}
}
