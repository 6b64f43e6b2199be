/*
 * Converts an SVG path data string into an android Path. parse records the index of every letter
 * in the string, then for each letter uses getArgs to take the text up to the next letter and
 * split it into numbers, and maps the letter to the matching Path call. A shared PointF carries
 * the last coordinates from one command to the next for H, V, S and T. Each command letter
 * consumes one set of arguments, and extra numbers after it are ignored.
 */
package com.zenvelix.chinese.view.widget.path;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SvgPathParser {
    private int length = 0;
    private String pathData = null;
    /**
     * Scan cursor for findCommandIndices; it ends equal to length after each scan.
     */
    private int index;
    /**
     * Offsets of every ASCII letter in pathData, in ascending order; each one marks where a
     * command starts and where the previous command's arguments end.
     */
    private List<Integer> commandIndices = new ArrayList<>();
    private static final Pattern numberPattern = Pattern
            .compile("[-+]?[0-9]*\\.?[0-9]+");

    public Path parse(String pathData) {
        // This call only clears the list. On a new parser length is 0, and after an earlier parse
        // index already equals the old length, so the scan loop does not run.
        findCommandIndices();
        this.pathData = pathData;
        length = pathData.length();
        // Reset so the scan in the next call starts from the first character.
        index = 0;

        Path path = new Path();
        // With WINDING fill, a region is filled when the path's winding number around it is
        // nonzero.
        path.setFillType(Path.FillType.WINDING);
        // Last coordinates written by a command; H and V reuse one of its axes, and S, s, T and t
        // pass it as their first control point.
        PointF point = new PointF();
        findCommandIndices();
        for (int i = 0; i < commandIndices.size(); i++) {
            Integer commandIndex = commandIndices.get(i);
            String[] args = getArgs(i);
            // Letters with no case below, such as 'A', add nothing to the path.
            switch (pathData.charAt(commandIndex)) {
                case 'M':
                    point.set(Float.parseFloat(args[0]), Float.parseFloat(args[1]));
                    path.moveTo(point.x, point.y);
                    break;
                case 'm':
                    point.set(Float.parseFloat(args[0]), Float.parseFloat(args[1]));
                    path.rMoveTo(point.x, point.y);
                    break;
                case 'Z':
                case 'z':
                    path.close();
                    break;
                case 'C':
                    // C takes six numbers: two control points and then the end point, which is
                    // stored in point.
                    point.set(Float.parseFloat(args[4]), Float.parseFloat(args[5]));
                    path.cubicTo(Float.parseFloat(args[0]), Float.parseFloat(args[1]),
                            Float.parseFloat(args[2]), Float.parseFloat(args[3]),
                            Float.parseFloat(args[4]), Float.parseFloat(args[5]));
                    break;
                case 'c':
                    point.set(Float.parseFloat(args[4]), Float.parseFloat(args[5]));
                    path.rCubicTo(Float.parseFloat(args[0]), Float.parseFloat(args[1]),
                            Float.parseFloat(args[2]), Float.parseFloat(args[3]),
                            Float.parseFloat(args[4]), Float.parseFloat(args[5]));
                    break;
                case 'S':
                    path.cubicTo(point.x, point.y, Float.parseFloat(args[0]),
                            Float.parseFloat(args[1]), Float.parseFloat(args[2]),
                            Float.parseFloat(args[3]));
                    point.set(Float.parseFloat(args[2]), Float.parseFloat(args[3]));
                    break;
                case 's':
                    path.rCubicTo(point.x, point.y, Float.parseFloat(args[0]),
                            Float.parseFloat(args[1]), Float.parseFloat(args[2]),
                            Float.parseFloat(args[3]));
                    point.set(Float.parseFloat(args[2]), Float.parseFloat(args[3]));
                    break;
                case 'Q':
                    point.set(Float.parseFloat(args[2]), Float.parseFloat(args[3]));
                    path.quadTo(Float.parseFloat(args[0]), Float.parseFloat(args[1]),
                            Float.parseFloat(args[2]), Float.parseFloat(args[3]));
                    break;
                case 'q':
                    point.set(Float.parseFloat(args[2]), Float.parseFloat(args[3]));
                    path.rQuadTo(Float.parseFloat(args[0]), Float.parseFloat(args[1]),
                            Float.parseFloat(args[2]), Float.parseFloat(args[3]));
                    break;
                case 'T':
                    path.quadTo(point.x, point.y, Float.parseFloat(args[0]),
                            Float.parseFloat(args[1]));
                    point.set(Float.parseFloat(args[0]), Float.parseFloat(args[1]));
                    break;
                case 't':
                    path.rQuadTo(point.x, point.y, Float.parseFloat(args[0]),
                            Float.parseFloat(args[1]));
                    point.set(Float.parseFloat(args[0]), Float.parseFloat(args[1]));
                    break;
                // V keeps the stored x, replaces y and draws an absolute line; from (10,20), "V50"
                // goes to (10,50).
                case 'V':
                    point.set(point.x, Float.parseFloat(args[0]));
                    path.lineTo(point.x, point.y);
                    break;
                // v stores its argument as y and draws a relative vertical line of that length; h
                // below does the same for x.
                case 'v':
                    point.set(point.x, Float.parseFloat(args[0]));
                    path.rLineTo(0, point.y);
                    break;
                case 'H':
                    point.set(Float.parseFloat(args[0]), point.y);
                    path.lineTo(point.x, point.y);
                    break;
                case 'h':
                    point.set(Float.parseFloat(args[0]), point.y);
                    path.rLineTo(point.x, 0);
                    break;
                case 'L':
                    point.set(Float.parseFloat(args[0]), Float.parseFloat(args[1]));
                    path.lineTo(point.x, point.y);
                    break;
                case 'l':
                    point.set(Float.parseFloat(args[0]), Float.parseFloat(args[1]));
                    path.rLineTo(point.x, point.y);
                    break;
            }
        }
        return path;
    }

    /**
     * For example, for "M10,20 L30 40", command 0 gets "10,20", which splits on runs of commas and
     * whitespace into ["10", "20"]. A minus sign right after a number also starts a new argument,
     * so "10-20" gives ["10", "-20"].
     */
    private String[] getArgs(int commandIndex) {
        int start = commandIndices.get(commandIndex);
        // The last command's arguments run to the end of the string; every other command's
        // arguments stop at the next letter.
        int end = (commandIndex == commandIndices.size() - 1) ? length
                : commandIndices.get(commandIndex + 1);
        return pathData.substring(start + 1, end).trim().split("[,\\s]+|(?<=[0-9.])(?=-)");
    }

    /**
     * Clears commandIndices, then records every letter from index up to length, so pathData,
     * length and index must be set first.
     */
    private void findCommandIndices() {
        commandIndices.clear();
        // 遍历字符串，字符为大写或小写字母时记录其下标
        while (index < length) {
            char c = pathData.charAt(index);
            if ('A' <= c && c <= 'Z') {
                commandIndices.add(index);
            } else if ('a' <= c && c <= 'z') {
                commandIndices.add(index);
            }
            index++;
        }
    }
}
