/*
 * Checks how graphs scale their data to pixels and what the stat tracker saves to
 * data/entityCounts.json after a launch.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import processing.data.FloatList;
import processing.data.JSONObject;

class StatisticsTest extends RunningSketch {

	@Test
	void graphScalesItsLargestValuesToItsEdgesAndTransparentGraphsUseTheLeadsScale() {
		Flocking.Graph lead = sketch.new Graph(1000, 680, 240, 180, 25);
		// x 0 to 600 spans the 240 px width; the largest y, 90, maps to the height of 180, so 45
		// becomes 90 and 10 becomes 20.
		lead.fillData(new FloatList(0, 300, 600), new FloatList(10, 90, 45));
		assertArrayEquals(new float[] {0, 120, 240}, lead.xData.toArray());
		assertArrayEquals(new float[] {20, 180, 90}, lead.yData.toArray());

		Flocking.TransparentGraph species = sketch.new TransparentGraph(1000, 680, 240, 180, 25, lead);
		// Its y values are scaled by the lead's factor of 2, so 30 becomes 60 instead of reaching
		// the full 180 on its own maximum.
		species.fillData(new FloatList(0, 300, 600), new FloatList(0, 30, 5));
		assertArrayEquals(new float[] {0, 120, 240}, species.xData.toArray());
		assertArrayEquals(new float[] {0, 60, 10}, species.yData.toArray());
	}

	@Test
	void savedStatisticsHoldOneSampleOfEachCountPerFrameSinceLaunch() {
		launch(28, 14);
		sketch.draw();
		// The launch frame plus two draws give samples 0 to 2, so lifetime2 exists and entities3
		// does not.
		sketch.draw();

		File saved = new File(sketch.sketchPath("data/entityCounts.json"));
		try {
			assertTrue(sketch.statTracker.saveEntityCounts());
			JSONObject json = sketch.loadJSONObject(saved);
			assertEquals("49", json.getString("entities0"));
			assertEquals("30", json.getString("preys0"));
			assertEquals("4", json.getString("predators0"));
			assertTrue(json.hasKey("lifetime2"));
			assertFalse(json.hasKey("entities3"));
		} finally {
			// The saved file and its folder are deleted even when an assertion fails.
			saved.delete();
			saved.getParentFile().delete();
		}
	}
}
