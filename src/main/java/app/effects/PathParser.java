/*
 * createPath reads the string left to right, keeping a command letter and repeating it for each
 * further group of numbers until a new letter comes. number() pulls one float at a time from the
 * shared cursor, skipping blanks and commas first. Each segment is appended to one Path as it is
 * read, so a thrown error leaves the caller no partial result.
 */
package app.effects;

import android.graphics.Path;

/**
 * Turns SVG path data into a Path. Knows M, L, H, V, C, Q and Z, each absolute (upper case) or
 * relative to the current point (lower case); other commands throw IllegalArgumentException.
 * Numbers may run together where the next one starts with a sign or a second dot, so "10-5" is
 * 10 and -5 and "1.5.5" is 1.5 and .5. Extra coordinate pairs after M or m are lines.
 */
public class PathParser {
    /**
     * data and pos are the parse state shared by createPath, number and skipDigits; createPath
     * resets both, so one instance parses one string at a time.
     */
    private String data;
    private int pos;

    public Path createPath(String pathData) {
        Path path = new Path();
        data = pathData;
        pos = 0;
        // x and y are the current point; startX and startY are the start of the subpath that Z
        // returns to.
        float x = 0, y = 0, startX = 0, startY = 0;
        char command = 0;
        while (skipSeparators()) {
            char c = data.charAt(pos);
            if (Character.isLetter(c)) {
                command = c;
                pos++;
            } else if (command == 0) {
                throw new IllegalArgumentException("Path data must start with a command: " + pathData);
            }
            boolean relative = Character.isLowerCase(command);
            // Relative commands add the point the command began at: from (10,5), "l3 -2" ends at
            // (13,3).
            float ox = relative ? x : 0, oy = relative ? y : 0;
            switch (Character.toUpperCase(command)) {
                case 'M':
                    x = startX = ox + number();
                    y = startY = oy + number();
                    path.moveTo(x, y);
                    command = relative ? 'l' : 'L';
                    break;
                case 'L':
                    x = ox + number();
                    y = oy + number();
                    path.lineTo(x, y);
                    break;
                case 'H':
                    x = ox + number();
                    path.lineTo(x, y);
                    break;
                case 'V':
                    y = oy + number();
                    path.lineTo(x, y);
                    break;
                case 'C': {
                    // All six values of one C are offset from the same starting point, not from
                    // each other.
                    float x1 = ox + number(), y1 = oy + number(), x2 = ox + number(), y2 = oy + number();
                    x = ox + number();
                    y = oy + number();
                    path.cubicTo(x1, y1, x2, y2, x, y);
                    break;
                }
                case 'Q': {
                    float x1 = ox + number(), y1 = oy + number();
                    x = ox + number();
                    y = oy + number();
                    path.quadTo(x1, y1, x, y);
                    break;
                }
                case 'Z':
                    path.close();
                    x = startX;
                    y = startY;
                    // A number right after Z has no command to belong to.
                    command = 0;
                    break;
                // Letters outside the supported set, such as A or s, fail here even when the rest
                // of the data is valid.
                default:
                    throw new IllegalArgumentException("Unsupported path command '" + command + "' in: " + pathData);
            }
        }
        return path;
    }

    /** Skips blanks and commas; false at the end of the data. */
    private boolean skipSeparators() {
        while (pos < data.length() && (Character.isWhitespace(data.charAt(pos)) || data.charAt(pos) == ',')) {
            pos++;
        }
        return pos < data.length();
    }

    private float number() {
        // At the end of the data nothing is skipped or read, digits stays false, and the missing
        // number is reported.
        skipSeparators();
        int start = pos;
        if (pos < data.length() && (data.charAt(pos) == '-' || data.charAt(pos) == '+')) {
            pos++;
        }
        boolean digits = skipDigits();
        // Only one dot is taken, so reading stops before a second dot and the next call begins
        // there.
        if (pos < data.length() && data.charAt(pos) == '.') {
            pos++;
            digits |= skipDigits();
        }
        if (!digits) {
            throw new IllegalArgumentException("Number expected at " + start + " in: " + data);
        }
        // An e with no digits after it stays in the span, and Float.parseFloat then throws
        // NumberFormatException, itself an IllegalArgumentException.
        if (pos < data.length() && (data.charAt(pos) == 'e' || data.charAt(pos) == 'E')) {
            pos++;
            if (pos < data.length() && (data.charAt(pos) == '-' || data.charAt(pos) == '+')) {
                pos++;
            }
            skipDigits();
        }
        return Float.parseFloat(data.substring(start, pos));
    }

    private boolean skipDigits() {
        int start = pos;
        while (pos < data.length() && Character.isDigit(data.charAt(pos))) {
            pos++;
        }
        return pos > start;
    }
}
