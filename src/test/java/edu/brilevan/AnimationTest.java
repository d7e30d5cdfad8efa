/*
 * Checks the sprite-sheet animation data of a GameObject built with five frames on three columns
 * and two rows. It covers the texture offset of a frame, wrapping in both directions, a stopped
 * animation ignoring time, and frames advancing and reporting the end once played.
 */
package edu.brilevan;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AnimationTest {

    @Test
    void framesStepOverRowsAndColumnsAndWrap() {
        // five frames on a sheet of three columns and two rows, each frame lasting 0.1 s
        GameObject.AnimationStruct anim = new GameObject("anim", 10, 10, "", 5, 2, 3, 0.1f).animationData;

        // Frame 4 on three columns is column 1 of row 1, so the offsets are 1/3 across and 1/2
        // down.
        anim.goToFrame(4);
        assertEquals(1.0f / 3, anim.currentTextureOffsetX, 1e-6);
        assertEquals(0.5f, anim.currentTextureOffsetY, 1e-6);
        anim.goToAndStop(0);
        anim.goToPreviousFrame();
        assertEquals(4, anim.getCurrentFrame());
        anim.goToNextFrame();
        assertEquals(0, anim.getCurrentFrame());

        // stopped: time does not advance the frame
        anim.update(0.5f);
        assertEquals(0, anim.getCurrentFrame());

        anim.play();
        anim.update(0.05f);
        assertEquals(0, anim.getCurrentFrame());
        anim.update(0.05f);
        assertEquals(1, anim.getCurrentFrame());
        for (int i = 0; i < 4; i++) {
            assertFalse(anim.isEndOfAnimation());
            anim.update(0.1f);
        }
        assertEquals(0, anim.getCurrentFrame());
        assertEquals(0.0f, anim.currentTextureOffsetY);
        anim.update(0.01f);
        // The end flag shows on the update after the wrap back to frame 0 and is gone one update
        // later.
        assertTrue(anim.isEndOfAnimation());
        anim.update(0.01f);
        assertFalse(anim.isEndOfAnimation());
    }
}
