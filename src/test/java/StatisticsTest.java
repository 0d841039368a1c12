import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

import processing.data.FloatList;

class StatisticsTest extends RunningSketch {

	@Test
	void graphScalesItsLargestValuesToItsEdgesAndTransparentGraphsUseTheLeadsScale() {
		Flocking.Graph lead = sketch.new Graph(1000, 680, 240, 180, 25);
		lead.fillData(new FloatList(0, 300, 600), new FloatList(10, 90, 45));
		assertArrayEquals(new float[] {0, 120, 240}, lead.xData.toArray());
		assertArrayEquals(new float[] {20, 180, 90}, lead.yData.toArray());

		Flocking.TransparentGraph species = sketch.new TransparentGraph(1000, 680, 240, 180, 25, lead);
		species.fillData(new FloatList(0, 300, 600), new FloatList(0, 30, 5));
		assertArrayEquals(new float[] {0, 120, 240}, species.xData.toArray());
		assertArrayEquals(new float[] {0, 60, 10}, species.yData.toArray());
	}
}
