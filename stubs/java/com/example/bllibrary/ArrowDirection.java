/** Stand-in for BubbleLayout's ArrowDirection (com.example.bllibrary, not served): the side of the bubble its arrow sits on. */
package com.example.bllibrary;

public enum ArrowDirection {
    LEFT, RIGHT, TOP, BOTTOM
}
