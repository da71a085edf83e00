package text;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Where a line of text starts for each alignment. */
public class TextRendererTest {
	@Test
	public void alignmentPlacesTheLineAroundX() {
		assertEquals("0 centres on x", 80f, TextRenderer.alignedStartX(100, 40, 0), 0f);
		assertEquals("1 ends at x", 60f, TextRenderer.alignedStartX(100, 40, 1), 0f);
		assertEquals("2 starts at x", 100f, TextRenderer.alignedStartX(100, 40, 2), 0f);
	}
}
