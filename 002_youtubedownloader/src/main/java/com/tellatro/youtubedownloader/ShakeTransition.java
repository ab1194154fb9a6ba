/*
 * Over 600 ms, moves the node's translateX along a sine wave that shrinks linearly to zero.
 */
package com.tellatro.youtubedownloader;

import javafx.animation.Transition;
import javafx.scene.Node;
import javafx.util.Duration;

/**
 * Shakes a node sideways a few times, dying down, as a "wrong input" hint.
 */
public class ShakeTransition extends Transition
{
    private final Node node;

    public ShakeTransition(Node node)
    {
        this.node = node;
        setCycleDuration(Duration.millis(600));
    }

    @Override
    protected void interpolate(double frac)
    {
        // Four full swings per cycle. At frac 0.0625 the offset is 12 × 1 × 0.9375 = 11.25 px, and
        // at frac 1 it is 0.
        node.setTranslateX(12 * Math.sin(frac * 8 * Math.PI) * (1 - frac));
    }
}
